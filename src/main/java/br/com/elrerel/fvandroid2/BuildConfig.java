package br.com.elrerel.fvandroid2;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
