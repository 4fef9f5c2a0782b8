/*
 * Stores XDR records through DpiDataRuKu.dpiDataWare into per-seq tables and checks the stored
 * columns, the row count logged in xdr_cr_duration, the name rule of DBDao.createTableName, and
 * that a bad record rolls back its whole batch.
 */
package com.nokia.dpi.rk;

import static com.nokia.dpi.XdrRecords.KINDS;
import static com.nokia.dpi.XdrRecords.query;
import static com.nokia.dpi.XdrRecords.record;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.nokia.dpi.XdrRecords;
import com.nokia.dpi.util.DBDao;
import com.nokia.dpi.util.DateUtil;

public class DpiDataRuKuTest {

	private final DpiDataRuKu ddrk = new DpiDataRuKu();

	@Test
	public void storesEveryKindWithTheOlderAndTheNewerStatement() throws Exception {
		for (int k = 0; k < KINDS.length; k++) {
			for (boolean newer : new boolean[] { false, true }) {
				// Each kind and layout gets its own seq, so every pass writes a fresh table such
				// as XDR_S6A_rk12n.
				String seq = "rk" + k + (newer ? "n" : "o");
				long time = newer ? XdrRecords.NEW_TIME : XdrRecords.OLD_TIME;
				List<String> list = Arrays.asList(record(k, newer, time, "460001234567890", "13800000001"),
						record(k, newer, time, "460001234567891", "13800000002"));
				String table = KINDS[k][0] + "_" + seq;
				assertEquals(table, "SUCCESS|" + seq, ddrk.dpiDataWare(list, (String) KINDS[k][0], seq));
				// C6 holds field 5, the IMSI, since record fields count from 0 and columns from
				// C1.
				assertEquals(table, Arrays.asList("460001234567890", "460001234567891"),
						query("select C6 from " + table + " order by C6"));
				// The same offset applies to the time field: XDR_S6A has it at field 9, so it is
				// read from C10 as the text DateUtil.converStrToDate makes of the millisecond
				// value.
				int timeColumn = (Integer) KINDS[k][3] + 1;
				assertEquals(table, DateUtil.converStrToDate(time),
						query("select C" + timeColumn + " from " + table).get(0));
				assertEquals(table, Collections.singletonList("2"),
						query("select record_rows from xdr_cr_duration where table_name = '" + table + "'"));
			}
		}
	}

	@Test
	public void tableNamesAreCheckedAndCreatedOnce() throws Exception {
		DBDao dao = DBDao.getInstance();
		// A seq with a semicolon gives "", and so does a second request for a name already made;
		// the later store into that table is expected to fail and leave no row.
		assertEquals("", dao.createTableName("XDR_S6A", "12;drop"));
		assertEquals("XDR_S6A_rkdup", dao.createTableName("XDR_S6A", "rkdup"));
		assertEquals("", dao.createTableName("XDR_S6A", "rkdup"));
		assertEquals("FAILED|rkdup", ddrk.dpiDataWare(
				Collections.singletonList(record(12, false, XdrRecords.OLD_TIME, "460001234567890", "1")), "XDR_S6A", "rkdup"));
		assertEquals(Collections.singletonList("0"), query("select count(*) from XDR_S6A_rkdup"));
	}

	@Test
	public void shortRecordRollsBackItsKind() throws Exception {
		String good = record(1, false, XdrRecords.OLD_TIME, "460001234567890", "1");
		// Dropping the last field leaves the DNS record one short of the 70 columns its insert
		// binds.
		String shortOne = good.substring(0, good.lastIndexOf('|'));
		// a short record after a full one would take the full one's last value, so it comes first
		assertEquals("FAILED|rkshort", ddrk.dpiDataWare(Arrays.asList(shortOne, good), "XDR_S1_U_DNS", "rkshort"));
		assertEquals(Collections.singletonList("0"), query("select count(*) from XDR_S1_U_DNS_rkshort"));
		assertEquals(Collections.singletonList("0"),
				query("select count(*) from xdr_cr_duration where table_name = 'XDR_S1_U_DNS_rkshort'"));
	}

	@Test
	public void fieldOfMultiByteCharactersIsStored() throws Exception {
		String[] f = record(1, false, XdrRecords.OLD_TIME, "460001234567890", "1").split("\\|", -1);
		// 1000 copies of a character that takes three bytes in UTF-8 must come back unchanged from
		// C31.
		f[30] = String.join("", Collections.nCopies(1000, "\u4e2d"));
		assertEquals("SUCCESS|rkwide",
				ddrk.dpiDataWare(Collections.singletonList(String.join("|", f)), "XDR_S1_U_DNS", "rkwide"));
		assertEquals(Collections.singletonList(f[30]), query("select C31 from XDR_S1_U_DNS_rkwide"));
	}
}
