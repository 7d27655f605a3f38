package com.elvelin.framework.util;

/**
 * 字符串判断与拼接，委托给 StringUtil。
 */
public abstract class StringUtils {

    public static boolean isEmpty(String s) {
        return StringUtil.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return StringUtil.isNotEmpty(s);
    }

    /**
     * s 为 null 或空串时返回 d
     */
    public static String defaultIfEmpty(String s, String d) {
        return StringUtil.defaultIfEmpty(s, d);
    }

    /**
     * s 为 null 或只含空白时返回 d
     */
    public static String defaultIfBlank(String s, String d) {
        return s == null || s.trim().length() == 0 ? d : s;
    }

    public static String valueOrDefault(String s, String d) {
        return defaultIfEmpty(s, d);
    }

    /**
     * 两个 null 相等，null 与非 null 不等
     */
    public static boolean equals(String a, String b) {
        return StringUtil.equalsString(a, b);
    }

    public static boolean isEqual(String a, String b) {
        return equals(a, b);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * 链式拼接，build() 得到结果
     */
    public static class Builder extends StringUtil.StringAppender {

        /**
         * null 按 "null" 拼上
         */
        public Builder append(String s) {
            append2(s);
            return this;
        }

        /**
         * s 为空时拼上 d
         */
        public Builder appendOrDefault(String s, String d) {
            append2(StringUtil.defaultIfEmpty(s, d));
            return this;
        }

        /**
         * s 非空时拼上 prefix + s + suffix，否则什么都不拼
         */
        public Builder appendSegment(String s, String prefix, String suffix) {
            appendWrapped(s, prefix, suffix);
            return this;
        }
    }
}
