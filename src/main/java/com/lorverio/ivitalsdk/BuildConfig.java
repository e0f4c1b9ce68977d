package com.lorverio.ivitalsdk;

// Automatically generated file. DO NOT MODIFY

@SuppressWarnings("all")
/**
 * The Build configuration file class containing information about the project's build
 */
public final class BuildConfig {

    public final static boolean DEBUG = true;
    public final static String LIBRARY_PACKAGE_NAME = "com.lorverio.ivitalsdk";

    public final static String BUILD_TYPE = "debug";
    public final static int VERSION_CODE = 40;
    public final static String VERSION_NAME = "1.1.34";
}
