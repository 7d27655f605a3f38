package com.elvelin.framework.util;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.text.ParseException;

public abstract class ErrorMessageUtil {

    public static boolean isParseError(Throwable e){
        // Covers Gson and java.text parse failures.
        return e instanceof JsonParseException || e instanceof ParseException;
    }

    public static String getErrorMessage(Throwable e){
        StringBuilder builder = new StringBuilder();
        // Parse and connection errors get fixed user messages; anything else shows the exception's
        // own message, or a generic message when it has none.
        if(isParseError(e))
            builder.append("数据解析错误");
        else if(e instanceof ConnectException)
            builder.append("连接服务器失败，请检查您的网络连接");
        else
            builder.append(e.getMessage() != null ? e.getMessage() : "未知错误");
        return builder.toString();
    }
}
