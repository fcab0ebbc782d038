/*
 * An activity that only shows the about layout and has no behaviour of its own.
 */
package can.you.drive;

import android.app.Activity;
import android.os.Bundle;

/**
 * The help screen.
 */
public class about extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
