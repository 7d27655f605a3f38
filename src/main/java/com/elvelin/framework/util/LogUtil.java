/*
 * Accepts a tag and a message and discards both, since log has an empty body and produces no
 * output.
 */
package com.elvelin.framework.util;

public abstract class LogUtil {

	public static void log(String tag, String message){
	}
}
