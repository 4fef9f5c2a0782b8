/*
 * Loads pipe-delimited XDR records into per-sequence database tables. dpiDataWare asks DBDao to
 * create a table from a code and sequence. It then picks an insert statement from DpiXdr by
 * substrings of the returned table name, and for several types also by comparing the first
 * record's time field with a fixed cut-off. It passes the list, the name and the statement to
 * dataRuKu, which splits each record on '|', binds the fields to statement parameters (converting
 * selected time fields with DateUtil and remapping columns per layout), runs the batch, writes one
 * row into xdr_cr_duration and commits it all as one transaction. Both methods return SUCCESS|seq
 * or FAILED|seq, where seq is the table name's text after its last underscore.
 */
package com.nokia.dpi.rk;

import com.nokia.dpi.util.DBDao;
import com.nokia.dpi.util.DateUtil;
import com.nokia.dpi.util.DpiXdr;
import com.nokia.dpi.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Apart from the logger, the only state is the shared DBDao instance, so each dataRuKu call takes
 * its own connection from dao.dataSource and keeps nothing between calls.
 */
public class DpiDataRuKu {
	
	private static final Logger logger = LoggerFactory.getLogger(DpiDataRuKu.class);
	
	//创建数据库连接池实例
	private DBDao dao=DBDao.getInstance();
	
