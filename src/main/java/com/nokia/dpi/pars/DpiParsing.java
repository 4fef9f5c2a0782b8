/*
 * Turns one subscriber query into table writes. RequestJudge.dataRequestJudge fetches
 * pipe-delimited records for the time window and subscriber. The loop sorts each record into a
 * per-table bucket, and each bucket goes with its table name and the request sequence to the
 * shared DpiDataRuKu store, always in the same 17-table order. The returned status shows whether
 * the query timed out, returned data, or came back empty.
 */
package com.nokia.dpi.pars;

import com.nokia.dpi.judge.RequestJudge;
import com.nokia.dpi.rk.DpiDataRuKu;
import com.nokia.dpi.util.DpiXdr;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***
 * 
 * @ClassName: DpiParsing 
 * @Description: Dpi解析，请求解析的入口函数 
 */
public class DpiParsing extends Thread {
	
	private static final Logger logger = LoggerFactory.getLogger(DpiParsing.class);
	/**
	 * One static instance serves every call on every thread, so all buckets from all requests go
	 * through the same store object.
	 */
	private static DpiDataRuKu ddrk = new DpiDataRuKu();
	
	/**
	 * Static, so there is one slot per thread across all parsing calls rather than one per call.
	 */
	private static ThreadLocal<List<String>> threadList = new ThreadLocal<>();
	
