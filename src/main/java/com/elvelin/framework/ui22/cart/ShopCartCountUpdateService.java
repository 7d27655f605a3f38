/*
 * Queues cart quantity changes and removals that arrive by intent, and syncs them to the server
 * one request at a time. The static helpers start the service with an action extra. onStartCommand
 * records each change in changedProductsCountMap, where a count of 0 means remove, and shcedule
 * delays a handler message by one second. The handler runs checkAndUpdateIfNeeded only while no
 * request is in flight, and every response callback calls shcedule again. Passes therefore repeat
 * until the map is empty; then listeners are notified, unread counts are reloaded and the service
 * stops.
 */
package com.elvelin.framework.ui22.cart;

import events.AppEvents;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.Observer;

import com.elvelin.framework.activity.CommonViewModel;
import com.elvelin.framework.http.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import request.RequestSender;

public class ShopCartCountUpdateService extends Service {
    /**
     * Pending changes keyed by Long cart id, with Integer counts as values. A later change for the
     * same id overwrites the earlier one, so only the latest count is ever sent.
     */
    private SimpleArrayMap changedProductsCountMap = new SimpleArrayMap();
    /**
     * Set from sending a request until its callback runs; the handler skips passes while it is
     * true.
     */
    private boolean loading = false;
    public static final int UPDATE = 1;
    public static final int REMOVE = 2;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void updateProductCount(Context context, long cartId, int count) {
        context.startService(
                new Intent(context, ShopCartCountUpdateService.class)
                        .putExtra("action", UPDATE)
                        .putExtra("cartId", cartId)
                        .putExtra("count", count));
    }

    public static void removeProducts(Context context, ArrayList<Long> cartIds) {
        context.startService(
                new Intent(context, ShopCartCountUpdateService.class)
                        .putExtra("action", REMOVE)
                        .putExtra("cartIds", cartIds));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int action = intent != null ? intent.getIntExtra("action", 0) : 0;
        if (action == UPDATE) {
            long cartId = intent.getLongExtra("cartId", 0);
            int count = intent.getIntExtra("count", 0);
            // Counts of zero or less are ignored here, so items are removed only through REMOVE.
            if (cartId > 0 && count > 0) {
                changedProductsCountMap.put(cartId, count);
                shcedule();
            }
        } else if (action == REMOVE) {
            ArrayList<Long> cartIds = (ArrayList<Long>) intent.getSerializableExtra("cartIds");
            for (Long id : cartIds) {
                changedProductsCountMap.put(id, 0);
            }
            shcedule();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Cancels any pending pass and posts a new one a second later, so a burst of taps within that
     * second leads to a single sync pass.
     */
    private void shcedule() {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    private void checkAndUpdateIfNeeded() {
        changedProductsCountMap.remove(null);
        if (changedProductsCountMap.size() == 0) {
            // Nothing left to sync: notify listeners and stop
            AppEvents.cartChanged.post(true);
            CommonViewModel.getInstance(getApplication()).loadUnreadCount();
            stopSelf();
            return;
        }
        // A count of 0 marks a cart item for removal; updates are sent one at a time
        List<Long> ids = null;
        // Entries are read in the map's index order. A positive entry met before any zero sends
        // one update and returns. Once a zero has been collected, later positive entries are
        // skipped and every zero id is gathered into one delete. With index order {5:3, 7:0}, only
        // id 5 is updated this pass; with {7:0, 5:3}, only id 7 is deleted.
        for (int i = 0; i < changedProductsCountMap.size(); i++) {
            final int count = (Integer) changedProductsCountMap.valueAt(i);
            if (count > 0) {
                if (ids == null || ids.size() <= 0) {
                    setLoading(true);
                    final long cartId = (Long) changedProductsCountMap.keyAt(i);
                    UpdateCartReq updateCartReq = new UpdateCartReq(cartId, count);
                    RequestSender.send(updateCartReq).observe(new Observer<BaseResponse>() {
                        @Override
                        public void onChanged(BaseResponse response) {
                            setLoading(false);
                            if (response != null && response.isSuccess()) {
                                // The entry is dropped only if the stored count still equals the
                                // one sent. If 3 was sent and the user changed it to 5 during the
                                // request, the entry stays for the next pass.
                                int countNow = (Integer) changedProductsCountMap.get(cartId);
                                if (count == countNow) {
                                    changedProductsCountMap.remove(cartId);
                                }
                            }
                            // Runs after success and failure alike, so a failed entry is tried
                            // again on the next pass a second later.
                            shcedule();
                        }
                    });
                    return;
                }
            } else {
                if (ids == null) {
                    ids = new ArrayList<>();
                }
                ids.add((Long) changedProductsCountMap.keyAt(i));
            }
        }
        if (ids != null) {
            final List<Long> cartIds = ids;
            setLoading(true);
            DeleteCartsReq deleteCartsReq = new DeleteCartsReq(ids);
            RequestSender.send(deleteCartsReq).observe(new Observer<BaseResponse>() {
                @Override
                public void onChanged(BaseResponse response) {
                    setLoading(false);
                    if (response != null && response.isSuccess()) {
                        for (Long cartId : cartIds) {
                            // An id set back to a positive count during the request stays in the
                            // map and is updated on a later pass.
                            int countNow = (Integer) changedProductsCountMap.get(cartId);
                            if (countNow == 0) {
                                changedProductsCountMap.remove(cartId);
                            }
                        }
                    }
                    shcedule();
                }
            });
        }
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message that arrives mid-request does nothing here; the request's own callback
            // schedules the next pass.
            if (!isLoading()) {
                checkAndUpdateIfNeeded();
            }
        }
    };

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
