package com.dalsanix.mifigame;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
