package com.brarilin.framework.base;

import android.app.Application;

import java.util.Locale;

/**
 * Application base of the framework: keeps the running application for code that has no Context
 * at hand, and the language the app runs in.
 */
public class BaseApplication extends Application {

    public static BaseApplication sBaseApplication;

    public String mAppLanguage;

    @Override
    public void onCreate() {
        super.onCreate();
        sBaseApplication = this;
        mAppLanguage = Locale.getDefault().getLanguage();
    }
}
