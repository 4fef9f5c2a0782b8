package com.nokia.dpi.pars;

import static com.nokia.dpi.XdrRecords.KINDS;
import static com.nokia.dpi.XdrRecords.NEW_TIME;
import static com.nokia.dpi.XdrRecords.query;
import static com.nokia.dpi.XdrRecords.record;
import static com.nokia.dpi.XdrRecords.serve;
import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;

import com.nokia.dpi.util.DateUtil;

import stub.XdrServer;

public class DpiParsingTest {

	private static final String IMSI = "460001234567890";
	private static final String START = DateUtil.timeMillisToStrDate(NEW_TIME - 3600000);
	private static final String END = DateUtil.timeMillisToStrDate(NEW_TIME + 3600000);

	private static void assertRows(String seq, String rows) throws Exception {
		for (Object[] kind : KINDS) {
			// count(*) comes back as the text "1" or "0"; a table that was never created makes the
			// query throw.
			assertEquals(kind[0] + "_" + seq, Collections.singletonList(rows),
					query("select count(*) from " + kind[0] + "_" + seq));
		}
	}

	private static String parse(String seq, String... records) throws Exception {
		XdrServer server = serve(records);
		try {
			return DpiParsing.parsReqeustData(seq, START, END, IMSI, IMSI);
		} finally {
			// Stopping in finally frees the port even when parsing throws.
			server.stop();
		}
	}

	@Test
	public void recordsAreSortedIntoTheTableOfTheirKind() throws Exception {
		String[] records = new String[KINDS.length];
		for (int k = 0; k < KINDS.length; k++) {
			records[k] = record(k, true, NEW_TIME, IMSI, "13800000001");
		}
		assertEquals("SUCCESS|dp1|NOTNULL", parse("dp1", records));
		assertRows("dp1", "1");
	}

	@Test
	public void noRecordsLeaveTheTablesEmpty() throws Exception {
		assertEquals("SUCCESS|dp2|ISNULL", parse("dp2"));
		assertRows("dp2", "0");
	}

	@Test
	public void interfaceDownGivesTimeout() throws Exception {
		assertEquals("TIMEOUT|dp3|ISNULL", DpiParsing.parsReqeustData("dp3", START, END, IMSI, IMSI));
	}
}
