package com.elvelin.framework.boot;

/**
 * Contract for one boot step: onIntercept decides whether it runs, and onRun does it.
 */
public interface Middleware {
    /**
     * 是否应该处理
     */
    boolean onIntercept(BootFragment bootFragment);

    /**
     * 执行中间件逻辑
     */
    void onRun(BootFragment bootFragment, int parentId);
}
