package com.nokia.dpi.dev;

import static com.nokia.dpi.XdrRecords.NEW_TIME;
import static com.nokia.dpi.XdrRecords.record;
import static com.nokia.dpi.XdrRecords.serve;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.nokia.dpi.util.DateUtil;
import com.nokia.dpi.util.PropertyUtils;

import stub.XdrServer;

public class DpiInterDevTest {

	@Test
	public void everyPageOfEveryTypeComesBackAndEveryEventIsReleased() throws Exception {
		List<String> records = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			// KINDS row 12 is XDR_S6A and row 16 is XDR_UU; times NEW_TIME to NEW_TIME+4 ms fall
			// inside the one-minute margins set below.
			records.add(record(12, true, NEW_TIME + i, "460001234567890", "13800000001"));
		}
		for (int i = 0; i < 4; i++) {
			records.add(record(16, true, NEW_TIME + i, "460001234567890", "13800000001"));
		}
		XdrServer server = serve(records.toArray(new String[0]));
		try {
			Map<String, String> map = new HashMap<>();
			map.put("resultSize", "1000");
			map.put("pageSize", PropertyUtils.getProperty("pageSize"));
			map.put("dataType", "6,1,7");
			map.put("imsi", "460001234567890");
			map.put("startTime", DateUtil.timeMillisToStrDate(NEW_TIME - 60000));
			map.put("endTime", DateUtil.timeMillisToStrDate(NEW_TIME + 60000));
			List<String> data = DpiInterDev.dpiFirstRequest(map).getData();
			assertEquals(9, data.size());
			// Comparing as sets ignores order across pages and types.
			assertEquals(new HashSet<>(records), new HashSet<>(data));
			assertEquals(0, server.openEvents());
		} finally {
			server.stop();
		}
	}
}
