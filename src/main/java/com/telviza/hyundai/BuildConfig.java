package com.telviza.hyundai;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
