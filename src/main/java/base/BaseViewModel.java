/*
 * Keeps one event stream plus a single pending slot. postEvent sets the value and resets it at
 * once when someone is observing. Otherwise it parks the event in the slot, and the stream's
 * onActive drains it later. Because each event is followed by null, observers also receive null
 * after every event and must ignore it. The LifecycleRegistry moves to RESUMED at construction and
 * to DESTROYED in onCleared. The many getters and senders are aliases for events and postEvent.
 */
package base;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.MediatorLiveData;

/**
 * 视图模型的基类。一个 MediatorLiveData 同时是界面观察的事件流和借给请求的宿主：
 * 界面观察它，挂在它上面的请求才会被观察到。事件送达观察者后即复位为 null，所以每个事件只送达一次；
 * 发出时还没有活跃的观察者，事件就留到第一个观察者活跃时送达。
 * getOwner() 是随视图模型存活的 LifecycleOwner，在 onCleared 时销毁。
 */
public class BaseViewModel extends AndroidViewModel implements LifecycleOwner {
    /**
     * Only one event is held: a second postEvent before any observer is active replaces the first,
     * so only the latest is delivered.
     */
    private ActionEvent pendingEvent;
    private final MediatorLiveData<ActionEvent> events = new MediatorLiveData<ActionEvent>() {
        @Override
        protected void onActive() {
            super.onActive();
            // This runs each time the stream goes from no active observers to some, not just the
            // first time. The slot is cleared before dispatch, so the event is not delivered
            // twice.
            if (pendingEvent != null) {
                ActionEvent event = pendingEvent;
                pendingEvent = null;
                setValue(event);
                // Resetting to null keeps LiveData from replaying the stored event to an observer
                // that attaches later.
                setValue(null);
            }
        }
    };
    /**
     * The registry owns this view model's lifecycle, and getLifecycle hands it out, so the view
     * model can serve as its own LifecycleOwner.
     */
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    public BaseViewModel(@NonNull Application application) {
        super(application);
        // RESUMED from the start means LiveData observed with getOwner() is active at once,
        // without waiting for a screen.
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Moving to DESTROYED makes LiveData remove every observer registered with this owner.
        lifecycle.setCurrentState(Lifecycle.State.DESTROYED);
    }

    /**
     * LiveData.setValue must run on the main thread, so postEvent and all its aliases must be
     * called there too.
     */
    public void postEvent(ActionEvent event) {
        // With observers registered but none active, the event is parked rather than set, and is
        // delivered on the next onActive.
        if (!events.hasActiveObservers()) {
            pendingEvent = event;
            return;
        }
        events.setValue(event);
        events.setValue(null);
    }

    /**
     * Each of these senders calls postEvent unchanged.
     */
    public void sendEvent(ActionEvent event) { postEvent(event); }
    public void sendAction(ActionEvent event) { postEvent(event); }
    public void forwardEvent(ActionEvent event) { postEvent(event); }
    public void dispatchResult(ActionEvent event) { postEvent(event); }
    public void sendNavigation(ActionEvent event) { postEvent(event); }
    public void postAction(ActionEvent event) { postEvent(event); }
    public void setActionEvent(ActionEvent event) { postEvent(event); }

    /**
     * Every getter below returns the same events instance.
     */
    public MediatorLiveData<ActionEvent> getEvents() { return events; }
    public MediatorLiveData<ActionEvent> getActionEvent() { return events; }
    public MediatorLiveData<ActionEvent> getActionEvents() { return events; }
    public MediatorLiveData<ActionEvent> events() { return events; }
    public MediatorLiveData<ActionEvent> getResult() { return events; }
    public MediatorLiveData<ActionEvent> getAction() { return events; }
    public MediatorLiveData<ActionEvent> actionEvents() { return events; }
    public MediatorLiveData<ActionEvent> actionEvent() { return events; }
    public MediatorLiveData<ActionEvent> getEventLive() { return events; }
    public MediatorLiveData<ActionEvent> getActionEventLD() { return events; }
    public MediatorLiveData<ActionEvent> getEvent() { return events; }
    public MediatorLiveData<ActionEvent> getActions() { return events; }
    public MediatorLiveData<ActionEvent> getMediator() { return events; }
    public MediatorLiveData<ActionEvent> getRequestLiveData() { return events; }
    public MediatorLiveData<ActionEvent> getState() { return events; }
    public MediatorLiveData<ActionEvent> getRequestSink() { return events; }
    public MediatorLiveData<ActionEvent> getRequestHost() { return events; }
    public MediatorLiveData<ActionEvent> getStatus() { return events; }

    public LifecycleOwner getLifecycleOwner() { return this; }
    public LifecycleOwner getOwner() { return this; }

    /**
     * The context is the Application, so it outlives any screen and suits no UI work that needs an
     * activity.
     */
    public Context getContext() { return getApplication(); }
    public Context getApp() { return getApplication(); }
    public Context getAppContext() { return getApplication(); }
}