	/**
	 * 接收 dpi 接口String 数据
	 *  @param list
	 * 	@param tableNameCode
	 * 	@param sequence 
	 * 	@return 入库结果 SUCCESS|序号，失败时 FAILED|序号
	 */
	public String dpiDataWare(List<String> list, String tableNameCode, String sequence) {
		
		// Stays empty, and is returned that way, when no pattern below matches the table name or
		// when a time-split type arrives with an empty list.
		String returnValue = "";
		String tableName = dao.createTableName(tableNameCode, sequence);
		
		// An empty name means the table was not created.
		if(StringUtil.isEmpty(tableName)) {
			return "FAILED|"+sequence;
		}
		if(list == null) {
			// The returned sequence is the text after the last "_" in the table name.
			return "SUCCESS|"+tableName.substring(tableName.lastIndexOf("_")+1,tableName.length());
		}
		
		//匹配表名
		if(tableName.contains("XDR_CELL_MR")) {
			//构建 insert  sql
			returnValue = dataRuKu(list,tableName,DpiXdr.XDR_CELL_MR_INSERT_SQL.replace("tableName",tableName));
		}
		// Each check is a separate if rather than else-if, so a name matching several patterns
		// would call dataRuKu once per match, and only the last result would be returned.
		if(tableName.contains("XDR_UE_MR")) {
			returnValue = dataRuKu(list,tableName,DpiXdr.XDR_UE_MR_INSERT_SQL.replace("tableName",tableName));
		}
		// For this type the statement depends on the first record alone. It is split without a
		// limit, so trailing empty fields are dropped, and it needs at least 20 fields before
		// them. Field 19 is parsed as a long: below the fixed cut-off selects the plain statement,
		// and at or above it selects the _5G one. The whole batch then uses that single statement.
		if(tableName.contains("XDR_S1_U_COMMON") && list.size() > 0) {
			String time = list.get(0).split("\\|")[19];
			// Long.valueOf throws NumberFormatException on a non-numeric field, and this method
			// does not catch it.
			if(Long.valueOf(time) < Long.valueOf("1557244800000")) {
				returnValue = dataRuKu(list,tableName,DpiXdr.XDR_S1_U_COMMON_INSESRT_SQL.replace("tableName",tableName));
			}else {
				returnValue = dataRuKu(list,tableName,DpiXdr.XDR_S1_U_COMMON_INSERT_SQL_5G.replace("tableName",tableName));
			}
		}
		if(tableName.contains("XDR_S1_U_DNS")) {
			returnValue = dataRuKu(list,tableName,DpiXdr.XDR_S1_U_DNS_INSERT_SQL.replace("tableName",tableName));
		}
		if(tableName.contains("XDR_S1_U_HTTP") && list.size() > 0) {
			String time = list.get(0).split("\\|")[19];
			if(Long.valueOf(time) < Long.valueOf("1557244800000")) {
				returnValue = dataRuKu(list,tableName,DpiXdr.XDR_S1_U_HTTP_INSERT_SQL.replace("tableName",tableName));
			}else {
				returnValue = dataRuKu(list,tableName,DpiXdr.XDR_S1_U_HTTP_INSERT_SQL_5G.replace("tableName",tableName));
			}
		}
		if(tableName.contains("XDR_S1_U_IM") && list.size() > 0) {
			String time = list.get(0).split("\\|")[19];
			if(Long.valueOf(time) < Long.valueOf("1557244800000")) {
				returnValue = dataRuKu(list,tableName, DpiXdr.XDR_S1_U_IM_INSERT_SQL.replace("tableName",tableName));
			}else {
				returnValue = dataRuKu(list,tableName, DpiXdr.XDR_S1_U_IM_INSERT_SQL_5G.replace("tableName",tableName));
			}
		}
		if(tableName.contains("XDR_S1_U_video") && list.size() > 0) {
			String time = list.get(0).split("\\|")[19];
			if(Long.valueOf(time) < Long.valueOf("1557244800000")) {
				returnValue = dataRuKu(list,tableName,DpiXdr.XDR_S1_U_VIDEO_INSERT_SQL.replace("tableName",tableName));
			}else {
				returnValue = dataRuKu(list,tableName,DpiXdr.XDR_S1_U_VIDEO_INSERT_SQL_5G.replace("tableName",tableName));
			}
		}
		if(tableName.contains("XDR_S1_U_P2P")) {
			returnValue = dataRuKu(list,tableName,DpiXdr.XDR_S1_U_P2P_INSERT_SQL.replace("tableName",tableName));
		}
		if(tableName.contains("XDR_S1_U_RTSP")) {
			returnValue = dataRuKu(list,tableName,DpiXdr.XDR_S1_U_RTSP_INSERT_SQL.replace("tableName",tableName));
		}
		if(tableName.contains("XDR_S1_U_VOIP")) {
			returnValue = dataRuKu(list,tableName,DpiXdr.XDR_S1_U_VOIP_INSERT_SQL.replace("tableName",tableName));
		}
		if(tableName.contains("XDR_S1_U_EMAIL")) {
			returnValue = dataRuKu(list,tableName,DpiXdr.XDR_S1_U_EMAIL_INSERT_SQL.replace("tableName",tableName));
		}
		if(tableName.contains("XDR_S1_U_FTP")) {
			returnValue = dataRuKu(list,tableName,DpiXdr.XDR_S1_U_FTP_INSERT_SQL.replace("tableName",tableName));
		}
		if(tableName.contains("XDR_S1_U_MMS")) {
			returnValue = dataRuKu(list,tableName,DpiXdr.XDR_S1_U_MMS_INSERT_SQL.replace("tableName",tableName));
		}
		// Control-plane types read the cut-off field at index 9 instead of 19, the same index
		// dataRuKu converts as a time for them.
		if(tableName.contains("XDR_S1_MME") && list.size() > 0) {
			String time = list.get(0).split("\\|")[9];
			if(Long.valueOf(time) < Long.valueOf("1557244800000")) {
				returnValue = dataRuKu(list,tableName,DpiXdr.XDR_S1_MME_INSERT_SQL.replace("tableName",tableName));
			}else {
				returnValue = dataRuKu(list,tableName,DpiXdr.XDR_S1_MME_INSERT_SQL_5G.replace("tableName",tableName));
			}
		}
		if(tableName.contains("XDR_S6A") && list.size()>0) {
			String time = list.get(0).split("\\|")[9];
			if(Long.valueOf(time) < Long.valueOf("1557244800000")) {
				returnValue = dataRuKu(list,tableName,DpiXdr.XDR_S6A_INSERT_SQL.replace("tableName",tableName));
			}else {
				returnValue = dataRuKu(list,tableName,DpiXdr.XDR_S6A_INSERT_SQL_5G.replace("tableName",tableName));
			}
		}
		if(tableName.contains("XDR_S11") && list.size() > 0) {
			String time = list.get(0).split("\\|")[9];
			if(Long.valueOf(time) < Long.valueOf("1557244800000")) {
				returnValue = dataRuKu(list,tableName,DpiXdr.XDR_S11_INSERT_SQL.replace("tableName",tableName));
			}else {
				returnValue = dataRuKu(list,tableName,DpiXdr.XDR_S11_INSERT_SQL_5G.replace("tableName",tableName));
			}
		}
		// XDR_UU has a single statement with no time split, so an empty list still reaches
		// dataRuKu here.
		if(tableName.contains("XDR_UU")) {
			returnValue = dataRuKu(list,tableName,DpiXdr.XDR_UU_INSERT_SQL.replace("tableName",tableName));
		}
		return returnValue;
	}
	
