/*
 * Two helpers: an empty test that treats null like "", and ipToLong, which shifts the running
 * value left eight bits before adding each dotted part.
 */
package com.nokia.dpi.util;

public class StringUtil {

	// null 或空字符串时返回true
	public static boolean isEmpty(String str) {
		return str == null || str.equals("");
	}

	// 点分IPv4地址转为数值，例如 1.0.0.1 为 16777217
	public static long ipToLong(String ip) {
		String[] parts = ip.split("\\.");
		long value = 0;
		for (int i = 0; i < parts.length; i++) {
			value = (value << 8) + Long.parseLong(parts[i]);
		}
		return value;
	}
}
