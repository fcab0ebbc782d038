/*
 * An image button that switches the Facebook session. A click logs out and clears the saved
 * session when one is valid; otherwise it starts authorization and saves the session on
 * completion. Each step is announced through SessionEvents. init must run before the button is
 * drawn or clicked, because showState and the click both use mFb.
 */
package can.you.drive;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.facebook.android.Facebook;

/**
 * Logs in to Facebook, or out when a session is valid, and shows which of the two a click does.
 * The session is saved by SessionStore and the screens hear of it through SessionEvents.
 */
public class LoginButton extends ImageButton {
	private Activity mActivity;
	private Facebook mFb;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Activity activity, Facebook fb) {
		mActivity = activity;
		mFb = fb;
		// mFb must already be set here, since showState reads the session from it.
		showState();
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mFb.isSessionValid()) {
					SessionEvents.onLogoutBegin();
					mFb.logout(mActivity);
					SessionStore.clear(mActivity);
					SessionEvents.onLogoutFinish();
				} else {
					mFb.authorize(mActivity, new Facebook.DialogListener() {
						public void onComplete(Bundle values) {
							SessionStore.save(mFb, mActivity);
							SessionEvents.onLoginSuccess();
						}
					});
				}
				showState();
			}
		});
	}

	private void showState() {
		setImageResource(mFb.isSessionValid() ? R.drawable.logout_button : R.drawable.login_button);
	}
}
