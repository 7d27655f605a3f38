/*
 * Fragment base that shows messages as toasts and names its screen after its class.
 */
package com.elvelin.framework.base;

public class BaseMvpFragment<P> extends BaseFragment {
    public void showMsg(String msg){
        showToast(msg);
    }

    public String getScreenName() {
        return this.getClass().getSimpleName();
    }
}
