/*
 * Keeps one lazily created Druid connection pool, configured from PropertyUtils keys, and runs
 * table-creation DDL through it. createTableName checks the sequence and builds the table name
 * name_sequence. It then picks the matching DpiXdr template and renames that template's
 * placeholder table. createTable borrows a pooled connection, runs the statement, and hands both
 * resources to closeResource. A success becomes the new table name, and any failure becomes an
 * empty string.
 */
package com.nokia.dpi.util;

import com.alibaba.druid.pool.DruidDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBDao {

	private static final Logger logger = LoggerFactory.getLogger(DBDao.class);
	
	/**
	 * Public, so callers can also borrow connections from the same pool directly.
	 */
	public DruidDataSource dataSource = null;
	
	/**
	 * Integer.valueOf and Long.valueOf throw NumberFormatException for a missing or non-numeric
	 * key, while Boolean.valueOf turns a missing key into false. Because this runs during holder
	 * class initialization, such a failure surfaces as ExceptionInInitializerError on the first
	 * getInstance.
	 */
	private DBDao() {
		dataSource = new DruidDataSource();
		
		dataSource.setDriverClassName(PropertyUtils.getProperty("c.oracle.driver"));
		dataSource.setUrl(PropertyUtils.getProperty("c.oracle.url"));
		dataSource.setUsername(PropertyUtils.getProperty("c.oracle.username"));
		dataSource.setPassword(PropertyUtils.getProperty("c.oracle.password"));
		
		dataSource.setInitialSize(Integer.valueOf(PropertyUtils.getProperty("c.initialSize")));
		dataSource.setMaxActive(Integer.valueOf(PropertyUtils.getProperty("c.maxActive")));
		dataSource.setMinIdle(Integer.valueOf(PropertyUtils.getProperty("c.minIdle")));
		dataSource.setMaxWait(Integer.valueOf(PropertyUtils.getProperty("c.maxWait")));
		
		dataSource.setRemoveAbandoned(Boolean.valueOf(PropertyUtils.getProperty("c.removeAbandoned")));
	
		dataSource.setRemoveAbandonedTimeout(Integer.valueOf(PropertyUtils.getProperty("c.removeAbandonedTimeout")));
		dataSource.setLogAbandoned(Boolean.valueOf(PropertyUtils.getProperty("c.logAbandoned")));
		
		//空闲连接检测的间隔时间
		dataSource.setTimeBetweenEvictionRunsMillis(Long.valueOf(PropertyUtils.getProperty("c.timeBetweenEvictionRunsMillis")));
		//连接保存在连接池中的最小时间
		dataSource.setMinEvictableIdleTimeMillis(Long.valueOf(PropertyUtils.getProperty("c.minEvictableIdleTimeMillis")));
		
		dataSource.setTestWhileIdle(Boolean.valueOf(PropertyUtils.getProperty("c.testWhileIdle")));
		dataSource.setTestOnBorrow(Boolean.valueOf(PropertyUtils.getProperty("c.testOnBorrow")));
		dataSource.setTestOnReturn(Boolean.valueOf(PropertyUtils.getProperty("c.testOnReturn")));
	}
	
	/**
	 * Holder idiom: SingleDB is initialized only on first use, and the JVM runs that
	 * initialization once even under concurrent getInstance calls.
	 */
	private static class SingleDB {
		private static DBDao DAO = new DBDao();
	}
	
	public static DBDao getInstance() {
		return SingleDB.DAO;
	}

	/***
	 * 
	 * @Title: 以 name_sequence 为表名，执行对应数据表的建表SQL语句。
	 * @param name  是传参进来的数据表名，不同名称的数据表对应不同的SQL语句。
	 * @param sequence
	 * @return 建表结果为1时返回表名，否则返回空字符串
	 */
	public String createTableName(String name, String sequence) {
		
		// The sequence is spliced into SQL text as part of an identifier, so only letters, digits,
		// _, $ and # pass. For example, 123456 passes, while 12 34 or 1;x returns "" without
		// touching the database.
		if (!isIdentifierText(sequence)) {
			logger.info(" Create Table Failed! Invalid sequence: " + sequence);
			return "";
		}
		
		// For example, XDR_S6A with 123456 gives XDR_S6A_123456. A null sequence passes the check
		// and gives a name ending in _null.
		String tableName = name + "_"+ sequence;
		
		String sql = "";
		
        // The name is compared case-insensitively, but tableName keeps the caller's case. Any name
        // not listed leaves sql as the empty string, which is still sent to createTable.
        if(name.equalsIgnoreCase("XDR_S1_MME")) {
        	
        	sql = DpiXdr.XDR_S1_MME_SQL.replace("XDR_S1_MME", tableName);
        	
        } else if(name.equalsIgnoreCase("XDR_S6A")) {
        	
        	sql = DpiXdr.XDR_S6A_SQL.replace("XDR_S6A", tableName);
        	
        } else if(name.equalsIgnoreCase("XDR_S11")) {
        	
        	sql = DpiXdr.XDR_S11_SQL.replace("XDR_S11", tableName);
        	
        } else if(name.equalsIgnoreCase("XDR_S1_U_COMMON")) {
        	
        	sql = DpiXdr.XDR_S1_U_COMMON_SQL.replace("XDR_S1_U_COMMON", tableName);    	
        	
        } else if(name.equalsIgnoreCase("XDR_S1_U_DNS")) {
        	
        	sql = DpiXdr.XDR_S1_U_DNS_SQL.replace("XDR_S1_U_DNS", tableName);
        	
        } else if(name.equalsIgnoreCase("XDR_S1_U_MMS")) {
        	
        	sql = DpiXdr.XDR_S1_U_MMS_SQL.replace("XDR_S1_U_MMS", tableName);
        	
        } else if(name.equalsIgnoreCase("XDR_S1_U_HTTP")) {
        	
        	sql = DpiXdr.XDR_S1_U_HTTP_SQL.replace("XDR_S1_U_HTTP", tableName);
        	
        } else if(name.equalsIgnoreCase("XDR_S1_U_FTP")) {
        	
        	sql = DpiXdr.XDR_S1_U_FTP_SQL.replace("XDR_S1_U_FTP", tableName);
        	
        } else if(name.equalsIgnoreCase("XDR_S1_U_EMAIL")) {
        	
        	sql = DpiXdr.XDR_S1_U_EMAIL_SQL.replace("XDR_S1_U_EMAIL", tableName);    	
        	
        } else if(name.equalsIgnoreCase("XDR_S1_U_VOIP")) {
        	
        	sql = DpiXdr.XDR_S1_U_VOIP_SQL.replace("XDR_S1_U_VOIP", tableName);
        	
        } else if(name.equalsIgnoreCase("XDR_S1_U_RTSP")) {
        	
        	sql = DpiXdr.XDR_S1_U_RTSP_SQL.replace("XDR_S1_U_RTSP", tableName);
        	
        } else if(name.equalsIgnoreCase("XDR_S1_U_IM")) {
        	
        	sql = DpiXdr.XDR_S1_U_IM_SQL.replace("XDR_S1_U_IM", tableName);        	
        	
        } else if(name.equalsIgnoreCase("XDR_S1_U_P2P")) {
        	
        	sql = DpiXdr.XDR_S1_U_P2P_SQL.replace("XDR_S1_U_P2P", tableName);
        	
        } else if(name.equalsIgnoreCase("XDR_S1_U_video")) {
        	
        	sql = DpiXdr.XDR_S1_U_VIDEO_SQL.replace("XDR_S1_U_video", tableName);
        	
        } else if(name.equalsIgnoreCase("XDR_UE_MR")) {
        	
        	sql = DpiXdr.XDR_UE_MR_SQL.replace("XDR_UE_MR", tableName);
        	
        } else if(name.equalsIgnoreCase("XDR_CELL_MR")) {
        	
        	sql = DpiXdr.XDR_CELL_MR_SQL.replace("XDR_CELL_MR", tableName);
        	
        } else if(name.equalsIgnoreCase("XDR_UU")) {
        	
        	sql = DpiXdr.XDR_UU_SQL.replace("XDR_UU", tableName);
        	
        }
		
		String count = createTable(sql);
		
		// "1" means the create statement ran.
		if (count.equals("1")) {
			return tableName;
		}
		
		return "";
	}
	
	/**
	 * Returns true for null. Otherwise it returns true only when every character is an ASCII
	 * letter, a digit, _, $ or #.
	 */
	private static boolean isIdentifierText(String text) {
		if (text == null) {
			return true;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			boolean ok = (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
					|| c == '_' || c == '$' || c == '#';
			if (!ok) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Each close is attempted on its own and its failure is logged and swallowed, so a failing
	 * statement close still lets the connection close. For a pooled connection, close hands it
	 * back to the pool.
	 */
	public void closeResource(PreparedStatement pstmt, Connection conn) {

		if (pstmt != null) {
			try {
				pstmt.close();
			} catch (SQLException e) {
				// close failed
				logger.info(" Close Statement Failed!");
				e.printStackTrace();
			}
		}
		
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException e) {
				// close failed
				logger.info(" Close Connection Failed!");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns "1" when the statement ran, or "0" on any SQLException.
	 */
	public String createTable(String sql) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		int count = 0;

		try {
			// May block up to the configured maxWait when the pool has no free connection.
			conn = this.dataSource.getConnection();
			pstmt = conn.prepareStatement(sql);

			// A CREATE TABLE reports an update count of 0, so a statement that ran counts as 1.
			pstmt.executeUpdate();
			count = 1;
		} catch (SQLException e) {
			logger.info(" Create Table Failed!" + e);
			e.printStackTrace();
			return "0";
		} finally {
			// Runs on both the success path and the early "0" return, so the borrowed connection
			// always goes back.
			closeResource(pstmt, conn);
		}

		return String.valueOf(count);
	}	

}
