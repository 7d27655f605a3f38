/*
 * Classifies an integer user type: 1 is the first type, 2 the second, and any other value, such as
 * 0 or 3, counts as other.
 */
package com.elvelin.framework.util;

import com.elvelin.framework.myself.activity.entiy.UserEntity;

public abstract class UserTypeUtil {

    /**
     * 空实现
     */
    public static void checkUser(UserEntity entity) {
    }


    public static boolean isSecondType(int type) {
        return 2 == type;
    }

    public static boolean isOtherType(int type) {
        return !(isSecondType(type) || isFirstType(type));
    }

    public static boolean isFirstType(int type) {
        return 1 == type;
    }
}