	//数据入库
	public String dataRuKu(List<String> list,String tableName,String sql) {
		
		// Declared outside the try so that the catch can roll back and the finally can hand them
		// to dao.closeResource; both stay null when the list is empty.
		Connection connection = null;
		PreparedStatement dpst = null;
		// Example: a table name ending in _0042 gives sequence 0042. A name with no underscore
		// gives the whole name, because lastIndexOf returns -1 and substring starts at 0.
		String sequence = tableName.substring(tableName.lastIndexOf("_")+1,tableName.length());
		
		try {
			// A null or empty list opens no connection and falls through to SUCCESS|sequence
			// without writing anything, not even the duration row.
			if(list != null && list.size()>0) {
				
				connection = dao.dataSource.getConnection();
				// With auto-commit off, the data batches and the duration row form one
				// transaction: commit comes only after both succeed, and the catch rolls back on
				// SQLException.
				connection.setAutoCommit(false);
				logger.info(" Start Insert ");
				
				// start is taken after the connection is obtained, and it is reused twice: its
				// formatted form fills start_time, and end-start in seconds fills tb_dura.
				long start = System.currentTimeMillis(); //取时间戳
				String startTime = DateUtil.timeMillisToStrDate(start);
				
				// One prepared statement serves every row. dpiDataWare has already put the real
				// table name into the sql text.
				dpst = connection.prepareStatement(sql);
				
				//用户面
				if(tableName.contains("XDR_S1_U")) {
				
					// The user-plane tables share this one loop: each row is split, bound by
					// whichever type blocks match the name, and added to the batch, and the batch
					// runs once after all rows.
					for(int i =0;i<list.size();i++) {

						// A positive limit keeps trailing empty fields, so "a|b||" yields four
						// fields, and it caps the array at 200 elements, with the last one holding
						// the rest of the line. The resulting field count then selects the column
						// layout below.
						String str[] = list.get(i).split("\\|",200);
						//XDR_S1_U_COMMON
						if(tableName.contains("XDR_S1_U_COMMON")) {
							// A 60-field COMMON record binds field j to parameter j+1, because
							// JDBC parameters start at 1. Only fields 19 and 20 are converted,
							// with DateUtil.converStrToDate.
							if(str.length == 60) {
								for(int j=0;j<str.length;j++) {
									// The length check counts bytes in the platform default
									// charset, but the cut is made in characters, keeping at
									// most the first 2048 characters.
									if(str[j].getBytes().length > 2048) {
										str[j] = str[j].substring(0, Math.min(2048, str[j].length()));
									}
									if(j ==19) {
										dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[19])));
									}else if(j == 20) {
										dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[20])));
									}else {
										dpst.setString(j+1, str[j]);
									}						
								}
							}else {
								// Longer COMMON records keep the j+1 mapping and also convert
								// fields 65–69, 71, 73, 75 and 77. An empty one of these is bound
								// as an empty string, which avoids Long.valueOf on an empty value.
								for(int j=0;j<str.length;j++) {
									if(str[j].getBytes().length > 2048) {
										str[j] = str[j].substring(0, Math.min(2048, str[j].length()));
									}
									if(j ==19) {
										dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[19])));
									}else if(j == 20) {
										dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[20])));
									}else {
										if(j >= 65 && j <= 69) {
											for (int k = 0; k < 5; k++) {
												if(str[j] != null && !str[j].equals("")) {
													dpst.setString(j+1, DateUtil.converStrToDate(Long.valueOf(str[j])));
												}else{
													dpst.setString(j+1, "");
												}
											}
										}else if(j == 71) {
											if(str[j] != null && !str[j].equals("")) {
												dpst.setString(j+1, DateUtil.converStrToDate(Long.valueOf(str[j])));
											}else {
												dpst.setString(j+1, "");
											}
										}else if(j == 73) {
											if(str[j] != null && !str[j].equals("")) {
												dpst.setString(j+1, DateUtil.converStrToDate(Long.valueOf(str[j])));
											}else {
												dpst.setString(j+1, "");
											}
										}else if(j == 75) {
											if(str[j] != null && !str[j].equals("")) {
												dpst.setString(j+1, DateUtil.converStrToDate(Long.valueOf(str[j])));
											}else {
												dpst.setString(j+1, "");
											}
										}else if(j == 77) {
											if(str[j] != null && !str[j].equals("")) {
												dpst.setString(j+1, DateUtil.converStrToDate(Long.valueOf(str[j])));
											}else {
												dpst.setString(j+1, "");
											}
										}else {
											dpst.setString(j+1, str[j]);
										}
									}	
								}
							}
						}
						
