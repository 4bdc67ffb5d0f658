/*
 * Called once for each registration answer. Each call overwrites the application's single token
 * field, so the newest id is the one the next login sends.
 */
package com.telviza.hyundai;

import android.content.Context;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * Receives GCM's answer to HyundaiApplication.register(): the registration id becomes the device
 * token that login sends.
 */
public class GCMIntentService extends GCMBaseIntentService
{
	@Override
	protected void onRegistered(Context context, String registrationId)
	{
		((HyundaiApplication)getApplication()).strDeviceToken = registrationId;
	}
}
