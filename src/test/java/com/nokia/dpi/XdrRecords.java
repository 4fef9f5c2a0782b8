package com.nokia.dpi;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.nokia.dpi.util.DBDao;
import com.nokia.dpi.util.PropertyUtils;

import stub.XdrServer;

/**
 * Test records made to shared/xdr-layouts.md, the interface stand-in serving them, and a reader
 * of the test database.
 */
public class XdrRecords {

	/**
	 * Epoch milliseconds. NEW_TIME is 100000000 ms, about 27.8 hours, after OLD_TIME.
	 */
	public static final long OLD_TIME = 1557200000000L;
	public static final long NEW_TIME = 1557300000000L;

	/** table name code, interface, protocol, time field, older and newer field count */
	public static final Object[][] KINDS = {
		{ "XDR_S1_U_COMMON", "11", "100", 19, 60, 78 },
		{ "XDR_S1_U_DNS", "11", "101", 19, 70, 70 },
		{ "XDR_S1_U_MMS", "11", "102", 19, 73, 73 },
		{ "XDR_S1_U_HTTP", "11", "103", 19, 97, 120 },
		{ "XDR_S1_U_FTP", "11", "104", 19, 66, 66 },
		{ "XDR_S1_U_EMAIL", "11", "105", 19, 64, 64 },
		{ "XDR_S1_U_VOIP", "11", "106", 19, 62, 62 },
		{ "XDR_S1_U_RTSP", "11", "107", 19, 65, 65 },
		{ "XDR_S1_U_IM", "11", "108", 19, 60, 93 },
		{ "XDR_S1_U_P2P", "11", "109", 19, 58, 58 },
		{ "XDR_S1_U_video", "11", "110", 19, 111, 129 },
		{ "XDR_S1_MME", "5", null, 9, 178, 180 },
		{ "XDR_S6A", "6", null, 9, 26, 30 },
		{ "XDR_S11", "7", null, 9, 122, 126 },
		{ "XDR_UE_MR", "3", null, 13, 56, 56 },
		{ "XDR_CELL_MR", "4", null, 10, 14, 14 },
		{ "XDR_UU", "1", null, 9, 62, 62 },
	};

	/** A record of the kind in KINDS row k, older or newer layout, at the given time. */
	public static String record(int k, boolean newer, long time, String imsi, String msisdn) {
		Object[] kind = KINDS[k];
		// Column 5 holds the newer field count and column 4 the older one.
		String[] f = new String[(Integer) kind[newer ? 5 : 4]];
		Arrays.fill(f, "");
		// Every candidate time position is filled, so whichever one a kind uses holds the time.
		// Positions past the record's length are skipped; for example, CELL_MR's 14 fields keep
		// only 9, 10 and 13.
		for (int i : new int[] { 9, 10, 13, 19, 20, 52, 56, 172 }) {
			if (i < f.length) {
				f[i] = String.valueOf(time);
			}
		}
		// XdrServer selects on these positions: interface at 2, IMSI at 5 and MSISDN at 7.
		f[2] = (String) kind[1];
		f[5] = imsi;
		f[7] = msisdn;
		// Only interface 11 kinds carry a protocol. All of them have at least 58 fields, so
		// indexes 18 and 54 exist.
		if (kind[2] != null) {
			f[18] = (String) kind[2];
			f[54] = "10.0.0.1";
		}
		return String.join("|", f);
	}

	/** The first column of every row the query gives. */
	public static List<String> query(String sql) throws SQLException {
		List<String> rows = new ArrayList<>();
		try (Connection conn = DBDao.getInstance().dataSource.getConnection();
				Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			while (rs.next()) {
				// count(*) comes back as a string, so tests compare against "1", "0" and so on.
				rows.add(rs.getString(1));
			}
		}
		return rows;
	}

	/** The interface stand-in on the port of the test settings, serving these records. */
	public static XdrServer serve(String... records) throws Exception {
		// The file is written one record per line and is removed when the JVM exits.
		File file = File.createTempFile("xdr", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), Arrays.asList(records));
		// The port comes from xdr_http_url, so the code under test reaches this server.
		return new XdrServer(file.toPath(), URI.create(PropertyUtils.getProperty("xdr_http_url")).getPort());
	}

	public static void execute(String sql, String... params) throws SQLException {
		try (Connection conn = DBDao.getInstance().dataSource.getConnection();
				PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				// Every parameter is bound as a string.
				ps.setString(i + 1, params[i]);
			}
			ps.executeUpdate();
		}
	}
}
