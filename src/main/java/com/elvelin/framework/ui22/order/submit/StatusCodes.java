/*
 * Holds a single string check that is true only when the code equals "9", so a null argument gives
 * false.
 */
package com.elvelin.framework.ui22.order.submit;

public abstract class StatusCodes {

    public static boolean isCodeNine(String str) {
        return "9".equals(str);
    }
}
