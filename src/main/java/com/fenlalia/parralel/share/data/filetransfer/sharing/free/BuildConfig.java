package com.fenlalia.parralel.share.data.filetransfer.sharing.free;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "Near.By.Share";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.0.20";
    public static final int VERSION_CODE = 21;
}
