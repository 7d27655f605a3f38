/*
 * Holds shopping-cart state as a chain of LiveData: trolleyList feeds allGoods, a flat set of
 * every product, which feeds selectedGoods, the selection cut down to products still present,
 * which feeds totals. A change of sale type or a refresh event calls refresh(), which posts
 * refreshTask on a Handler. The refreshing and refreshAgain flags make a refresh asked for during
 * a request run once that request replies. Removals edit trolleyList in place, update the global
 * unread count and pass the removed IDs to ShopCartCountUpdateService.
 */
package app.cart;

import android.app.Application;
import android.os.Handler;

import androidx.collection.ArraySet;
import androidx.core.util.Pair;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import events.AppEvents;

import com.elvelin.framework.activity.CommonViewModel;
import com.elvelin.framework.boot.App;
import com.elvelin.framework.trolley.entity.ProductCartInfoEntity;
import com.elvelin.framework.trolley.entity.TrolleyV2Entity;
import com.elvelin.framework.trolley.response.TrolleyV2Response;
import com.elvelin.framework.ui22.cart.ShopCartCountUpdateService;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.webservices.req.GetCartReq;
import com.elvelin.framework.webservices.res.SaleTypesRes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import base.BaseViewModel;
import request.RequestSender;

public class CartViewModel extends BaseViewModel {

  public MediatorLiveData<Boolean> loading = new MediatorLiveData<>();
  public MediatorLiveData<List<TrolleyV2Entity>> trolleyList = new MediatorLiveData<>();
  public MutableLiveData<Boolean> selectAll = new MutableLiveData<>();

  public MediatorLiveData<Set<ProductCartInfoEntity>> allGoods = new MediatorLiveData<>();
  public MediatorLiveData<Set<ProductCartInfoEntity>> selectedGoods = new MediatorLiveData<>();
  public MediatorLiveData<Pair<Integer, Double>> totals = new MediatorLiveData<>();

  /**
   * Created without a Looper argument, so it posts to the looper of the thread that builds this
   * view model.
   */
  public Handler handler = new Handler();

