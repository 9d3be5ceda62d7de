package com.lanlevo.heartbeats;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
