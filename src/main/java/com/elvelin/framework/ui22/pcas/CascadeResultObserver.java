/*
 * Delivers one loaded list to cascadeResult as a (level, list) pair, then stops listening to that
 * request.
 */
package com.elvelin.framework.ui22.pcas;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.List;

class CascadeResultObserver implements Observer<List<LocDataSource.Loc>> {

    final CascadeListener cascadeListener;
    final int level;
    // The request this observer is added to: the listener's loadNextLevel moves on to the next one.
    final LiveData<List<LocDataSource.Loc>> source;

    public CascadeResultObserver(CascadeListener cascadeListener, int level) {
        this.cascadeListener = cascadeListener;
        this.level = level;
        this.source = cascadeListener.loadNextLevel;
    }

    @Override
    public void onChanged(List<LocDataSource.Loc> locs) {
        // Detaching first makes each request report once, even if its LiveData is set again later,
        // as the shared province list can be.
        cascadeListener.viewModel.cascadeResult.removeSource(source);
        cascadeListener.viewModel.cascadeResult.setValue(new Pair<>(level, locs));
    }
}