  public CartViewModel(Application application, CommonViewModel common) {
    super(application);
    selectAll.setValue(false);
    selectedGoods.setValue(new ArraySet<>());
    allGoods.setValue(new ArraySet<>());

    //选择订单类型时、拉取最新购物车数据
    trolleyList.addSource(common.selectedSaleType, new Observer<SaleTypesRes.Type>() {
      @Override
      public void onChanged(SaleTypesRes.Type type) {
        // While a request is in flight, only a flag is set, so no second request overlaps the
        // first.
        if (!refreshing) {
          refresh();
        } else {
          refreshAgain = true;
        }
      }
    });
    //收到事件时，重新拉取购物车数据
    trolleyList.addSource(AppEvents.refreshEvent.register(this), new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean stub) {
        if (!refreshing) {
          refresh();
        } else {
          refreshAgain = true;
        }
      }
    });
    // The same set object is cleared and refilled rather than replaced, so anyone holding the
    // earlier reference sees it change.
    allGoods.addSource(trolleyList, new Observer<List<TrolleyV2Entity>>() {
      @Override
      public void onChanged(List<TrolleyV2Entity> src) {
        Set<ProductCartInfoEntity> set = allGoods.getValue();
        set.clear();
        if (src != null) {
          for (TrolleyV2Entity t : src) {
            set.addAll(t.Goods);
          }
        }
        allGoods.setValue(set);
      }
    });
    //商品集更新时，选择的商品集也要跟上
    selectedGoods.addSource(allGoods, new Observer<Set<ProductCartInfoEntity>>() {
      @Override
      public void onChanged(Set<ProductCartInfoEntity> src) {
        Set<ProductCartInfoEntity> list = selectedGoods.getValue();
        // An empty cart empties the selection too.
        if (src.size() == 0) {
          list.clear();
          selectedGoods.setValue(list);
        } else {
          // Matches by ID and keeps the new object pci, so a selection survives a refresh that
          // brings new entity objects; if ID 7 was selected with Number 1 and the new data has ID
          // 7 with Number 3, the selection now holds the entry with 3.
          Set<ProductCartInfoEntity> sl = new ArraySet<>(list.size());
          for (ProductCartInfoEntity got : list) {
            for (ProductCartInfoEntity pci : src) {
              if (pci.ID == got.ID) {
                sl.add(pci);
                break;
              }
            }
          }
          selectedGoods.setValue(sl);
        }
      }
    });
    //金额
    totals.addSource(selectedGoods, new Observer<Set<ProductCartInfoEntity>>() {
      @Override
      public void onChanged(Set<ProductCartInfoEntity> selected) {
        // With two selected items, Number 2 at SellPrice 5.0 and Number 1 at 3.5, this gives count
        // 3 and price 13.5.
        int count = 0;
        double price = 0;
        for (ProductCartInfoEntity pci : selected) {
          count += pci.Number;
          price += pci.SellPrice * pci.Number;
        }
        totals.setValue(new Pair<>(count, price));
      }
    });
  }

  @Override
  public void onCleared() {
    // Unregisters so the event source stops holding this view model.
    AppEvents.refreshEvent.unregister(this);
    super.onCleared();
  }

  public void removeSelected() {
    Set<ProductCartInfoEntity> selected = selectedGoods.getValue();
    // Nothing selected means nothing is sent.
    if (selected.size() == 0) {
      return;
    }
    removeProducts(selected);
  }

  public void removeProduct(ProductCartInfoEntity pr) {
    Set<ProductCartInfoEntity> x = new ArraySet<>(1);
    x.add(pr);
    removeProducts(x);
  }

  /**
   * Lines are matched with selected.contains, but the service receives IDs; count adds up the
   * Number of every line that stays.
   */
  public void removeProducts(Set<ProductCartInfoEntity> selected) {
    ArrayList<Long> removeIds = new ArrayList<>(selected.size());
    for (ProductCartInfoEntity pci : selected) {
      removeIds.add(pci.ID);
    }

    List<TrolleyV2Entity> oldList = trolleyList.getValue();
    int count = 0;
    //过滤
    for (Iterator<TrolleyV2Entity> it = oldList.iterator(); it.hasNext(); ) {
      TrolleyV2Entity t = it.next();
      for (Iterator<ProductCartInfoEntity> pit = t.Goods.iterator(); pit.hasNext(); ) {
        ProductCartInfoEntity next = pit.next();
        if (selected.contains(next)) {
          pit.remove();
        } else {
          count += next.Number;
        }
      }
      // A group with no goods left is dropped from the list.
      if (t.Goods.size() == 0) {
        it.remove();
      }
    }
    // Setting the same list again pushes the change through allGoods, selectedGoods and totals, so
    // removed products also leave the selection.
    trolleyList.setValue(oldList);
    ((App) getApplication()).getGlobalData().unreadCount.setValue(count);
    ShopCartCountUpdateService.removeProducts(getApplication(), removeIds);
  }

  public void toggleSelectAll() {
    // Toggling is refused while a request is loading, and a toast is shown instead.
    if (Boolean.TRUE.equals(loading.getValue())) {
      ToastUtil.showMessage("加载中...请稍后");
      return;
    }
    if (trolleyList.getValue() == null) {
      return;
    }
    Set<ProductCartInfoEntity> selectedGoods = this.selectedGoods.getValue();
    // An empty cart counts as fully selected, since containsAll of an empty set is true, so the
    // toggle clears.
    if (selectedGoods.containsAll(this.allGoods.getValue())) {
      //全选了，那么改为全不选
      selectedGoods.clear();
    } else {
      //没全选，那么全选
      selectedGoods.addAll(this.allGoods.getValue());
    }
    // The set was changed in place, so it is set again to notify observers.
    this.selectedGoods.setValue(selectedGoods);
  }


  /**
   * refreshing is true from the start of refreshTask until its reply arrives; the source observers
   * read it to choose between refresh and setting refreshAgain.
   */
  public boolean refreshing;
  public boolean refreshAgain;
  public Runnable refreshTask = new Runnable() {
    @Override
    public void run() {
      refreshing = true;
      loading.setValue(true);
      RequestSender.send(new GetCartReq()).observeInto(trolleyList, new Observer<TrolleyV2Response>() {
        @Override
        public void onChanged(TrolleyV2Response resp) {
          // Both values are reset before refreshAgain is checked, so the refresh() below and any
          // later trigger start a fresh request.
          refreshing = false;
          loading.setValue(false);
          // A refresh asked for while this request ran is sent now, and this older reply is dropped.
          if (refreshAgain) {
            refreshAgain = false;
            refresh();
            return;
          }
          // A null or failed reply leaves the previous list and count as they were.
          if (resp == null || !resp.isSuccess()) {
            return;
          }
          trolleyList.setValue(resp.Data);
          //更新购物车数量
          int selectCount = 0;
          if (resp.Data != null) {
            for (TrolleyV2Entity trolleyV2Entity : resp.Data) {
              for (ProductCartInfoEntity got : trolleyV2Entity.Goods) {
                selectCount += got.Number;
              }
            }
          }
          ((App) getApplication()).getGlobalData().unreadCount.setValue(selectCount);
        }
      });
    }
  };

  public void refresh() {
    // Removing before posting collapses several refresh calls made before the task runs into a
    // single run.
    handler.removeCallbacks(refreshTask);
    handler.post(refreshTask);
  }

}
