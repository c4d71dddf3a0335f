package org.talbedex.fpd.demo.ccf1edit;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
