package com.galsabex.xiaoliangshipments.driver;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
