/*
 * Wraps Gson for JSON conversion, keeping one Gson per thread and turning any failure into a null
 * result with a printed stack trace.
 */
package com.elvelin.framework.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public abstract class GsonUtil {

    public static Gson getGson() {
        return gsonHolder.get();
    }

    /**
     * initialValue builds the thread's Gson on its first get, so getGson never returns null.
     */
    public static ThreadLocal<Gson> gsonHolder = new ThreadLocal<Gson>(){
        @Override
        protected Gson initialValue() {
            return new Gson();
        }
    };

    public static Object fromJson(String json, Class cls){
        Object result = null;
        try {
            // Null or empty json returns null without calling Gson; malformed json throws inside
            // Gson and also ends as null, so the two cases look the same to a caller.
            if(!TextUtils.isEmpty(json))
                result = getGson().fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Object fromJsonType(String json, Type type){
        Object result = null;
        try {
            if(!TextUtils.isEmpty(json))
            result = getGson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String toJson(Object src){
        String result = null;
        try {
            // A null src returns null rather than the JSON text "null".
            if(src != null)
            result = getGson().toJson(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
