package com.elvelin.framework.util;

/**
 * 泛型的 JSON 解析，省去调用方的强转；实现用 GsonUtil 的线程内 Gson。
 */
public abstract class JsonUtils {

    /**
     * json 为 null、空串或格式不对时返回 null
     */
    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Class<T> cls) {
        return (T) GsonUtil.fromJson(json, cls);
    }

    public static <T> T parse(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public static <T> T parseJson(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    /**
     * src 为 null 或序列化失败时返回 null
     */
    public static String toJson(Object src) {
        return GsonUtil.toJson(src);
    }
}
