package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push client's GCMBaseIntentService: an IntentService that hands each intent
 * of the push protocol to the app by its action. A registration answer without an id (the only
 * kind here, as no push service registers this device) reaches onError.
 */
public abstract class GCMBaseIntentService extends IntentService {

	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	/**
	 * Sender ids are ignored here; the library keeps them for getSenderIds.
	 */
	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		if (intent == null)
			return;
		Context context = getApplicationContext();
		if (ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(context, intent);
		} else if (ACTION_REGISTRATION.equals(intent.getAction())) {
			String id = intent.getStringExtra("registration_id");
			String unregistered = intent.getStringExtra("unregistered");
			if (id != null)
				onRegistered(context, id);
			else if (unregistered != null)
				onUnregistered(context, unregistered);
			else {
				String error = intent.getStringExtra("error");
				// Errors go straight to onError here; the library retries SERVICE_NOT_AVAILABLE
				// with backoff if onRecoverableError allows.
				onError(context, error != null ? error : "SERVICE_NOT_AVAILABLE");
			}
		}
	}
}