//					XDR_S1_U_DNS
					if(tableName.contains("XDR_S1_U_DNS")) {
						// DNS has one layout: every field present goes to parameter j+1, and
						// fields 19 and 20 are converted.
						for(int j=0;j<str.length;j++) {
							if(str[j].getBytes().length > 2048) {
								str[j] = str[j].substring(0, Math.min(2048, str[j].length()));
							}
							if(j ==19) {
								dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[19])));
							}else if(j == 20) {
								dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[20])));
							}else {
								dpst.setString(j+1, str[j]);
							}
						}
					}
					
//					XDR_S1_U_IM
					if(tableName.contains("XDR_S1_U_IM")) {
						// A 60-field IM record stops the loop at index 59, so only fields 0–58
						// reach parameters 1–59.
						if(str.length == 60) {
							for(int j=0;j<str.length;j++) {
								if(str[j].getBytes().length > 2048) {
									str[j] = str[j].substring(0, Math.min(2048, str[j].length()));
								}
								if(j ==19) {
									dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
								}else if(j == 20) {
									dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
								}else{
									if(j == 59) {
										break;
									}else {
										dpst.setString(j+1, str[j]);
									}	
								}
							}
						}else {
							// Other IM records convert fields 80–84, 86, 88, 90 and 92 when they
							// are non-empty and bind an empty string otherwise; every other field
							// goes to j+1.
							for(int j=0;j<str.length;j++) {
								if(str[j].getBytes().length > 2048) {
									str[j] = str[j].substring(0, Math.min(2048, str[j].length()));
								}
								if(j ==19) {
									dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
								}else if(j == 20) {
									dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
								}else {
									if(j >= 80 && j <= 84) {
										for (int k = 0; k < 5; k++) {
											if(str[j] != null && !str[j].equals("")) {
												dpst.setString(j+1, DateUtil.converStrToDate(Long.valueOf(str[j])));
											}else{
												dpst.setString(j+1, "");
											}
										}
									}else if(j == 86) {
										if(str[j] != null && !str[j].equals("")) {
											dpst.setString(j+1, DateUtil.converStrToDate(Long.valueOf(str[j])));
										}else {
											dpst.setString(j+1, "");
										}
									}else if(j == 88) {
										if(str[j] != null && !str[j].equals("")) {
											dpst.setString(j+1, DateUtil.converStrToDate(Long.valueOf(str[j])));
										}else {
											dpst.setString(j+1, "");
										}
									}else if(j == 90) {
										if(str[j] != null && !str[j].equals("")) {
											dpst.setString(j+1, DateUtil.converStrToDate(Long.valueOf(str[j])));
										}else {
											dpst.setString(j+1, "");
										}
									}else if(j == 92) {
										if(str[j] != null && !str[j].equals("")) {
											dpst.setString(j+1, DateUtil.converStrToDate(Long.valueOf(str[j])));
										}else {
											dpst.setString(j+1, "");
										}
									}else {
										dpst.setString(j+1, str[j]);
									}
								}
							}
						}
					}
					
