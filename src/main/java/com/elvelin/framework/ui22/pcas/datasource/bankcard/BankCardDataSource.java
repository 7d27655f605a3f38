/*
 * Supplies bank-card provinces and cities, two levels only, from network requests sent through
 * RequestSender. Provinces are requested once, at construction, into a single LiveData that every
 * getProvinces caller receives. Cities are requested per province code and cached, so a repeated
 * code is answered at once from memory. loadingState turns true before each request and false when
 * its reply comes.
 */
package com.elvelin.framework.ui22.pcas.datasource.bankcard;

import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.ui22.pcas.LocDataSource;
import com.elvelin.framework.ui22.pcas.PCDataSource;

import java.util.ArrayList;
import java.util.List;

import request.RequestSender;

public class BankCardDataSource implements PCDataSource {
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static BankCardDataSource instance;
    public MediatorLiveData<Boolean> loadingState = new MediatorLiveData<>();
    public MediatorLiveData<List<ProvincesRes.Province>> provincesData = new MediatorLiveData<>();
    // Cities already loaded, keyed by province code
    public SimpleArrayMap<String,List<LocDataSource.Loc>> citiesCache = new SimpleArrayMap<>();

    public BankCardDataSource() {
        // LiveData.setValue must run on the main thread, so this object has to be constructed
        // there.
        loadingState.setValue(true);
        RequestSender.send(new ProvincesReq()).observe(new Observer<ProvincesRes>() {
            @Override
            public void onChanged(ProvincesRes provincesRes) {
                loadingState.setValue(false);
                // On a null or failed reply provincesData gets no value.
                if (provincesRes != null && provincesRes.isSuccess()) {
                    provincesData.setValue(new ArrayList<>(provincesRes.Data));
                }
            }
        });
    }

    public static BankCardDataSource getInstance() {
        if (instance == null) {
            instance = new BankCardDataSource();
        }
        return instance;
    }

    @Override
    public MediatorLiveData<Boolean> getLoading() {
        return loadingState;
    }

    @Override
    public MediatorLiveData<List<LocDataSource.Loc>> getProvinces() {
        // This raw cast works because each Province implements Loc.
        return (MediatorLiveData) provincesData;
    }

    @Override
    public MediatorLiveData<List<LocDataSource.Loc>> getCites(final String code) {
        // Each call gets a new LiveData, so a caller sees only the result of its own request.
        final MediatorLiveData<List<LocDataSource.Loc>> cities = new MediatorLiveData<>();
        List<LocDataSource.Loc> data = citiesCache.get(code);
        if (data != null) {
            cities.setValue(data);
            return cities;
        }
        // Each call without a cached list sends its own request; two calls for the same code
        // before a reply both go to the network.
        loadingState.setValue(true);
        RequestSender.send(new GetCitiesReq(code)).observe(new Observer<CitiesRes>() {
            @Override
            public void onChanged(CitiesRes citiesRes) {
                loadingState.setValue(false);
                if (citiesRes != null && citiesRes.isSuccess()) {
                    ArrayList<LocDataSource.Loc> data = new ArrayList<>(citiesRes.Data);
                    // Only successful replies are cached, so after a failure the next call for
                    // that code tries again.
                    citiesCache.put(code, data);
                    cities.setValue(data);
                }
            }
        });
        return cities;
    }
}
