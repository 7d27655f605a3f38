/*
 * Runs whenever any of the four selections changes. It requests the list for the first level that
 * has no selection yet, but only if the data source type and the configured depth reach that
 * level. The result goes into the view model's cascadeResult through a CascadeResultObserver
 * tagged with that level.
 */
package com.elvelin.framework.ui22.pcas;

import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.util.LD;

import java.util.List;

class CascadeListener implements LD.OnChanged4<LocDataSource.Loc, LocDataSource.Loc, LocDataSource.Loc, LocDataSource.Loc> {
    final PcasViewModel viewModel;
    final LocDataSource dataSource;
    final int level;
    /**
     * This is the latest request started; CascadeResultObserver reads it in its constructor, so it
     * must be set before that observer is built.
     */
    public MutableLiveData<List<LocDataSource.Loc>> loadNextLevel;

    public CascadeListener(PcasViewModel viewModel, LocDataSource dataSource, int level) {
        this.viewModel = viewModel;
        this.dataSource = dataSource;
        this.level = level;
    }

    @Override
    public void onChanged(LocDataSource.Loc pvc, LocDataSource.Loc ct, LocDataSource.Loc ara, LocDataSource.Loc str) {
        int nextLevel = -1;
        if (pvc == null) {
            loadNextLevel = dataSource.getProvinces();
            nextLevel = 0;
        } else if (ct == null && dataSource instanceof PCDataSource && level > 1) {
            nextLevel = 1;
            loadNextLevel = ((PCDataSource) dataSource).getCites(pvc.getCode());
        } else if (ara == null && dataSource instanceof PCADataSource && level > 2) {
            nextLevel = 2;
            loadNextLevel = ((PCADataSource) dataSource).getAreas(pvc.getCode(), ct.getCode());
        } else if (str == null && dataSource instanceof PCASDataSource && level > 3) {
            nextLevel = 3;
            loadNextLevel = ((PCASDataSource) dataSource).getStreets(pvc.getCode(), ct.getCode(), ara.getCode());
        }

        // A value of -1 means every shown level already has a selection, so no request is made.
        if (nextLevel != -1) {
            viewModel.cascadeResult.addSource(loadNextLevel, new CascadeResultObserver(this, nextLevel));
        }
    }
}