//					XDR_S1_U_HTTP
					if(tableName.contains("XDR_S1_U_HTTP")) {
						// A 97-field HTTP record is spread over 107 parameters. Fields 0–79 go to
						// 1–80, with 19 and 20 converted, and parameters 81–84 are set empty when
						// j reaches 80. Fields 80–95 then go to 85–100 through the j+4 / str[j-1]
						// pairing, and field 96 itself is not bound. Example: j=81 binds str[80]
						// to parameter 85, and j=96 binds str[95] to parameter 100.
						if(str.length == 97) {
							for(int j=0;j<str.length;j++) {
								if(str[j].getBytes().length > 2048) {
									str[j] = str[j].substring(0, Math.min(2048, str[j].length()));
								}
								if(j ==96) {
									dpst.setString(100,str[j-1]);
								}else if(j == 19) {
									dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
								}else if(j == 20) {
									dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
								}else {
									if(j == 80) {
										for (int k = 81; k < 85; k++) {
											dpst.setString(k,"");
										}
									}else if(j > 80){
										dpst.setString(j+4, str[j-1]);
									}else {
										dpst.setString(j+1, str[j]);
									}
								}
							}
							// Parameters 101–107 have no source field in this layout, so they are
							// bound to empty strings.
							dpst.setString(101,"");
							dpst.setString(102,"");
							dpst.setString(103,"");
							dpst.setString(104,"");
							dpst.setString(105,"");
							dpst.setString(106,"");
							dpst.setString(107,"");
						}else {
							// Other HTTP records keep fields 0–99 at j+1 and then shift.
							// Parameters 101, 102 and 104–106 are set empty, and 103 takes field
							// 100. Parameters 107–112 take fields 101–106, and each field from 107
							// on goes to parameter j+6. Example: field 107 lands in parameter 113,
							// converted if non-empty, while field 112 lands in 118 unconverted.
							for(int j=0;j<str.length;j++) {
								if(str[j].getBytes().length > 2048) {
									str[j] = str[j].substring(0, Math.min(2048, str[j].length()));
								}
								if(j ==19) {
									dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
								}else if(j == 20) {
									dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
								}else if(j < 100) {
										dpst.setString(j+1, str[j]);
								}else {
									if(j == 100) {
										dpst.setString(j+1, "");
									}else if(j == 101) {
										dpst.setString(j+1, "");
									}else if(j == 102) {
										dpst.setString(j+1, str[j-2]);
									}else if(j == 103) {
										dpst.setString(j+1, "");
									}else if(j == 104) {
										dpst.setString(j+1, "");
									}else if(j == 105) {
										dpst.setString(j+1, "");
									}else if(j == 106) {
										// Runs only at j=106 and binds fields 101–106 to
										// parameters 107–112. The steps j=101–105 bind none of
										// these fields directly.
										for (int k = 106; k < 112; k++) {
											dpst.setString(k+1, str[k-5]);
										}
									}else if(j >= 107 && j <= 111) {
										// Fields 107–111 and the odd fields 113–119 are converted
										// to dates when non-empty and bound empty otherwise.
										if(str[j] != null && !str[j].equals("")) {
											dpst.setString(j+6, DateUtil.converStrToDate(Long.valueOf(str[j])));
										}else {
											dpst.setString(j+6, "");
										}
									}else if(j == 113) {
										if(str[j] != null && !str[j].equals("")) {
											dpst.setString(j+6, DateUtil.converStrToDate(Long.valueOf(str[j])));
										}else {
											dpst.setString(j+6, "");
										}
									}else if(j == 115) {
										if(str[j] != null && !str[j].equals("")) {
											dpst.setString(j+6, DateUtil.converStrToDate(Long.valueOf(str[j])));
										}else {
											dpst.setString(j+6, "");
										}
									}else if(j == 117) {
										if(str[j] != null && !str[j].equals("")) {
											dpst.setString(j+6, DateUtil.converStrToDate(Long.valueOf(str[j])));
										}else {
											dpst.setString(j+6, "");
										}
									}else if(j == 119) {
										if(str[j] != null && !str[j].equals("")) {
											dpst.setString(j+6, DateUtil.converStrToDate(Long.valueOf(str[j])));
										}else {
											dpst.setString(j+6, "");
										}
									}else {
										dpst.setString(j+6, str[j]);
									}
								}
							}
						}
					}
					
//					XDR_S1_U_VIDEO
					if(tableName.contains("XDR_S1_U_video")) {
						// A 111-field video record binds field j to j+1 and converts fields 19,
						// 20, 52 and 56.
						if(str.length == 111) {
							for(int j=0;j<str.length;j++) {
								if(str[j].getBytes().length > 2048) {
									str[j] = str[j].substring(0, Math.min(2048, str[j].length()));
								}
								if(j ==19) {
									dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
								}else if(j == 20) {
									dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
								}else if(j == 52) {
									dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
								}else if(j == 56) {
									dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
								}else{
									dpst.setString(j+1, str[j]);
								}
							}
						}else {
							// Longer video records convert the same four fields, plus fields
							// 116–120, 122, 124, 126 and 128 when those are non-empty.
							for(int j=0;j<str.length;j++) {
								if(str[j].getBytes().length > 2048) {
									str[j] = str[j].substring(0, Math.min(2048, str[j].length()));
								}
								if(j ==19) {
									dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
								}else if(j == 20) {
									dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
								}else if(j == 52) {
									dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
								}else if(j == 56) {
									dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
								}else {
									if(j >= 116 && j <= 120) {
										for (int k = 0; k < 5; k++) {
											if(str[j] != null && !str[j].equals("")) {
												dpst.setString(j+1, DateUtil.converStrToDate(Long.valueOf(str[j])));
											}else {
												dpst.setString(j+1, "");
											}
										}
									}else if(j == 122) {
										if(str[j] != null && !str[j].equals("")) {
											dpst.setString(j+1, DateUtil.converStrToDate(Long.valueOf(str[j])));
										}else {
											dpst.setString(j+1, "");
										}
									}else if(j == 124) {
										if(str[j] != null && !str[j].equals("")) {
											dpst.setString(j+1, DateUtil.converStrToDate(Long.valueOf(str[j])));
										}else {
											dpst.setString(j+1, "");
										}
									}else if(j == 126) {
										if(str[j] != null && !str[j].equals("")) {
											dpst.setString(j+1, DateUtil.converStrToDate(Long.valueOf(str[j])));
										}else {
											dpst.setString(j+1, "");
										}
									}else if(j == 128) {
										if(str[j] != null && !str[j].equals("")) {
											dpst.setString(j+1, DateUtil.converStrToDate(Long.valueOf(str[j])));
										}else {
											dpst.setString(j+1, "");
										}
									}else {
										dpst.setString(j+1, str[j]);
									}
								}
							}
						}
						
					}
					
