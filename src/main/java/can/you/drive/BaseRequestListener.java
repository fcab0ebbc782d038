package can.you.drive;

import com.facebook.android.AsyncFacebookRunner;

/**
 * The base of the screens' listeners for Facebook requests; each gives its own onComplete.
 */
public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {
}
