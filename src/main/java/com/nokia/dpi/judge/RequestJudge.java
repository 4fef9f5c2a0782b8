/*
 * Fetches XDR records for one subscriber number over a time range and falls back when the first
 * fetch fails or finds nothing. dataRequestJudge builds the request map, calls
 * DpiInterDev.dpiFirstRequest, and records how long the fetch took in xdr_get_time under the
 * caller's sequence. An empty result goes to tryGetXdrData, which looks up an encrypted IMSI in
 * the customer group table, repeats the request over a start time moved by 24 hours, and records
 * the outcome through updateExecute. A null result is instead retried up to three times.
 */
package com.nokia.dpi.judge;

import com.eastcom.ipms.udf.security.AESEncryptUtil;
import com.nokia.dpi.dev.DpiInterDev;
import com.nokia.dpi.pojo.Info;
import com.nokia.dpi.util.DBDao;
import com.nokia.dpi.util.DateUtil;
import com.nokia.dpi.util.DpiXdr;
import com.nokia.dpi.util.PropertyUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestJudge {

	 private static final Logger logger =LoggerFactory.getLogger(RequestJudge.class);
	 
	 /**
	  * Shared DAO whose dataSource supplies every connection here; each method closes its own
	  * statement and connection through closeResource.
	  */
	 private static DBDao dao = DBDao.getInstance();

	/**
	 * 判断请求。
	 *
	 * @param startTime
	 * @param endTime
	 * @param imsiOrMsisdn
	 * @return
	 */
	public static List<String> dataRequestJudge(String startTime, String endTime,String imsiOrMsisdn,String sequence){
		Map<String, String> map = new HashMap<String, String>();
		// Page and result sizes come from configuration, so the paging in dpiFirstRequest uses the
		// same pageSize value.
		map.put("resultSize", PropertyUtils.getProperty("resultSize"));
		map.put("pageSize", PropertyUtils.getProperty("pageSize"));
		map.put("dataType", PropertyUtils.getProperty("dataType"));
		// Setting the request time range; defaults are used when none is given
		if(startTime == null){
			map.put("startTime",DateUtil.getDateStart3Hour());
		}else{
			map.put("startTime",startTime);
		}
		if(endTime == null){
			map.put("endTime",DateUtil.getDateEnd2Hour());
		}else{
			map.put("endTime",endTime);
		}
		//The length and prefix of the number tell whether it is IMSI or msisdn
		if(imsiOrMsisdn.length() == 15 && imsiOrMsisdn.startsWith("460")){
			map.put("imsi",imsiOrMsisdn);
		}else{
			map.put("msisdn",imsiOrMsisdn);
		}
		//Calculate the time you want to use to get the xdr data
		long sTime = System.currentTimeMillis();
		logger.info("start Request time: " + sTime);
		Info info = DpiInterDev.dpiFirstRequest(map);
		long eTime = System.currentTimeMillis();
		logger.info("end Request time: " + eTime);
		//这个时间为请求获取xdr数据的耗时  单位为秒
		long time = (eTime - sTime )/1000;
		logger.info(" get Xdr data time is:"+time+" s");
		//将获取xdr数据的时间写入数据库
		Connection connection = null;
		PreparedStatement ps = null;
		// A failed insert is only logged; the fetched data is still returned below.
		try {
			String currentTime = DateUtil.timeMillisToStrDate(System.currentTimeMillis());
			String sql = "insert into xdr_get_time(seq,dTime,sDate) values(?,?,?)";
			connection = dao.dataSource.getConnection();
			ps = connection.prepareStatement(sql);
			ps.setString(1, sequence);
			ps.setLong(2, time);
			ps.setString(3, currentTime);
			int row = ps.executeUpdate();
			if (row > 0) {
				logger.info(" insert xdr get data time success");
			}else{
				logger.info(" insert xdr get data time failed!");
			}
			// The commit follows the insert whether or not a row was written.
			connection.commit();
		} catch (SQLException e) {
			logger.error("insert xdr get data time failed: "+e);
		}finally {
			 dao.closeResource(ps, connection);
		}
		if(info!=null){
			logger.info("all xdr data size: "+info.getData().size());
			//No data found: retry over a shifted time range, using the IMSI from the customer group table if there is one
			if(info.getData().size() == 0){
				// The original start and end times are passed explicitly because tryGetXdrData
				// overwrites startTime in this same map.
				List<String> tryData = tryGetXdrData(map,imsiOrMsisdn,sequence,map.get("startTime"),map.get("endTime"));
				logger.info("try get xdr data size: "+tryData.size());
				return tryData;
			}else{
				return info.getData();
			}
		}else{
			//尝试3次重新获取
			for (int i = 0; i < 3; i++) {
				// Each retry reuses the same map and returns on the first non-null result, even
				// one with no data, without the fallback search.
				String tryString = "try get data from DPI 第 "+ (i+1) + "  次";
				Info rInfo = DpiInterDev.dpiFirstRequest(map);
				if(rInfo!=null){
					logger.info(tryString + " success");
					return rInfo.getData();
				}else{
					logger.info(tryString +" failed! ");
				}
			}
		}
		List<String> list = new ArrayList<>();
		// DpiXdr.TIME_OUT is returned as a one-element list only when the first request and all
		// three retries returned null.
		list.add(DpiXdr.TIME_OUT);
		return list;
	}
	
	//尝试去获取xdr 数据
	public static List<String> tryGetXdrData(Map<String, String> map, String msisdn,String sequence,String startTime,String endTime){
		Connection con = null;
		PreparedStatement psp = null;
		String securityImsi = null;
		try {
			//将手机号码加密
			String securityMsisdn= AESEncryptUtil.encrypt(msisdn);
			logger.info("securityMsisdn:"+securityMsisdn);
			//从客户群表中获取加密imsi
			String sql = "select * from cfg_customer_group@sqmmt12658 where msisdn=?";
			con = dao.dataSource.getConnection();
			psp = con.prepareStatement(sql);
			psp.setString(1, securityMsisdn);
			ResultSet rs = psp.executeQuery();
			while(rs.next()){
				securityImsi = rs.getString("imsi");
				logger.info(" get securityImsi : "+securityImsi);
			}
		} catch (Exception e) {
			logger.error("security imsi failed: "+e);
		}finally {
			dao.closeResource(psp, con);
		}
		
		try {
			//将start_time 提前 24小时
			String newSTime = DateUtil.timeHourAfter(startTime,24);
			map.put("startTime",newSTime);

			// No IMSI found means the request is repeated with the phone number, and the row is
			// marked with flag 1 whatever the outcome.
			if(securityImsi == null || securityImsi.isEmpty()){
				Info iInfo = DpiInterDev.dpiFirstRequest(map);
				logger.info( " get data size by msisdn 24 hour data size: "+(iInfo == null ? 0 : iInfo.getData().size()));
				int vTime = DateUtil.twoTimeValue(startTime, endTime);
				logger.info(" befo update vTime is: "+vTime+" h");
				updateExecute(vTime, newSTime,sequence,1);
				if(iInfo!=null && iInfo.getData().size()>0){
					return iInfo.getData();
				}
			}else{
				String imsi = AESEncryptUtil.decrypt(securityImsi);
				logger.info( " decode imsi : "+imsi);
				map.put("imsi", imsi);
				// msisdn is cleared so that only the decrypted IMSI identifies the subscriber in
				// the request.
				map.put("msisdn", "");
				logger.info("map:"+map.toString());
				Info iInfo = DpiInterDev.dpiFirstRequest(map);
				logger.info( " get data size by imsi: "+(iInfo == null ? 0 : iInfo.getData().size()));
				int vTime = DateUtil.twoTimeValue(startTime, endTime);
				logger.info(" befo update vTime is: "+vTime+" h");
				if(iInfo!=null && iInfo.getData().size()>0){
					updateExecute(vTime, newSTime,sequence,3);
					return iInfo.getData();
				}else{
					updateExecute(vTime, newSTime,sequence,2);
				}
			}
		} catch (Exception e) {
			logger.error(" tryGetXdrData method : "+e);
		}
		// All paths that find no data, or that throw, end with an empty list.
		return new ArrayList<String>();
	}

	//更新数据库中stime，start_time,dpi_check 三个字段
	public static  void  updateExecute(int vTime,String newSTime,String sequences,int flag){
		Connection conn = null;
		PreparedStatement pst = null;
		String updateSql = "";
		try {
			if(flag ==1){
				//按电话号码查询，更新时间
				 updateSql = "update RPT_COMPLAINT_IMSI_LIST set stime=?,start_time=to_date(?,'yyyy-MM-dd hh24:mi:ss'),dpi_check=? where seq=?";
			}else if (flag ==2) {
				//按imsi未查询到数据
				updateSql = "update RPT_COMPLAINT_IMSI_LIST set stime=?,start_time=to_date(?,'yyyy-MM-dd hh24:mi:ss'),dpi_check=? where seq=?";
			}else if(flag ==3){
				//按imsi查询到数据
				updateSql = "update RPT_COMPLAINT_IMSI_LIST set stime=?,start_time=to_date(?,'yyyy-MM-dd hh24:mi:ss'),dpi_check=? where seq=?";
			}
			logger.info("update sql: "+updateSql);
			conn=dao.dataSource.getConnection();
			conn.setAutoCommit(false);
			pst = conn.prepareStatement(updateSql);
			// stime is the original range length in hours plus the 24-hour shift, so a 3-hour
			// range is stored as 27.
			pst.setInt(1, vTime + 24);
			pst.setString(2, newSTime);
			pst.setInt(3, flag);
			pst.setString(4, sequences);
			int count = pst.executeUpdate();
			conn.commit();
			
			if(count>0){
				logger.info(" update imsi_list table success: " + count);
			}else {
				logger.info(" update imsi_list table failed: " + count);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			logger.error(" update error: " + e);
		}finally {
			dao.closeResource(pst, conn);
		}
	}

}
