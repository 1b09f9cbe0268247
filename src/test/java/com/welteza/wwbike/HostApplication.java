package com.welteza.wwbike;

import java.io.File;

/**
 * The host's part of starting MyApplication in Robolectric: Robolectric leaves nativeLibraryDir
 * null, and Fresco's SoLoader builds a File from it in Fresco.initialize.
 */
public class HostApplication extends MyApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = new File(System.getProperty("java.io.tmpdir")).getPath();
        super.onCreate();
    }
}