//					XDR_S1_U_P2P
					if(tableName.contains("XDR_S1_U_P2P")) {
						// P2P binds at most fields 0–57, because the loop stops at index 58
						// whatever the record length.
						for(int j=0;j<str.length;j++) {
							if(str[j].getBytes().length > 2048) {
								str[j] = str[j].substring(0, Math.min(2048, str[j].length()));
							}
							if(j ==58) {
								break;
							}else if(j == 19) {
								dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
							}else if(j == 20) {
								dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
							}else {
								dpst.setString(j+1, str[j]);
							}
						}
					}
					
//					XDR_S1_U_RTSP
					if(tableName.contains("XDR_S1_U_RTSP")) {
						// RTSP binds at most fields 0–64. Field 54 is passed through
						// StringUtil.ipToLong and bound as the decimal text of the result.
						for(int j=0;j<str.length;j++) {
							if(str[j].getBytes().length > 2048) {
								str[j] = str[j].substring(0, Math.min(2048, str[j].length()));
							}
							if(j ==65) {
								break;
							}else if(j == 19) {
								dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
							}else if(j == 20) {
								dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
							}else if(j == 54) {
								dpst.setString(j+1, String.valueOf(StringUtil.ipToLong(str[j])));
							}else {
								dpst.setString(j+1, str[j]);
							}
						}
					}
					
//					XDR_S1_U_VOIP
					if(tableName.contains("XDR_S1_U_VOIP")) {
						// VOIP binds at most fields 0–61.
						for(int j=0;j<str.length;j++) {
							if(str[j].getBytes().length > 2048) {
								str[j] = str[j].substring(0, Math.min(2048, str[j].length()));
							}
							if(j ==62) {
								break;
							}else if(j == 19) {
								dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
							}else if(j == 20) {
								dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
							}else {
								dpst.setString(j+1, str[j]);
							}
						}
					}
					
//					XDR_S1_U_EMAIL
					if(tableName.contains("XDR_S1_U_EMAIL")) {
						// EMAIL binds at most fields 0–63.
						for(int j=0;j<str.length;j++) {
							if(str[j].getBytes().length > 2048) {
								str[j] = str[j].substring(0, Math.min(2048, str[j].length()));
							}
							if(j ==64) {
								break;
							}else if(j == 19) {
								dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
							}else if(j == 20) {
								dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
							}else {
								dpst.setString(j+1, str[j]);
							}
						}
					}
					
//					XDR_S1_U_FTP
					if(tableName.contains("XDR_S1_U_FTP")) {
						// FTP binds at most fields 0–65.
						for(int j=0;j<str.length;j++) {
							if(str[j].getBytes().length > 2048) {
								str[j] = str[j].substring(0, Math.min(2048, str[j].length()));
							}
							if(j ==66) {
								break;
							}else if(j == 19) {
								dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
							}else if(j == 20) {
								dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
							}else {
								dpst.setString(j+1, str[j]);
							}
						}
					}
					
//					XDR_S1_U_MMS
					if(tableName.contains("XDR_S1_U_MMS")) {
						// MMS binds at most fields 0–72.
						for(int j=0;j<str.length;j++) {
							if(str[j].getBytes().length > 2048) {
								str[j] = str[j].substring(0, Math.min(2048, str[j].length()));
							}
							if(j ==73) {
								break;
							}else if(j == 19) {
								dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
							}else if(j == 20) {
								dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
							}else {
								dpst.setString(j+1, str[j]);
							}
						}
					}
					
					// Adds one batch entry per row, after every matching type block has bound its
					// parameters for that row.
					dpst.addBatch();
				}
				dpst.executeBatch();
				}
				
				//控制面
