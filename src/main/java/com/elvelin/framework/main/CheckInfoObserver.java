/*
 * Fetches server messages when the owning fragment is created and shows them one at a time in
 * web-view dialogs. onCreate posts a "GetMessage" request; a successful reply with a non-empty
 * item list is wrapped in an ItemIterator and published through liveData. The fragment-bound
 * observer calls next() on that iterator on each change and shows a dialog for the returned item.
 * refresh re-publishes the same iterator, so each call pulls the following item. A failed reply
 * shows its Message as a toast, and a null body shows a data-error toast.
 */
package com.elvelin.framework.main;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.elvelin.framework.activity.ItemIterator;
import com.elvelin.framework.activity.WebViewDialog;
import com.elvelin.framework.activity.response.CheckInfomationResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtil;
import com.elvelin.framework.util.StringUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.vip.R;

import java.util.List;

import config.ApiConstants;

public class CheckInfoObserver implements LifecycleObserver {
    public Fragment fragment;
    public MutableLiveData<ItemIterator> liveData;

    public CheckInfoObserver(Fragment f){
        liveData = new MutableLiveData<>();
        fragment = f;
    }

    public void refresh(){
        // Setting the current value again re-notifies active observers, so onChanged calls next()
        // once more on the same iterator. If no iterator was ever published, observers get null
        // and show nothing.
        liveData.setValue(liveData.getValue());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate(){
        AsyncHttpUtils.postRequestSafely("", "GetMessage", ApiConstants.MESSAGE_URL, new AsyncHttpUtils.OnResponseListener(){
            @Override
            public void onResponse(String responseBody, Throwable error) {
                // Any exception while parsing or dispatching is printed and dropped, so a
                // malformed reply ends here without reaching the caller of the listener.
                try{
                    handleResponse(responseBody);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            private void handleResponse(String responseBody){
                if(responseBody != null){
                    CheckInfomationResponse response = (CheckInfomationResponse) GsonUtil.fromJson(responseBody, CheckInfomationResponse.class);
                    if(response != null){
                        if(!response.isSuccess()){
                            ToastUtil.showMessage(response.Message);
                        }else{
                            List<CheckInfomationResponse.Item> items = response.Data;
                            // A missing or empty list leaves liveData unset, so no dialog appears.
                            if(items != null && items.size() != 0){
                                liveData.setValue(new ItemIterator(response.Data));
                            }
                        }
                    }
                }else{
                    ToastUtil.showToast(R.string.data_error);
                }
            }
        });
        // With the fragment as owner, the observer only receives values while the fragment is at
        // least started, and it is removed when the fragment is destroyed.
        liveData.observe(fragment, new Observer<ItemIterator>() {
            private void handle(ItemIterator itemIterator){
                if(itemIterator != null){
                    showDialog(itemIterator.next());
                }
            }
            @Override
            public void onChanged(ItemIterator itemIterator) {
                handle(itemIterator);
            }
        });
    }

    private void showDialog(CheckInfomationResponse.Item item){
        // Items that are null or have empty CONTENT are passed over without a dialog.
        if(item != null && !StringUtil.isEmpty(item.CONTENT)){
            WebViewDialog.newInstance(item).show(fragment.getChildFragmentManager(), WebViewDialog.class.getSimpleName());
        }
    }
}
