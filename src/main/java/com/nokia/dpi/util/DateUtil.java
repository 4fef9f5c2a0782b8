/*
 * Static date helpers: formatting, parsing, hour offsets and hour differences, plus a short
 * numeric sequence generator. The java.time methods pin a fixed +8 offset, while the
 * SimpleDateFormat methods use the JVM default time zone. SimpleDateFormat is not thread-safe, so
 * each such method builds a new one. The immutable dtf is shared.
 */
package com.nokia.dpi.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.UUID;

public class DateUtil {
	private static String YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";
	
	public static String YYYYMMDDHHMMSS_2  = "yyyyMMddHHmmss";
	
	public static String YYYYMMDDHHMMSS_3 = "yyyy-MM-dd HH:mm:ss.SSS";
	
	public static String YYYYMMDDHHMMSS_4 = "yyyy-MM-dd HH:mm:ss";
	
	private static final String COMMON_PATTERN = "yyyy-MM-dd HH:mm:ss";
	private static final DateTimeFormatter dtf = DateTimeFormatter.ofPattern(COMMON_PATTERN);
    /**
     * A fixed offset with no daylight rules, so conversions do not depend on the host time zone.
     */
    private static final ZoneOffset DEFAULT_ZONE_OFFSET = ZoneOffset.of("+8");
    
	private DateUtil() {}
	
	/***
	 * 
	 * @Title: 由当前毫秒数和随机UUID哈希值拼出的六位左右序列号
	 * @return
	 */
    public static synchronized String getDateFormat() {
    	
    	long timemills = System.currentTimeMillis();
    	// Digits 8 to 10 of the epoch millis; 1700000123456 gives 234.
    	String substring = String.valueOf(timemills).substring(8, 11);
    	// Adds two digits from a random UUID hash, for example 234 + 23 = 257. A sum above 999,
    	// such as 1035, is cut to its first two digits, 10.
    	Integer sum = Integer.valueOf(substring) + Integer.valueOf(String.valueOf((UUID.randomUUID().toString()).hashCode()).substring(2, 4));
    	String millisPart = "";
    	if (sum > 999) {
    		millisPart = String.valueOf(sum).substring(0, 2);
    	} else {
    		millisPart = String.valueOf(sum);
    	}
    	
    	String hashPart = (String.valueOf((UUID.randomUUID().toString()).hashCode())).substring(2, 5);
    	// Rerolled until the three-digit part does not start with 0, so the sequence never has a
    	// leading zero.
    	while (hashPart.startsWith("0")) {
    		hashPart = (String.valueOf((UUID.randomUUID().toString()).hashCode())).substring(2, 5);
    	}
    	String sequence = hashPart + millisPart;
    	// One 0 is appended when the sequence is five long. A sum under 100 gives a shorter
    	// millisPart, so the result can still have fewer than six digits.
    	if (sequence.length() < 6) {
    		sequence = sequence + "0";
    	}
    	
		return sequence;
    }
	
	public static String getDateStart3Hour(){
		
		SimpleDateFormat sdf = new SimpleDateFormat(YYYYMMDDHHMMSS);
		
		Date date = new Date();
		long  currentTime = date.getTime();
		// Current time minus three hours, formatted in the JVM default zone.
		long threeHoursAgo = currentTime - 3*60*60*1000;
		return sdf.format(new Date(threeHoursAgo));
		
	}
	
	
	 //通用解析方法
	public static Timestamp converLongToTimestamp(String timeFormat,String timeStr) {
		
		SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
		
		try {
			return Timestamp.valueOf(sdf.format(new Date(Long.valueOf(timeStr))));
		} catch (Exception e) {
			
			return Timestamp.valueOf(timeStr);
			
		}
	}
	
	public static String getDateEnd2Hour(){
		
		SimpleDateFormat sdf = new SimpleDateFormat(YYYYMMDDHHMMSS);
		Date date = new Date();
		long currentTime = date.getTime();
		// Same as getDateStart3Hour but two hours back.
		long twoHoursAgo = currentTime - 2*60*60*1000;
		return sdf.format(new Date(twoHoursAgo));
		
	}
	
	public static String converStrToDate(Long timeMillis) {
		SimpleDateFormat sdf = new SimpleDateFormat(YYYYMMDDHHMMSS_3);
		// Includes milliseconds and uses the JVM default zone, unlike timeMillisToStrDate.
		return sdf.format(new Date(timeMillis));
	}
	
	
	/**
	 * 将时间戳转为字符格式
	 * @param timeMill
	 * @return
	 */
	public static String timeMillisToStrDate(long timeMill){
		// Uses the fixed +8 offset on any host; 0 gives 1970-01-01 08:00:00.
		Instant instant = Instant.ofEpochMilli(timeMill);
        LocalDateTime ldt = LocalDateTime.ofInstant(instant, DEFAULT_ZONE_OFFSET);
        return dtf.format(ldt);
	}

	/***
	 * 
	 * @Title: 返回给定时间往前推 hour 小时后的时间
	 * @param time 2021-05-28 14:00:00
	 * @param hour 1
	 * @return 2021-05-28 13:00:00
	 */
	public static String timeHourAfter(String time,int hour) {
		
		// Computed in int before widening, so hour values above 596 overflow. A negative hour
		// moves the time later.
		long mill = hour * 60 * 60 * 1000;
		LocalDateTime ldt = LocalDateTime.parse(time, DateTimeFormatter.ofPattern(COMMON_PATTERN));
		
		// The same offset is applied on the way in and on the way out, so the result is plain
		// wall-clock subtraction.
		long baseMillis =  ldt.toInstant(DEFAULT_ZONE_OFFSET).toEpochMilli();
        long startTime = baseMillis - mill;
        Instant instant = Instant.ofEpochMilli(startTime);
        LocalDateTime ldt2 = LocalDateTime.ofInstant(instant, DEFAULT_ZONE_OFFSET);
        return dtf.format(ldt2);
		
	}
	
	/***
	 * 
	 * @Title: 两个时间相差的整小时数
	 * @param startTime 2021-05-28 14:00:00
	 * @param endTime 2021-05-28 15:00:00
	 * @return 1
	 */
	public static int twoTimeValue(String startTime,String endTime) { 
	    
		LocalDateTime ldt1 = LocalDateTime.parse(startTime, DateTimeFormatter.ofPattern(COMMON_PATTERN));
		long sTime =  ldt1.toInstant(DEFAULT_ZONE_OFFSET).toEpochMilli();
		
		LocalDateTime ldt2 = LocalDateTime.parse(endTime, DateTimeFormatter.ofPattern(COMMON_PATTERN));
		long eTime =  ldt2.toInstant(DEFAULT_ZONE_OFFSET).toEpochMilli();
		
		// Integer division truncates toward zero, so 14:00:00 to 15:59:59 gives 1, and an end 90
		// minutes before the start gives -1.
		return (int) ((eTime - sTime)/1000/60/60);
	
	}   
	
	
}
