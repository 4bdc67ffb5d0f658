/*
 * Stand-in for the GCM client library's registrar (com.google.android.gcm), which no package
 * registry serves; Google's push service can't be reached here. It holds only the members that
 * HyundaiApplication calls. register hands a new registration id for this device to the app's
 * GCMIntentService, as GCM's answer would arrive; the id is kept in the app's preferences, empty
 * until registered.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    static final String EXTRA_REGISTRATION_ID = "registration_id";
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /** Every device this stand-in runs on can register. */
    public static void checkDevice(Context context) {
    }

    /** The manifest is the project's own; nothing is checked here. */
    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    /**
     * senderId is ignored and the id is made locally, whereas the library requests one from
     * Google's servers.
     */
    public static void register(Context context, String senderId) {
        Intent answer = new Intent()
                .setClassName(context, context.getPackageName() + ".GCMIntentService")
                .putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
        context.startService(answer);
    }

    /**
     * Clears the id at once; the library clears it only when Google's answer arrives.
     */
    public static void unregister(Context context) {
        preferences(context).edit().remove(PROPERTY_REG_ID).commit();
    }

    static void setRegistrationId(Context context, String registrationId) {
        preferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
