/*
 * Stand-in for the Facebook SDK's AsyncFacebookRunner: a graph request for a post id answers
 * with that post, as the stand-in Facebook published it, in JSON.
 */
package com.facebook.android;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncFacebookRunner {
	public interface RequestListener {
		void onComplete(String response, Object state);
	}

	public AsyncFacebookRunner(Facebook facebook) {
		// The posts live in the stand-in Facebook class itself.
	}

	/**
	 * Answers synchronously here, whereas the SDK's runner makes the request on a separate thread.
	 */
	public void request(String graphPath, RequestListener listener) {
		JSONObject json = new JSONObject();
		try {
			json.put("id", graphPath);
			Bundle post = Facebook.posts.get(graphPath);
			if (post != null) {
				for (String key : post.keySet()) {
					json.put(key, post.getString(key));
				}
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		listener.onComplete(json.toString(), null);
	}
}
