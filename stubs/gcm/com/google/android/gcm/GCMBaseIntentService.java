/*
 * Stand-in for the GCM client library's base service (com.google.android.gcm), which no package
 * registry serves. Only registration is handled: the id that GCMRegistrar.register hands over is
 * kept by the registrar, then passed to the app's onRegistered.
 */
package com.google.android.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class GCMBaseIntentService extends Service {

    protected abstract void onRegistered(Context context, String registrationId);

    /**
     * Calls onRegistered on the main thread; the library calls it on an IntentService worker
     * thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
        GCMRegistrar.setRegistrationId(this, registrationId);
        onRegistered(this, registrationId);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
