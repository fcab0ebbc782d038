package can.you.drive;

import com.facebook.android.Facebook;

/**
 * The base of the screens' listeners for Facebook dialogs; each gives its own onComplete.
 */
public abstract class BaseDialogListener implements Facebook.DialogListener {
}
