/*
 * Gives view models one UI-event stream whose value is held only briefly.
 */
package com.elvelin.framework.common.mvvm;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.annotation.NonNull;

public class BaseViewModel extends AndroidViewModel {

    private MediatorLiveData<UiEvent> state = new MediatorLiveData<>();

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    public MediatorLiveData<UiEvent> getState() {
        return state;
    }

    protected void emitState(UiEvent uiEvent){
        state.setValue(uiEvent);
        // Resetting at once means active observers get the event and then null, while a later
        // subscriber sees null instead of the old event.
        state.setValue(null);
    }
}
