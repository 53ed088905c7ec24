package org.valdebex.wallpaper.fireworks;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen that the wallpaper picker opens. Its preferences are stored where
 * ApplicationConfig listens, so the running wallpaper applies each change at once.
 */
public class FireworksSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName(ApplicationConfig.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.fireworks_settings);
	}
}
