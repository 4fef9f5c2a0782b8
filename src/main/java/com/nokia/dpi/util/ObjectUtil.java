/*
 * Holds a single null check on an object reference.
 */
package com.nokia.dpi.util;

public class ObjectUtil {

	// 对象不为null时返回true
	public static boolean objIsNotNull(Object obj) {
		
		if(obj == null) {
			return false;
		} else {
			return true;
		}

	}
	
}
