package com.elvelin.framework.util;

import androidx.collection.ArrayMap;
import androidx.lifecycle.d0_2;

import java.util.Collection;

public class ObserverManager{
    public ArrayMap<Object, d0_2> liveDataMap = new ArrayMap<>();

    public d0_2 getOrCreateLiveData(Object key){
        // One entry per key, created on first request and kept until remove.
        d0_2 liveData = liveDataMap.get(key);
        if(liveData == null){
            liveData = new d0_2();
            liveDataMap.put(key, liveData);
        }
        return liveData;

    }

    public void dispatch(Object task){
        Collection<d0_2> values = liveDataMap.values();
        // Sends the same task to every registered entry.
        for(d0_2 l : values){
            if(l != null)
                l.n(task);
        }
    }

    public void remove(Object key){
        // A later getOrCreateLiveData for this key creates a fresh instance.
        liveDataMap.remove(key);
    }
}
