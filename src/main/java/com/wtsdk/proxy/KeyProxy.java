/*
 * Holds the app's settings in a single enum instance whose public String fields readKeyToProxy
 * fills from the assets file wtsdk.properties, read as UTF-8. Fields are matched to keys by their
 * exact names through reflection, so renaming a field changes which key fills it. Until
 * readKeyToProxy runs, each field is null.
 */
package com.wtsdk.proxy;

import android.content.Context;

import com.wtsdk.tools.Logger;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The app's settings, read from assets/wtsdk.properties: each key fills the field of its name.
 */
public enum KeyProxy {
    INSTANCE;

    public String web_url;
    public String initUrl;
    public String cid;
    public String gametag;
    public String trackid;
    public String wx_app_id;
    public String wx_app_partnerid;
    public String qq_app_id;
    public String wb_app_id;
    public String wb_app_redirect_url;
    public String wb_app_scope;

    public void readKeyToProxy(Context context) {
        Properties properties = new Properties();
        try (Reader reader = new InputStreamReader(context.getAssets().open("wtsdk.properties"), StandardCharsets.UTF_8)) {
            properties.load(reader);
            // getFields also returns the public INSTANCE constant, and the String type check skips
            // it, so only the settings fields are set.
            for (Field field : KeyProxy.class.getFields()) {
                if (field.getType() == String.class) {
                    // A key missing from the file sets its field to an empty string rather than
                    // leaving it null.
                    field.set(this, properties.getProperty(field.getName(), ""));
                }
            }
        } catch (Exception e) {
            // A missing or unreadable file leaves the fields as they were; the error shows only in
            // a Logger line, which prints only while logging is enabled.
            Logger.info("WT_SDK", "read wtsdk.properties failed: " + e);
        }
    }
}
