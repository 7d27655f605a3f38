package com.elvelin.framework.base;

public abstract class BasePresenter extends BaseRefTask {
    public BasePresenter(Object host) {
        super(host);
    }

    /**
     * Hands a finished result to the presenter; subclasses decide what reaches the host.
     */
    public abstract void deliver(Object result);

    public abstract void showError(String message);
}
