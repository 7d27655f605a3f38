/*
 * Carries one event from a view model to its screen: an int kind and an optional object, each
 * exposed under aliased field names. The static factories differ only in the kind they pick. Most
 * give DONE. message and first give MESSAGE, fail, failure and second give FAIL, and other gives
 * 0.
 */
package base;

/**
 * 视图模型发给界面的一次性事件。type（也以 code、action 读取）是事件种类，data（也以 payload 读取）是附带的数据。
 * 4 = 完成（关闭、RESULT_OK、继续）；2 = 提示或第一项；5 = 失败或第二项；10 以上由各界面自定。
 */
public class ActionEvent<T> {
    public static final int MESSAGE = 2;
    public static final int DONE = 4;
    public static final int FAIL = 5;

    /**
     * type, code and action always hold the same value, and so do data and payload, because the
     * two-argument constructor sets them together.
     */
    public final int type;
    public final int code;
    public final int action;
    public final Object data;
    public final Object payload;

    /**
     * Creates an event with no data; data and payload are null.
     */
    public ActionEvent(int type) {
        this(type, null);
    }

    public ActionEvent(int type, Object data) {
        this.type = type;
        this.code = type;
        this.action = type;
        this.data = data;
        this.payload = data;
    }

    /**
     * 一个参数时它就是 data，多个参数时 data 是它们组成的数组。
     */
    public static ActionEvent of(Object... args) {
        // Example: of("a") gives data "a". of("a", 1) gives data Object[]{"a", 1}. of() gives an
        // empty array, not null. Passing a null array gives null data. All of them have kind DONE.
        return new ActionEvent(DONE, args != null && args.length == 1 ? args[0] : args);
    }

    public static ActionEvent done() { return new ActionEvent(DONE); }
    public static ActionEvent finish() { return new ActionEvent(DONE); }
    public static ActionEvent empty() { return new ActionEvent(DONE); }
    public static ActionEvent success() { return new ActionEvent(DONE); }
    public static ActionEvent saved() { return new ActionEvent(DONE); }
    public static ActionEvent finishEvent() { return new ActionEvent(DONE); }
    public static ActionEvent create() { return new ActionEvent(DONE); }
    public static ActionEvent create(Object data) { return new ActionEvent(DONE, data); }
    public static ActionEvent withData(Object data) { return new ActionEvent(DONE, data); }
    public static ActionEvent ofData(Object data) { return new ActionEvent(DONE, data); }
    public static ActionEvent navigate(Object data) { return new ActionEvent(DONE, data); }
    public static ActionEvent message(String msg) { return new ActionEvent(MESSAGE, msg); }
    public static ActionEvent first(Object data) { return new ActionEvent(MESSAGE, data); }
    public static ActionEvent fail() { return new ActionEvent(FAIL); }
    public static ActionEvent failure() { return new ActionEvent(FAIL); }
    public static ActionEvent second(Object data) { return new ActionEvent(FAIL, data); }
    /**
     * Kind 0 matches none of the named constants, so a screen that switches on them treats it as
     * unhandled.
     */
    public static ActionEvent other() { return new ActionEvent(0); }
}
