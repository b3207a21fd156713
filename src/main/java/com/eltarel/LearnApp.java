package com.eltarel;

import android.app.Application;
import android.support.multidex.MultiDex;

public class LearnApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // Installs the secondary dex files so classes beyond the first dex can be loaded.
        MultiDex.install(this);
    }
}
