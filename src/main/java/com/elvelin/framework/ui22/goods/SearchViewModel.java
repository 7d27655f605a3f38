/*
 * Keeps search history as a list of strings in LiveData and persists it as JSON in the private
 * "search" SharedPreferences under "search_records". History is read once in the constructor and
 * written only in onCleared, so changes made in between stay in memory until the view model is
 * cleared.
 */
package com.elvelin.framework.ui22.goods;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import base.BaseViewModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchViewModel extends BaseViewModel {
    public MutableLiveData<List<String>> searchRecords;

    public SearchViewModel(@NonNull Application application) {
        super(application);
        searchRecords = new MutableLiveData<>();
        searchRecords.setValue(loadRecords());
    }

    @Override
    public void onCleared() {
        saveRecords();
        super.onCleared();
    }

    public void clearRecords() {
        // Sets null rather than an empty list; the next addSearchRecord then starts a fresh list.
        searchRecords.setValue(null);
    }

    public List<String> loadRecords() {
        SharedPreferences sp = getApplication().getSharedPreferences("search", Context.MODE_PRIVATE);
        String json = sp.getString("search_records", null);
        Type type = new TypeToken<List<String>>() {
        }.getType();
        return (List<String>) GsonUtil.fromJsonType(json, type);
    }

    public void addSearchRecord(String r) {
        List<String> list = searchRecords.getValue();
        if (list == null) {
            list = new ArrayList<>();
        }
        // Removing before inserting keeps each keyword once and moves a repeated one to the front.
        // For example, ["a","b"] plus "b" gives ["b","a"]. The list has no size limit.
        list.remove(r);
        list.add(0, r);
        // The list is changed in place, so setValue is what notifies observers.
        searchRecords.setValue(list);
    }

    public void saveRecords() {
        SharedPreferences sp = getApplication().getSharedPreferences("search", Context.MODE_PRIVATE);
        sp.edit().putString("search_records", GsonUtil.toJson(searchRecords.getValue())).apply();
    }
}
