package br.com.elrerel.fvandroid;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
