/*
 * Application subclass whose onCreate only calls the platform's own onCreate and adds no startup
 * work.
 */
package com.pellaza.photo.editor;

import android.app.Application;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
