/*
 * Keeps one MutableLiveData per key and broadcasts values to all of them. A caller gets or creates
 * the LiveData for its key and observes it; dispatch sets the same task on every entry, and remove
 * drops a key so it no longer receives dispatches.
 */
package com.elvelin.framework.util;

import androidx.collection.ArrayMap;
import androidx.lifecycle.MutableLiveData;

import java.util.Collection;

public class ObserverManager{
    public ArrayMap<Object, MutableLiveData> liveDataMap = new ArrayMap<>();

    public MutableLiveData getOrCreateLiveData(Object key){
        MutableLiveData liveData = liveDataMap.get(key);
        if(liveData == null){
            liveData = new MutableLiveData();
            liveDataMap.put(key, liveData);
        }
        return liveData;

    }

    public void dispatch(Object task){
        Collection<MutableLiveData> values = liveDataMap.values();
        for(MutableLiveData l : values){
            // LiveData.setValue must run on the main thread, so dispatch must too.
            if(l != null)
                l.setValue(task);
        }
    }

    public void remove(Object key){
        liveDataMap.remove(key);
    }
}
