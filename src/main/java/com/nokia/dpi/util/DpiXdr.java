/*
 * Holds the string constants of the XDR interface and, when the class loads, builds the SQL text
 * of every XDR table from two generators instead of spelling out each column. createSql gives a
 * table whose columns are all VARCHAR2(2048), with as many columns as the longest record layout of
 * that table. insertSql gives a statement for the first k of those columns, with one ? per column.
 * Where a table has a shorter layout and a longer _5G one, both inserts target the same table, and
 * the shorter one leaves the trailing columns unset.
 */
package com.nokia.dpi.util;

/**
 * Constants of the XDR interface and the statements of the 17 XDR tables. Columns are
 * positional (C1..Cn); the table name in each create statement is replaced by
 * DBDao.createTableName, and the token tableName in each insert by DpiDataRuKu.
 */
public class DpiXdr {

	public static final String XML_COMMANDID_1 = "1";
	public static final String XML_COMMANDID_0 = "0";
	public static final String XML_EVENTID_0 = "0";
	public static final String XML_RESULT_SUCCESS_0 = "0";

	// 重试失败后返回的标记
	public static final String TIME_OUT = "TIMEOUT";

	//建表语句
	public static final String XDR_S1_U_COMMON_SQL = createSql("XDR_S1_U_COMMON", 78);
	public static final String XDR_S1_U_DNS_SQL = createSql("XDR_S1_U_DNS", 70);
	public static final String XDR_S1_U_MMS_SQL = createSql("XDR_S1_U_MMS", 73);
	public static final String XDR_S1_U_HTTP_SQL = createSql("XDR_S1_U_HTTP", 125);
	public static final String XDR_S1_U_FTP_SQL = createSql("XDR_S1_U_FTP", 66);
	public static final String XDR_S1_U_EMAIL_SQL = createSql("XDR_S1_U_EMAIL", 64);
	public static final String XDR_S1_U_VOIP_SQL = createSql("XDR_S1_U_VOIP", 62);
	public static final String XDR_S1_U_RTSP_SQL = createSql("XDR_S1_U_RTSP", 65);
	public static final String XDR_S1_U_IM_SQL = createSql("XDR_S1_U_IM", 93);
	public static final String XDR_S1_U_P2P_SQL = createSql("XDR_S1_U_P2P", 58);
	public static final String XDR_S1_U_VIDEO_SQL = createSql("XDR_S1_U_video", 129);
	public static final String XDR_S1_MME_SQL = createSql("XDR_S1_MME", 181);
	public static final String XDR_S6A_SQL = createSql("XDR_S6A", 30);
	public static final String XDR_S11_SQL = createSql("XDR_S11", 126);
	public static final String XDR_UE_MR_SQL = createSql("XDR_UE_MR", 56);
	public static final String XDR_CELL_MR_SQL = createSql("XDR_CELL_MR", 14);
	public static final String XDR_UU_SQL = createSql("XDR_UU", 62);

	//入库语句，_5G 为较长的记录格式
	public static final String XDR_S1_U_COMMON_INSESRT_SQL = insertSql(60);
	/**
	 * This insert names as many columns as the table's create statement (78), while the unsuffixed
	 * insert above names only C1..C60, so for such rows columns C61 to C78 stay null.
	 */
	public static final String XDR_S1_U_COMMON_INSERT_SQL_5G = insertSql(78);
	public static final String XDR_S1_U_DNS_INSERT_SQL = insertSql(70);
	public static final String XDR_S1_U_MMS_INSERT_SQL = insertSql(73);
	public static final String XDR_S1_U_HTTP_INSERT_SQL = insertSql(107);
	public static final String XDR_S1_U_HTTP_INSERT_SQL_5G = insertSql(125);
	public static final String XDR_S1_U_FTP_INSERT_SQL = insertSql(66);
	public static final String XDR_S1_U_EMAIL_INSERT_SQL = insertSql(64);
	public static final String XDR_S1_U_VOIP_INSERT_SQL = insertSql(62);
	public static final String XDR_S1_U_RTSP_INSERT_SQL = insertSql(65);
	public static final String XDR_S1_U_IM_INSERT_SQL = insertSql(59);
	public static final String XDR_S1_U_IM_INSERT_SQL_5G = insertSql(93);
	public static final String XDR_S1_U_P2P_INSERT_SQL = insertSql(58);
	public static final String XDR_S1_U_VIDEO_INSERT_SQL = insertSql(111);
	public static final String XDR_S1_U_VIDEO_INSERT_SQL_5G = insertSql(129);
	public static final String XDR_S1_MME_INSERT_SQL = insertSql(179);
	public static final String XDR_S1_MME_INSERT_SQL_5G = insertSql(181);
	public static final String XDR_S6A_INSERT_SQL = insertSql(26);
	public static final String XDR_S6A_INSERT_SQL_5G = insertSql(30);
	public static final String XDR_S11_INSERT_SQL = insertSql(122);
	public static final String XDR_S11_INSERT_SQL_5G = insertSql(126);
	public static final String XDR_UE_MR_INSERT_SQL = insertSql(56);
	public static final String XDR_CELL_MR_INSERT_SQL = insertSql(14);
	public static final String XDR_UU_INSERT_SQL = insertSql(62);

	private DpiXdr() {}

	// create table NAME (C1 VARCHAR2(2048), ..., Cn VARCHAR2(2048))
	private static String createSql(String name, int columns) {
		// For createSql("XDR_CELL_MR", 14) the result is "create table XDR_CELL_MR (C1
		// VARCHAR2(2048), ..., C14 VARCHAR2(2048))"; the name is appended as given.
		StringBuilder sb = new StringBuilder("create table ").append(name).append(" (");
		for (int i = 1; i <= columns; i++) {
			// The separator goes before every column but the first, so no comma is left before the
			// closing parenthesis.
			sb.append(i > 1 ? ", " : "").append('C').append(i).append(" VARCHAR2(2048)");
		}
		return sb.append(')').toString();
	}

	// insert into tableName (C1, ..., Ck) values (?, ..., ?)
	private static String insertSql(int columns) {
		// Names and placeholders grow in the same loop, so their counts always match; insertSql(3)
		// gives "insert into tableName (C1, C2, C3) values (?, ?, ?)".
		StringBuilder names = new StringBuilder();
		StringBuilder values = new StringBuilder();
		for (int i = 1; i <= columns; i++) {
			names.append(i > 1 ? ", " : "").append('C').append(i);
			values.append(i > 1 ? ", ?" : "?");
		}
		// tableName is a literal word in the text, not a parameter, so the statement cannot be run
		// until it is replaced by a real table name.
		return "insert into tableName (" + names + ") values (" + values + ")";
	}
}
