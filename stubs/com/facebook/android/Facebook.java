/*
 * Stand-in for the Facebook SDK's Facebook class: the sign-in and posting service can't be had
 * here. Only the members the app calls. authorize gives a session at once; dialog publishes a
 * post into this stand-in's memory while the session is valid, where AsyncFacebookRunner.request
 * finds it.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Facebook {
	private static final long SESSION_MILLIS = 60 * 60 * 1000;
	static final Map<String, Bundle> posts = new HashMap<String, Bundle>();
	private final String appId;
	private String accessToken;
	private long accessExpires;

	public interface DialogListener {
		void onComplete(Bundle values);
	}

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, DialogListener listener) {
		accessToken = appId + "|" + UUID.randomUUID();
		accessExpires = System.currentTimeMillis() + SESSION_MILLIS;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		// authorize completes at once, so no login screen's result is pending.
	}

	/**
	 * Only clears the token and expiry, whereas the SDK's logout also clears cookies and asks the
	 * server to end the session.
	 */
	public void logout(Context context) {
		accessToken = null;
		accessExpires = 0;
	}

	public boolean isSessionValid() {
		// An expiry of 0 makes the session invalid here, whereas the SDK treats 0 as never
		// expiring.
		return accessToken != null && System.currentTimeMillis() < accessExpires;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	/** Publishes the post the parameters describe; the listener gets its post_id, or none without a session. */
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		Bundle values = new Bundle();
		if (isSessionValid()) {
			String postId = Integer.toString(posts.size() + 1);
			posts.put(postId, new Bundle(parameters));
			values.putString("post_id", postId);
		}
		listener.onComplete(values);
	}
}
