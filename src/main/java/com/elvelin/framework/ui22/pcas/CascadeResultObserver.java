package com.elvelin.framework.ui22.pcas;

import androidx.core.util.Pair;
import androidx.lifecycle.Observer;

import java.util.List;

/**
 * Forwards one loaded list to cascadeResult tagged with its level, for example (1, cities) after a
 * province is chosen.
 */
class CascadeResultObserver implements Observer<List<LocDataSource.Loc>> {

    final CascadeListener cascadeListener;
    final int level;

    public CascadeResultObserver(CascadeListener cascadeListener, int level) {
        this.cascadeListener = cascadeListener;
        this.level = level;
    }

    @Override
    public void onChanged(List<LocDataSource.Loc> locs) {
        // Detached after the first list so each request publishes once.
        cascadeListener.viewModel.cascadeResult.removeSource(cascadeListener.loadNextLevel);
        cascadeListener.viewModel.cascadeResult.setValue(new Pair<>(level, locs));
    }
}
