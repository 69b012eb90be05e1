package com.wtsdk.constant;

public class Constant {

    /** The device's OAID; empty until something sets it. */
    public static String OAID = "";

    /** The user name (gh_...) of the WeChat mini program that takes web payments: a placeholder. */
    public static final String XCX_ID = "gh_000000000000";
}
