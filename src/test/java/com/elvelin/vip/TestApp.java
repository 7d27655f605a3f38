package com.elvelin.vip;

import com.elvelin.framework.activity.CommonViewModel;
import com.elvelin.framework.activity.GlobalData;
import com.elvelin.framework.boot.App;
import com.elvelin.framework.boot.GlobalDataMiddleware;

/**
 * App as the host creates it, with the process-wide state dropped first: each test is a new
 * process start.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        CommonViewModel.instance = null;
        GlobalData.instance = null;
        GlobalDataMiddleware.dataLoaded = false;
        super.onCreate();
    }
}