//				XDR_S1_MME
				if(tableName.contains("XDR_S1_MME")) {
					// Each control-plane and radio type below has its own row loop and runs its
					// batch right after the loop.
					for(int i =0;i<list.size();i++) {
						String str[] = list.get(i).split("\\|",200);
						// A 178-field MME record gets an empty column at parameter 167. Fields
						// 0–165 go to j+1, with 9 and 10 converted. At j=166 no field is bound and
						// parameter 167 is set empty, and j=167 binds nothing. For j>167,
						// parameter j takes str[j-2], so fields 166–175 land in 168–177, and at
						// j=177 parameters 178 and 179 also take fields 176 and 177.
						if(str.length == 178) {
							for(int j=0;j<str.length;j++) {
								if(str[j].getBytes().length > 2048) {
									str[j] = str[j].substring(0, Math.min(2048, str[j].length()));
								}
								if(j ==9) {
									dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
								}else if(j == 10) {
									dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
								}else if(j == 166) {
									dpst.setString(167,"");
								}else if(j > 167){
									dpst.setString(j, str[j-2]);
									if(j == 174) {
										// Parameter 174 holds field 172, and here it is rebound as
										// a converted date.
										dpst.setString(j,DateUtil.converStrToDate(Long.valueOf(str[j-2])));
									}
									if (j==177) {
										dpst.setString(178,str[176]);
										dpst.setString(179,str[177]);
									}								
								}else if(j != 167 ){
									dpst.setString(j+1, str[j]);
								}
							}
						}else {						
							// Longer MME records use the same shift up to index 177, then bind
							// each field from 178 on to parameter j+2, which keeps the one-column
							// offset; for example, field 178 lands in parameter 180.
							for(int j=0;j<str.length;j++) {
								if(str[j].getBytes().length > 2048) {
									str[j] = str[j].substring(0, Math.min(2048, str[j].length()));
								}
								if(j ==9) {
									dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
								}else if(j == 10) {
									dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
								}else if(j == 166) {
									dpst.setString(167,"");
								}else if(j > 167 && j < 178){
									dpst.setString(j, str[j-2]);
									if(j == 174) {
										dpst.setString(j,DateUtil.converStrToDate(Long.valueOf(str[j-2])));
									}
									if (j==177) {
										dpst.setString(178,str[176]);
										dpst.setString(179,str[177]);
									}								
								}else if(j != 167 ){
									if(j >= 178) {
										dpst.setString(j+2, str[j]);
									}else {
										dpst.setString(j+1, str[j]);
									}
								}
							}
						}		
						dpst.addBatch();						
					}
					dpst.executeBatch();
				}
				
//				XDR_S6A
				if(tableName.contains("XDR_S6A")) {
					for(int i =0;i<list.size();i++) {
						// S6A splits with limit 100 and, unlike the other types, skips the 2048
						// truncation. In either length branch, fields 9 and 10 are converted and
						// every other field j goes to parameter j+1.
						String str[] = list.get(i).split("\\|",100);
						if(str.length == 26) {
							for(int j=0;j<str.length;j++) {
								if(j == 9) {
									dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
								}else if(j == 10) {
									dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
								}else {
										dpst.setString(j+1, str[j]);
								}
							}
						}else {
							for(int j=0;j<str.length;j++) {
								if(j == 9) {
									dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
								}else if(j == 10) {
									dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
								}else {
										dpst.setString(j+1, str[j]);
								}
							}
						}
						dpst.addBatch();					
					}
					dpst.executeBatch();
				}
				
