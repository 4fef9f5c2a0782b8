package com.nokia.dpi.judge;

import static com.nokia.dpi.XdrRecords.NEW_TIME;
import static com.nokia.dpi.XdrRecords.execute;
import static com.nokia.dpi.XdrRecords.query;
import static com.nokia.dpi.XdrRecords.record;
import static com.nokia.dpi.XdrRecords.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import com.eastcom.ipms.udf.security.AESEncryptUtil;
import com.nokia.dpi.util.DateUtil;
import com.nokia.dpi.util.DpiXdr;

import stub.XdrServer;

public class RequestJudgeTest {

	private static final String IMSI = "460001234567890";
	private static final long HOURS_12 = 12 * 3600000L;
	private static final String START = DateUtil.timeMillisToStrDate(NEW_TIME - 3600000);
	private static final String END = DateUtil.timeMillisToStrDate(NEW_TIME + 3600000);

	private XdrServer server;

	@After
	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	private static String complaint(String seq) throws Exception {
		execute("insert into RPT_COMPLAINT_IMSI_LIST(seq) values (?)", seq);
		return seq;
	}

	private static String check(String seq) throws Exception {
		// get(0) throws when no row has that seq, so the row must first be made by complaint.
		return query("select dpi_check || ',' || stime from RPT_COMPLAINT_IMSI_LIST where seq = '" + seq + "'").get(0);
	}

	@Test
	public void recordsInTheWindowComeBackAndTheFetchTimeIsWritten() throws Exception {
		// The XDR_S1_U_COMMON and XDR_S6A records lie in the window; the XDR_UU one, 12 hours
		// earlier, does not, hence 2.
		server = serve(record(0, true, NEW_TIME, IMSI, "13800000001"), record(12, true, NEW_TIME, IMSI, "13800000001"),
				record(16, true, NEW_TIME - HOURS_12, IMSI, "13800000001"));
		assertEquals(2, RequestJudge.dataRequestJudge(START, END, IMSI, "rj1").size());
		assertEquals(Collections.singletonList("1"), query("select count(*) from xdr_get_time where seq = 'rj1'"));
	}

	@Test
	public void nothingInTheWindowRetriesADayBackByMsisdn() throws Exception {
		// The only record is outside the window and under another IMSI, so only a retry that
		// reaches further back and matches the number as MSISDN can find it.
		server = serve(record(12, true, NEW_TIME - HOURS_12, "460001111111111", "13800000002"));
		assertEquals(1, RequestJudge.dataRequestJudge(START, END, "13800000002", complaint("rj2")).size());
		assertEquals("1,26", check("rj2"));
	}

	@Test
	public void aCustomerGroupRowRetriesByItsImsi() throws Exception {
		server = serve(record(12, true, NEW_TIME - HOURS_12, IMSI, "13800000009"));
		// The served record has the group's IMSI but another MSISDN, so only a lookup through this
		// encrypted group row can reach it.
		execute("insert into cfg_customer_group(msisdn, imsi) values (?, ?)", AESEncryptUtil.encrypt("13800000003"),
				AESEncryptUtil.encrypt(IMSI));
		assertEquals(1, RequestJudge.dataRequestJudge(START, END, "13800000003", complaint("rj3")).size());
		assertEquals("3,26", check("rj3"));

		execute("insert into cfg_customer_group(msisdn, imsi) values (?, ?)", AESEncryptUtil.encrypt("13800000004"),
				AESEncryptUtil.encrypt("460002222222222"));
		// This group IMSI has no record, so the result is empty and dpi_check becomes 2 rather
		// than 3.
		assertTrue(RequestJudge.dataRequestJudge(START, END, "13800000004", complaint("rj4")).isEmpty());
		assertEquals("2,26", check("rj4"));
	}

	@Test
	public void interfaceDownGivesTheTimeoutList() {
		assertEquals(Collections.singletonList(DpiXdr.TIME_OUT), RequestJudge.dataRequestJudge(START, END, IMSI, "rj5"));
	}

	@Test
	public void noWindowGivenShiftsTheDefaultOne() throws Exception {
		long end = LocalDateTime.parse(DateUtil.getDateEnd2Hour(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
				.toInstant(ZoneOffset.ofHours(8)).toEpochMilli();
		server = serve(record(12, true, end - HOURS_12, "460001111111111", "13800000005"));
		assertEquals(1, RequestJudge.dataRequestJudge(null, null, "13800000005", complaint("rj6")).size());
		assertEquals("1,25", check("rj6"));
	}

	@Test
	public void aFailedFallbackRequestStillMarksTheRow() throws Exception {
		Map<String, String> map = new HashMap<>();
		map.put("dataType", "6");
		map.put("startTime", START);
		map.put("endTime", END);
		map.put("msisdn", "13800000006");
		assertTrue(RequestJudge.tryGetXdrData(map, "13800000006", complaint("rj7"), START, END).isEmpty());
		assertEquals("1,26", check("rj7"));

		execute("insert into cfg_customer_group(msisdn, imsi) values (?, ?)", AESEncryptUtil.encrypt("13800000007"),
				AESEncryptUtil.encrypt(IMSI));
		assertTrue(RequestJudge.tryGetXdrData(map, "13800000007", complaint("rj8"), START, END).isEmpty());
		assertEquals("2,26", check("rj8"));
	}
}
