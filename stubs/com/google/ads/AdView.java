/*
 * Stand-in for the ad service's banner view (com.google.ads.AdView): the ad service can't be had
 * here, so the banner is an empty view of the size and colour the layout gives it.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		// No ad service: nothing is loaded.
	}
}
