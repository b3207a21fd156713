package com.eltarel;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class LearnApp extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Installs the secondary dex files so classes beyond the first dex can be loaded, before
        // providers or onCreate need them.
        MultiDex.install(this);
    }
}
