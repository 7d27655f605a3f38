/*
 * Parses numeric strings into BigDecimal or int with fallbacks, and formats decimals with grouping
 * and exactly two fraction digits, e.g. "1234.5" becomes "1,234.50".
 */
package com.elvelin.framework.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public abstract class DecimalUtil {

	public static String formatString(String s){
		return getFormat().format(parseDecimal(s));
	}

	public static DecimalFormat getFormat(){
		// DecimalFormat is not thread-safe, so each thread lazily builds its own instance and
		// keeps it in the ThreadLocal.
		DecimalFormat df = decimalFormatCache.get();
		if (df == null) {
			df = new DecimalFormat(",##0.00");
			decimalFormatCache.set(df);
		}
		return df;
	}

	public static final ThreadLocal<DecimalFormat> decimalFormatCache = new ThreadLocal();

	public static String formatDecimal(BigDecimal decimal){
		return getFormat().format(decimal);
	}

	public static BigDecimal parseDecimal(String num){
		return parseOrDefault(num, BigDecimal.ZERO);
	}

	/**
	 * Any exception from the constructor, including null or text like "abc", returns d, so
	 * formatString shows bad input as "0.00".
	 */
	public static BigDecimal parseOrDefault(String num, BigDecimal d){
		try {
			return new BigDecimal(num);
		}catch (Exception e){
			return d;
		}
	}
	
	public static final ThreadLocal formatCache = new ThreadLocal();


	/**
	 * A failed parse also returns 0, the same result as a valid "0".
	 */
	public static int parseIntSafe(String num){
		try{
			return Integer.parseInt(num);
		}catch (Exception e ){
			e.printStackTrace();
			return 0;
		}
	}
}
