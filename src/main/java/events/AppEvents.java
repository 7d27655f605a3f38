/*
 * Channel extends MutableLiveData and adds an ObserverManager keyed by owner, so one channel
 * serves both whole-channel observers and per-owner LiveData. post sets the channel's own value
 * first, then hands the value to the manager's dispatch. Ten channels are created; every other
 * field is assigned from one of them and is the same object, so registering through any alias uses
 * that channel's owner entries.
 */
package events;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.util.ObserverManager;

/**
 * 应用内广播的频道。监听者以自己为键 register 得到一个 LiveData（或直接观察频道本身），
 * post 把值发给所有监听者并留作频道的当前值。同一类消息的几个名字是同一个频道。
 */
public class AppEvents {

    public static class Channel<T> extends MutableLiveData<T> {
        /**
         * Holds the per-owner LiveData that register, observe, channel and getCardChanges return;
         * unregister and remove drop an owner's entry.
         */
        private final ObserverManager listeners = new ObserverManager();

        public LiveData<T> register(Object owner) {
            return listeners.getOrCreateLiveData(owner);
        }

        public LiveData<T> observe(Object owner) {
            return register(owner);
        }

        /**
         * Same lookup as register, typed as MutableLiveData.
         */
        public MutableLiveData<T> channel(Object owner) {
            return listeners.getOrCreateLiveData(owner);
        }

        public void unregister(Object owner) {
            listeners.remove(owner);
        }

        public void remove(Object owner) {
            unregister(owner);
        }

        /**
         * setValue is LiveData's main-thread setter, so post must be called on the main thread,
         * unlike LiveData.postValue.
         */
        public void post(T value) {
            setValue(value);
            listeners.dispatch(value);
        }

        /**
         * These only forward, so they behave exactly as post and register.
         */
        public void emit(T value) { post(value); }
        public void set(T value) { post(value); }
        public LiveData<T> getCardChanges(Object owner) { return register(owner); }
    }

    /** 订单列表、详情需要刷新。 */
    public static final Channel<Boolean> AppEventBus = new Channel<>();
    /**
     * The same object as AppEventBus, so registering one owner through two of these names gives a
     * single entry.
     */
    public static final Channel<Boolean> appEventBus = AppEventBus;
    public static final Channel<Boolean> bus = AppEventBus;
    public static final Channel<Boolean> eventBus = AppEventBus;
    /**
     * 待确认订单需要刷新。单独一个频道：列表、详情同时以自己为键登记它和 AppEventBus，
     * 同一频道同一键只给一个 LiveData，不能在一个 MediatorLiveData 上加两次。
     */
    public static final Channel<Boolean> confirmStateEvent = new Channel<>();
    public static final Channel<Boolean> refreshEvents = confirmStateEvent;
    /**
     * Also AppEventBus, not confirmStateEvent, so posting here reaches AppEventBus's listeners.
     */
    public static final Channel<Boolean> signRequired = AppEventBus;
    public static final Channel<Boolean> submitOrderSigned = AppEventBus;

    /** 订单状态变化或订单已签署，值为订单号。 */
    public static final Channel<String> OrderStateStore = new Channel<>();
    public static final Channel<String> orderStateStore = OrderStateStore;
    public static final Channel<String> orderSigned = OrderStateStore;

    /** 购物车变化。 */
    public static final Channel<Boolean> refreshEvent = new Channel<>();
    public static final Channel<Boolean> cartChanged = refreshEvent;
    public static final Channel<Boolean> trolleyChanged = refreshEvent;

    /** 银行卡变化。 */
    public static final Channel<Integer> LiveDataBus = new Channel<>();
    public static final Channel<Integer> liveDataBus = LiveDataBus;

    /** 资料提交变化。 */
    public static final Channel<Boolean> resourceChanged = new Channel<>();
    public static final Channel<Boolean> refresh = resourceChanged;
    public static final Channel<Boolean> resourceSubmitted = resourceChanged;

    /** 支付结果。 */
    public static final Channel<Pair> paySituation = new Channel<>();
    public static final Channel<Pair> payBus = paySituation;
    public static final Channel<Pair> event = paySituation;
    /**
     * A separate channel of its own despite sitting with the payment aliases.
     */
    public static final Channel<Boolean> resultBus = new Channel<>();

    /** 切换到某个标签（和它的子页），值为 (标签, 子页)。 */
    public static final Channel<Pair<String, String>> switchTabEvent = new Channel<>();
    public static final Channel<Pair<String, String>> events = switchTabEvent;
    public static final Channel<Pair<String, String>> pendingNavigation = switchTabEvent;

    public static final Channel<Boolean> cloudSignReset = new Channel<>();
}
