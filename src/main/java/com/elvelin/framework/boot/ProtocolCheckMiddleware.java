/*
 * Holds boot until bootState is TRUE: it intercepts otherwise, then calls runNext on TRUE or shows
 * ProtocolDialogFragment for any other value.
 */
package com.elvelin.framework.boot;

import androidx.lifecycle.Observer;

import java.lang.ref.WeakReference;

// 检查并处理是否同意协议
public class ProtocolCheckMiddleware implements Middleware {
    @Override
    public boolean onIntercept(BootFragment f) {
        return !Boolean.TRUE.equals(App.getInstance().getGlobalData().bootState.getValue());
    }

    @Override
    public void onRun(BootFragment f, int nextIndex) {
        final WeakReference<BootFragment> weakFragment = new WeakReference<>(f);

        // A value already held in bootState is delivered once the fragment is active, so the
        // dialog or the next step follows at once.
        App.getInstance().getGlobalData().bootState.observe(f, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                if(Boolean.TRUE.equals(b)) {
                    weakFragment.get().runNext();
                } else {
                    new ProtocolDialogFragment().show(weakFragment.get().getChildFragmentManager(), ProtocolDialogFragment.class.getSimpleName());
                }
            }
        });
    }
}
