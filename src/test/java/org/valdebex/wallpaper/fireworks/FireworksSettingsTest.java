package org.valdebex.wallpaper.fireworks;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Opens the settings screen as the wallpaper picker does, and makes changes on it as a user
 * would, by clicking its lists.
 */
@RunWith(RobolectricTestRunner.class)
public class FireworksSettingsTest {
	final FireworksSettings settings = Robolectric.buildActivity(FireworksSettings.class).setup().get();
	final PreferenceScreen root = settings.getPreferenceScreen();
	final SharedPreferences prefs = settings.getSharedPreferences(ApplicationConfig.SHARED_PREFS_NAME, 0);
	final ApplicationConfig config = new ApplicationConfig(settings);

	/** Opens a sub-screen by clicking it, and gives the list that it shows. */
	ListView open(int screen) {
		settings.getListView().performItemClick(null, screen, 0);
		return (ListView) ((PreferenceScreen) root.getPreference(screen)).getDialog().findViewById(android.R.id.list);
	}

	static <T extends View> T find(View v, Class<T> type) {
		if(type.isInstance(v)) return type.cast(v);
		for(int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if(found != null) return found;
		}
		return null;
	}

	@Test
	public void screenHoldsEveryKeyAndAppliesEachChangeAtOnce() {
		int[] titles = { R.string.amountScreenTitle, R.string.sizeScreenTitle, R.string.typeScreenTitle,
				R.string.backgroundScreenTitle, R.string.colorScreenTitle, R.string.miscellaneousScreenTitle };
		assertEquals(titles.length, root.getPreferenceCount());
		for(int i = 0; i < titles.length; i++) {
			assertEquals(settings.getString(titles[i]), root.getPreference(i).getTitle());
		}
		String[] sliders = { "minFireworks", "maxFireworks", "spawnRate", "baseSize", "sizeVariation",
				"avgExplodeHeight", "spreadExplodeHeight", "colorBrightness", "frameSkipAmount" };
		String[] checkBoxes = { "enaSingleColor", "enaTwoColor", "enaThreeColor", "enaStar", "enaSunburst",
				"enaHeart", "useBGImage", "bgImageInFront", "fixedColors", "paletteEnaRed", "paletteEnaYellow",
				"paletteEnaGreen", "paletteEnaCyan", "paletteEnaBlue", "paletteEnaMagenta", "paletteEnaWhite",
				"useSparkles", "useStreaking", "useFrameSkipping" };
		String[] lists = { "particleSize", "bgImageChoice", "updateRate" };
		for(String key : sliders) assertTrue(key, root.findPreference(key) instanceof SliderPreference);
		for(String key : checkBoxes) assertTrue(key, root.findPreference(key) instanceof CheckBoxPreference);
		for(String key : lists) assertTrue(key, root.findPreference(key) instanceof ListPreference);

		// Hearts, on the type screen, are switched on.
		assertEquals(false, config.USE_HEART);
		open(2).performItemClick(null, 5, 0);
		assertEquals(true, prefs.getBoolean("enaHeart", false));
		assertEquals(true, config.USE_HEART);

		// The slowest frame rate, from the list on the miscellaneous screen.
		open(5).performItemClick(null, 4, 0);
		AlertDialog dialog = (AlertDialog) ((ListPreference) root.findPreference("updateRate")).getDialog();
		dialog.getListView().performItemClick(null, 4, 0);
		// The list closes its dialog, which stores the choice, through a post to the dialog's view
		// that is left unrun here; it is closed as that post would.
		dialog.dismiss();
		shadowOf(getMainLooper()).idle();
		assertEquals("100", prefs.getString("updateRate", null));
		assertEquals(100, config.UPDATE_RATE);
	}

	@Test
	public void sliderShowsTheValueOnABarFromMinToMaxAndSavesEachMove() {
		// The average explosion height: 60 by default, from 10 to 90.
		open(1).performItemClick(null, 3, 0);
		SliderPreference slider = (SliderPreference) root.findPreference("avgExplodeHeight");
		SeekBar bar = find(slider.getDialog().getWindow().getDecorView(), SeekBar.class);
		TextView value = (TextView) ((ViewGroup) bar.getParent()).getChildAt(0);
		assertEquals("60", value.getText().toString());
		assertEquals(80, bar.getMax());
		assertEquals(50, bar.getProgress());

		bar.setProgress(20);
		assertEquals("30", value.getText().toString());
		assertEquals(30, prefs.getInt("avgExplodeHeight", 0));
		assertEquals(30, config.AVG_EXPLODE_HEIGHT);
	}
}
