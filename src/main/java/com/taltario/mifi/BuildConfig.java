package com.taltario.mifi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
