package com.velvinia.tarmo.drums;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen: the "serverIP" preference that DrumActivity reads at each start.
 */
public class preferenceActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These preferences are stored in the default shared preferences.
		addPreferencesFromResource(R.xml.preferences);
	}
}
