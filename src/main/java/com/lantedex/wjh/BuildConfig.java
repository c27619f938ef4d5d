package com.lantedex.wjh;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
