package br.com.obnelia.pagseguro.plugpagservice.wrapper;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "br.com.obnelia.pagseguro.plugpagservice.wrapper";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "externo";
    public static final String APP_WRAPPER_VERSION = "1.22.0";
}
