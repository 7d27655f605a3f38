/*
 * Null-tolerant string checks plus a small chaining appender. StringAppender methods return the
 * same object so calls chain, they skip null or empty pieces where their names say so, and build
 * returns the collected text.
 */
package com.elvelin.framework.util;

public abstract class StringUtil {

    public static StringAppender getBuilder() {
        return new StringAppender();
    }

    public static class StringAppender {
        public StringBuilder builder = new StringBuilder();

        /**
         * When a caller sets this to true, toString and build return null instead of the collected
         * text.
         */
        public boolean failed;

        public StringAppender append2(String r) {

            builder.append(r);
            return this;
        }

        public StringAppender appendIfNotEmpty(String s) {
            if (StringUtil.isNotEmpty(s)) {
                builder.append(s);
            }
            return this;
        }

        /**
         * Prefix and suffix are added only with a non-empty r, e.g. ("5", "(", ")") appends "(5)"
         * while ("", "(", ")") appends nothing.
         */
        public StringAppender appendWrapped(String r, String prefix, String suffix) {
            if (StringUtil.isNotEmpty(r))
                builder.append(prefix).append(r).append(suffix);
            return this;
        }

        public String build() {
            return this.toString();
        }

        @Override
        public String toString() {
            if (failed)
                return null;
            return builder.toString();
        }
    }

    /**
     * get a StringAppender
     */
    public static StringAppender newBuilder() {
        return getBuilder();
    }

    public static String defaultIfEmpty(String s, String __default) {
        if (isEmpty(s))
            return __default;
        return s;
    }

    public static boolean isEmpty(String val) {
        return val == null || val.length() == 0;
    }

    /**
     * Two nulls count as equal, but null and "" do not.
     */
    public static boolean equalsString(String str1, String str2) {
        if (str1 == null && str2 == null)
            return true;
        else if (str1 != null)
            return str1.equals(str2);
        else
            return false;
    }

    /**
     * Unlike equalsString, null and "" count as equal here; otherwise it is a plain equals, so "a"
     * against null is false.
     */
    public static boolean equalsOrBothEmpty(String server, String client) {
        if (isEmpty(server) && isEmpty(client)) {
            return true;
        }
        return server != null && server.equals(client);
    }

    public static boolean isNotEmpty(String val) {
        return !isEmpty(val);
    }
}
