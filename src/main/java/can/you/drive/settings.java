/*
 * Shows the preferences defined in the settings XML. The result code is set to 2 as soon as the
 * screen is created, so any return from it, even by back, reports 2.
 */
package can.you.drive;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Units, and whether a fixed country is used instead of the carrier's and which one. main reads
 * the preferences again when this screen returns result code 2.
 */
public class settings extends PreferenceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		setResult(2);
	}
}