	/**
	 * sequence tags every table write for this request; imsiOrMsisdn falls back to msisdn, and the
	 * result is a status string ending in ISNULL or NOTNULL.
	 */
	public static String parsReqeustData(String sequence, String startTime, String endTime,
			String imsiOrMsisdn, String msisdn) {
		
		logger.info( " input sequence: " + sequence + ", startTime: " + startTime + ", endTime: " + endTime + ", imsiOrMsisdn: " + msisdn);

		String status = "";
		// A null or empty primary key is swapped for msisdn, so the judge always receives one of
		// the two subscriber identifiers.
		if(imsiOrMsisdn == null || imsiOrMsisdn.equals("")) {
			imsiOrMsisdn = msisdn;
		}
		
		List<String> list = RequestJudge.dataRequestJudge(startTime, endTime, imsiOrMsisdn, sequence);
		// A timeout is signalled in-band: the judge puts the DpiXdr.TIME_OUT marker in the list as
		// an ordinary element.
		if( list.contains(DpiXdr.TIME_OUT) ) {
			
			// Even on timeout, each of the 17 table names is still passed to the store, with a
			// null list and in the same order as the data path.
			status = ddrk.dpiDataWare(null, "XDR_S1_U_COMMON", sequence); 
			status = ddrk.dpiDataWare(null, "XDR_S1_U_DNS",sequence);
			status = ddrk.dpiDataWare(null, "XDR_S1_U_MMS",sequence);
			status = ddrk.dpiDataWare(null, "XDR_S1_U_HTTP",sequence);
			status = ddrk.dpiDataWare(null, "XDR_S1_U_FTP",sequence);
			status = ddrk.dpiDataWare(null, "XDR_S1_U_EMAIL",sequence);    
			status = ddrk.dpiDataWare(null, "XDR_S1_U_VOIP",sequence);
			status = ddrk.dpiDataWare(null, "XDR_S1_U_RTSP",sequence);
			status = ddrk.dpiDataWare(null, "XDR_S1_U_IM",sequence);
			status = ddrk.dpiDataWare(null, "XDR_S1_U_P2P",sequence);
			status = ddrk.dpiDataWare(null, "XDR_S1_U_video",sequence); 
			status = ddrk.dpiDataWare(null, "XDR_S1_MME",sequence); 
			status = ddrk.dpiDataWare(null, "XDR_S6A",sequence);            
			status = ddrk.dpiDataWare(null, "XDR_S11",sequence);            
			status = ddrk.dpiDataWare(null, "XDR_UE_MR",sequence);         
			status = ddrk.dpiDataWare(null, "XDR_CELL_MR",sequence);       
			status = ddrk.dpiDataWare(null, "XDR_UU",sequence);             
			
			// The store results above are overwritten, so a timeout reply is fixed; sequence
			// 123456 gives TIMEOUT|123456|ISNULL.
			status = "TIMEOUT|" + sequence + "|ISNULL";
			
		} else {
		
			if(list != null && list.size() > 0) {
				
				// The list is stored per calling thread and removed before the method returns.
				threadList.set(list);
				
				if(list != null) {
					logger.info( " list size: " + list.size() );
				}
				
				// One bucket per target table; a record lands in at most one bucket and unmatched
				// records are dropped.
				List<String> list10 = new ArrayList<String>();
				List<String> s1MmeList = new ArrayList<String>();
				List<String> s11List = new ArrayList<String>();
				List<String> s6aList = new ArrayList<String>();
				
				List<String> s1uCommonList = new ArrayList<String>();
				List<String> s1uDnsList = new ArrayList<String>();
				List<String> s1uMmsList = new ArrayList<String>();
				List<String> s1uHttpList = new ArrayList<String>();
				List<String> s1uFtpList = new ArrayList<String>();
				List<String> s1uEmailList = new ArrayList<String>();
				List<String> s1uVoipList = new ArrayList<String>();
				List<String> s1uRtspList = new ArrayList<String>();
				List<String> s1uImList = new ArrayList<String>();
				List<String> s1uP2pList = new ArrayList<String>();
				List<String> s1uVideoList = new ArrayList<String>();
				
				List<String> uemrList = new ArrayList<String>();
				
				List<String> cellmrList = new ArrayList<String>();
				
				List<String> uuList = new ArrayList<String>();
				
				// split takes a regex, so the pipe must be escaped. Trailing empty fields are
				// discarded, so a record whose field 2 or, for type 11, field 18 is missing throws
				// ArrayIndexOutOfBoundsException.
				for ( int i = 0; i < list.size(); i++) {
					String[] sli = list.get(i).split("\\|");
					// Type 11 is split further by field 18, codes 100 to 110. For example, a
					// record with 11 at index 2 and 103 at index 18 goes to s1uHttpList, and 111
					// there is dropped.
					if (sli[2].equals("11")) {
						if (sli[18].equals("100")) {
							s1uCommonList.add(list.get(i));
						} else if (sli[18].equals("101")) {
							s1uDnsList.add(list.get(i));
						} else if (sli[18].equals("102")) {
							s1uMmsList.add(list.get(i));
						} else if (sli[18].equals("103")) {
							s1uHttpList.add(list.get(i));
						} else if (sli[18].equals("104")) {
							s1uFtpList.add(list.get(i));
						} else if (sli[18].equals("105")) {
							s1uEmailList.add(list.get(i));
						} else if (sli[18].equals("106")) {
							s1uVoipList.add(list.get(i));
						} else if (sli[18].equals("107")) {
							s1uRtspList.add(list.get(i));
						} else if (sli[18].equals("108")) {
							s1uImList.add(list.get(i));
						} else if (sli[18].equals("109")) {
							s1uP2pList.add(list.get(i));
						} else if (sli[18].equals("110")) {
							s1uVideoList.add(list.get(i));
						}
					} else if (sli[2].equals("10")) {
						list10.add(list.get(i));	
					} else if (sli[2].equals("5")) {    
						s1MmeList.add(list.get(i));
					} else if (sli[2].equals("6")) {               
						s6aList.add(list.get(i));
					} else if (sli[2].equals("7")) {               
						s11List.add(list.get(i));
					} else if (sli[2].equals("3")) {          
						uemrList.add(list.get(i));
					} else if (sli[2].equals("4")) {         
						cellmrList.add(list.get(i));
					} else if (sli[2].equals("1")) {              
						uuList.add(list.get(i));
					}
				}
				
				logger.info( " s1uCommonList size: " + s1uCommonList.size()); 
				logger.info( " s1uDnsList size: " + s1uDnsList.size());
				logger.info( " s1uMmsList size: " + s1uMmsList.size());
				logger.info( " s1uHttpList size: " + s1uHttpList.size());
				logger.info( " s1uFtpList size: " + s1uFtpList.size());
				logger.info( " s1uEmailList size: " + s1uEmailList.size());    
				logger.info( " s1uVoipList size: " + s1uVoipList.size());
				logger.info( " s1uRtspList size: " + s1uRtspList.size());
				logger.info( " s1uImList size: " + s1uImList.size());
				logger.info( " s1uP2pList size: " + s1uP2pList.size());
				logger.info( " s1uVideoList size: " + s1uVideoList.size());
				logger.info( " s1MmeList size: " + s1MmeList.size());     
				logger.info( " s6aList size: " + s6aList.size());                
				logger.info( " s11List size: " + s11List.size());               
				logger.info( " uemrList size: " + uemrList.size());        
				logger.info( " cellmrList size: " + cellmrList.size());       
				logger.info( " uuList size: " + uuList.size());
				
				// Every bucket is written, empty or not. status is reassigned on each call, so
				// only the final XDR_UU result reaches the caller.
				status = ddrk.dpiDataWare(s1uCommonList, "XDR_S1_U_COMMON", sequence); 
				status = ddrk.dpiDataWare(s1uDnsList, "XDR_S1_U_DNS",sequence);
				status = ddrk.dpiDataWare(s1uMmsList, "XDR_S1_U_MMS",sequence);
				status = ddrk.dpiDataWare(s1uHttpList, "XDR_S1_U_HTTP",sequence);
				status = ddrk.dpiDataWare(s1uFtpList, "XDR_S1_U_FTP",sequence);
				status = ddrk.dpiDataWare(s1uEmailList, "XDR_S1_U_EMAIL",sequence);    
				status = ddrk.dpiDataWare(s1uVoipList, "XDR_S1_U_VOIP",sequence);
				status = ddrk.dpiDataWare(s1uRtspList, "XDR_S1_U_RTSP",sequence);
				status = ddrk.dpiDataWare(s1uImList, "XDR_S1_U_IM",sequence);
				status = ddrk.dpiDataWare(s1uP2pList, "XDR_S1_U_P2P",sequence);
				status = ddrk.dpiDataWare(s1uVideoList, "XDR_S1_U_video",sequence); 
				status = ddrk.dpiDataWare(s1MmeList, "XDR_S1_MME",sequence); 
				status = ddrk.dpiDataWare(s6aList, "XDR_S6A",sequence);            
				status = ddrk.dpiDataWare(s11List, "XDR_S11",sequence);            
				status = ddrk.dpiDataWare(uemrList, "XDR_UE_MR",sequence);         
				status = ddrk.dpiDataWare(cellmrList, "XDR_CELL_MR",sequence);       
				status = ddrk.dpiDataWare(uuList, "XDR_UU",sequence);   

				// If the last store call returned X, the reply is X|NOTNULL.
				status = status + "|NOTNULL"; 
				
			} else {
				
				// An empty judge result writes all 17 tables with null, like the timeout path, but
				// keeps the store's last status instead of a fixed one.
				status = ddrk.dpiDataWare(null, "XDR_S1_U_COMMON", sequence); 
				status = ddrk.dpiDataWare(null, "XDR_S1_U_DNS",sequence);
				status = ddrk.dpiDataWare(null, "XDR_S1_U_MMS",sequence);
				status = ddrk.dpiDataWare(null, "XDR_S1_U_HTTP",sequence);
				status = ddrk.dpiDataWare(null, "XDR_S1_U_FTP",sequence);
				status = ddrk.dpiDataWare(null, "XDR_S1_U_EMAIL",sequence);    
				status = ddrk.dpiDataWare(null, "XDR_S1_U_VOIP",sequence);
				status = ddrk.dpiDataWare(null, "XDR_S1_U_RTSP",sequence);
				status = ddrk.dpiDataWare(null, "XDR_S1_U_IM",sequence);
				status = ddrk.dpiDataWare(null, "XDR_S1_U_P2P",sequence);
				status = ddrk.dpiDataWare(null, "XDR_S1_U_video",sequence); 
				status = ddrk.dpiDataWare(null, "XDR_S1_MME",sequence); 
				status = ddrk.dpiDataWare(null, "XDR_S6A",sequence);            
				status = ddrk.dpiDataWare(null, "XDR_S11",sequence);            
				status = ddrk.dpiDataWare(null, "XDR_UE_MR",sequence);         
				status = ddrk.dpiDataWare(null, "XDR_CELL_MR",sequence);       
				status = ddrk.dpiDataWare(null, "XDR_UU",sequence);             
				
				status = status + "|ISNULL";
			}
			
		}
		// Runs on every normal return, including the paths that never set the slot, so a pooled
		// thread does not carry this request's list into the next.
		threadList.remove();
		
		return status;
		
	}

}