//				XDR_S11
				if(tableName.contains("XDR_S11")) {
					for(int i =0;i<list.size();i++) {
						String str[] = list.get(i).split("\\|",200);	
						// S11 binds field j to j+1 after truncation, converting fields 9 and 10,
						// whatever the record length.
						if(str.length == 122) {
							for(int j=0;j<str.length;j++) {
								if(str[j].getBytes().length > 2048) {
									str[j] = str[j].substring(0, Math.min(2048, str[j].length()));
								}
								if(j ==9) {
									dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
								}else if(j == 10) {
									dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
								}else {
										dpst.setString(j+1, str[j]);
								}
							}
						}else {
							for(int j=0;j<str.length;j++) {
								if(str[j].getBytes().length > 2048) {
									str[j] = str[j].substring(0, Math.min(2048, str[j].length()));
								}
								if(j ==9) {
									dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
								}else if(j == 10) {
									dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
								}else {
										dpst.setString(j+1, str[j]);
								}
							}
						}
						dpst.addBatch();					
						}
					dpst.executeBatch();
					}
				
				
				//无线面
				if(tableName.contains("XDR_UE_MR")) {
					for(int i =0;i<list.size();i++) {
						// The limit caps a UE_MR row at 56 fields, with the 56th holding the rest
						// of the line. Only field 13 is converted.
						String str[] = list.get(i).split("\\|",56);
						for(int j=0;j<str.length;j++) {
							if(str[j].getBytes().length > 2048) {
								str[j] = str[j].substring(0, Math.min(2048, str[j].length()));
							}
							if(j == 13) {
								dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
							}else {
								dpst.setString(j+1, str[j]);
							}							
						}
						dpst.addBatch();
					}
					dpst.executeBatch();
				}
				if(tableName.contains("XDR_CELL_MR")) {
					for(int i =0;i<list.size();i++) {
						// A CELL_MR row is capped at 14 fields in the same way, and only field 10
						// is converted.
						String str[] = list.get(i).split("\\|",14);
						for(int j=0;j<str.length;j++) {
							if(str[j].getBytes().length > 2048) {
								str[j] = str[j].substring(0, Math.min(2048, str[j].length()));
							}
							if(j == 10) {
								dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
							}else {
								dpst.setString(j+1, str[j]);
							}
						}
						dpst.addBatch();
					}
					dpst.executeBatch();
				}
				

				//外部采集面
				if(tableName.contains("XDR_UU")) {
					for(int i =0;i<list.size();i++) {
						// A UU row is capped at 62 fields, and fields 9 and 10 are converted.
						String str[] = list.get(i).split("\\|",62);
						for(int j=0;j<str.length;j++) {
							if(str[j].getBytes().length > 2048) {
								str[j] = str[j].substring(0, Math.min(2048, str[j].length()));
							}
							if(j == 9) {
								dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
							}else if(j == 10) {
								dpst.setString(j+1,DateUtil.converStrToDate(Long.valueOf(str[j])));
							}else {
									dpst.setString(j+1, str[j]);
							}
						}
						dpst.addBatch();
					}
					dpst.executeBatch();
				}
				// end is taken after every batch has run, so tb_dura covers binding and batch
				// execution but not getting the connection.
				long end = System.currentTimeMillis(); //取时间戳
				String endTime = DateUtil.timeMillisToStrDate(end);
				// The start and end text is parsed by to_date with the pattern yyyy-MM-dd
				// HH24:mi:ss, so DateUtil.timeMillisToStrDate has to produce exactly that format
				// or the insert fails.
				String recordSql = "insert into xdr_cr_duration(seq,start_time,end_time,table_name,record_rows,tb_dura) values ("+
									"?,"+
									"to_date(?,'yyyy-MM-dd HH24:mi:ss'),"+
									"to_date(?,'yyyy-MM-dd HH24:mi:ss'),"+
									"?,"+
									"?,"+
									"?"+
									")";
				int sucFlag;
				// try-with-resources closes recordPst before the commit. sucFlag holds the row
				// count from executeUpdate and is only logged.
				try (PreparedStatement recordPst = connection.prepareStatement(recordSql)) {
					recordPst.setString(1, sequence);
					recordPst.setString(2, startTime);
					recordPst.setString(3, endTime);
					recordPst.setString(4, tableName);
					recordPst.setInt(5, list.size());
					// Integer division truncates, so 2999 ms is recorded as 2.
					recordPst.setLong(6, (end-start)/1000);
					sucFlag = recordPst.executeUpdate();
				}
				// One commit covers the data batches and the duration row together.
				connection.commit();
				logger.info(" [ "+Thread.currentThread().getName() +" ] "+tableName+" Data Storage Success ,"
							+ "Storage Time: "+(end-start)/1000+"s ,Data Size: "+list.size()+" isSuccess: "+sucFlag);
			}
		}catch (SQLException e) {
			// Any SQLException from binding, the batch or the record row rolls back the whole
			// load and gives FAILED. A failure during rollback is only printed.
			logger.error(" database ruku failed "+e+sequence);
			try {
				if(connection != null) {
					connection.rollback();
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			// Only SQLException is caught here. A NumberFormatException from Long.valueOf or an
			// ArrayIndexOutOfBoundsException from the field indexes goes to the caller after
			// finally runs, and this method does not roll back for it.
			return "FAILED|"+sequence;
		}finally {
			// Runs on success, on the SQLException path and on exceptions that leave the method;
			// dpst and connection are still null when the list was null or empty.
			dao.closeResource(dpst, connection);
		}

		// Reached after the commit, or directly when the list was null or empty.
		return "SUCCESS|"+sequence;
	}	
}
