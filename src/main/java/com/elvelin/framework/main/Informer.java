/*
 * Fetches pending messages when the owning activity is created and shows them one at a time in a
 * WebViewDialog. onCreate sends the "GetMessage" request, wraps a successful, non-empty Data list
 * in an ItemIterator and stores it in infoLiveData. An observer tied to the activity then shows
 * the iterator's next item. MainActivity calls refresh when a web dialog closes, which pushes the
 * same iterator again so the observer moves on.
 */
package com.elvelin.framework.main;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.elvelin.framework.activity.ItemIterator;
import com.elvelin.framework.activity.WebViewDialog;
import com.elvelin.framework.activity.response.CheckInfomationResponse;
import config.ApiConstants;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.vip.R;

public class Informer implements LifecycleObserver {
    /**
     * Serves both as the observer's lifecycle owner and as the source of the fragment manager used
     * for dialogs.
     */
    FragmentActivity activity;

    public Informer(FragmentActivity activity) {
        this.activity = activity;
    }

    MutableLiveData<ItemIterator> infoLiveData = new MutableLiveData();


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        // The request body is empty; the "GetMessage" action and the message URL select what is
        // fetched.
        AsyncHttpUtils.sendRequest("", "GetMessage", ApiConstants.MESSAGE_URL, new AsyncHttpUtils.OnResponseListener() {

            @Override
            public void onResponse(int status, String responseString, Throwable error) {
                try {
                    handleResponse(responseString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void handleResponse(String responseString) {
                // Failures are handled in order: a null body shows a generic toast, a null parse
                // result is ignored, an unsuccessful response shows the server's Message, and an
                // empty list shows nothing.
                if (responseString == null) {
                    ToastUtils.show(R.string.data_error);
                } else {
                    CheckInfomationResponse rp = JsonUtils.parse(responseString, CheckInfomationResponse.class);
                    if (rp == null)
                        return;
                    if (!rp.isSuccess()) {
                        ToastUtils.showText(rp.Message);
                        return;
                    }
                    if (rp.Data == null || rp.Data.size() == 0) {
                        return;
                    }

                    infoLiveData.setValue(new ItemIterator(rp.Data));

                }

            }
        });

        // Because the activity is the owner, LiveData delivers only while the activity is at least
        // started and drops the observer when it is destroyed.
        infoLiveData.observe(activity, new androidx.lifecycle.Observer() {
            @Override
            public void onChanged(@Nullable Object information) {
                onInfomation((ItemIterator) information);
            }

            public void onInfomation(@Nullable ItemIterator infomation) {
                if(infomation!=null)
                    showInfomation(infomation.next());
            }
        });

    }


    private void showInfomation(CheckInfomationResponse.Item item) {
        // A null item or empty CONTENT returns without asking the iterator for another item.
        if (item == null || StringUtils.isEmpty(item.CONTENT))
            return;
        WebViewDialog.newInstance(item).show(activity.getSupportFragmentManager(), WebViewDialog.class.getSimpleName());
    }

    public void refresh() {
        // Setting the same value again makes observers fire once more. What is shown then depends
        // on what next() returns at that point.
        infoLiveData.setValue(infoLiveData.getValue());
    }
}
