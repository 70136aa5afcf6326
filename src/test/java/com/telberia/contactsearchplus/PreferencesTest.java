/*
 * Checks the launcher's Preferences screen. It should show one check box per searchable field plus
 * whole-word-only, store a box's new state when tapped, and open Help on its News tab only on the
 * first start or after a version change. The Help menu item should open Help with no news flag in
 * any other case.
 */
package com.telberia.contactsearchplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class PreferencesTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The launch intent resolves to the Preferences activity, which is returned shown and started.
	 */
	private Preferences launch() throws Exception {
		return Phone.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	@Test
	public void launcherShowsTheFieldsAndStoresAnUncheckedBox() throws Exception {
		Preferences home = launch();
		String[] keys = { Preferences.KEY_POSTAL_ADDRESSES, Preferences.KEY_ORGANIZATIONS,
				Preferences.KEY_NOTES, Preferences.KEY_NICKNAMES, Preferences.KEY_WHOLE_WORD_ONLY };
		for (String key : keys) {
			CheckBoxPreference box = (CheckBoxPreference) home.findPreference(key);
			// The three-argument assertEquals expects true for every field box and false only for
			// whole-word-only, which is off by default.
			assertEquals(key, !key.equals(Preferences.KEY_WHOLE_WORD_ONLY), box.isChecked());
		}
		// Row 1 is Postal addresses, under the first category's header.
		home.getListView().performItemClick(null, 1, 1);
		// The default of true in the read means false can only come from the click storing the
		// unchecked state.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app)
				.getBoolean(Preferences.KEY_POSTAL_ADDRESSES, true));
	}

	@Test
	public void firstStartOpensHelpOnNewsOnce() throws Exception {
		launch();
		Intent help = Phone.started();
		assertEquals(Help.class.getName(), help.getComponent().getClassName());
		assertTrue(help.getBooleanExtra(Help.SHOW_NEWS, false));
		assertEquals(app.getString(R.string.newsText), help.getStringExtra(Help.TAB_NEWS));
		launch();
		// The second launch starts nothing, so the first start has been recorded.
		assertNull(Phone.started());
	}

	@Test
	public void menuOpensHelpOnNewsOnceForEachNewVersion() throws Exception {
		Preferences home = launch();
		// This consumes the first-start Help intent, so each later started() returns the intent
		// the menu item produced.
		Phone.started();
		RoboMenu menu = new RoboMenu(app);
		home.onCreateOptionsMenu(menu);
		MenuItem item = menu.getItem(0);
		assertEquals(app.getString(R.string.help), item.getTitle());
		home.onOptionsItemSelected(item);
		// The version was already seen at first start, so the menu opens Help without SHOW_NEWS.
		assertFalse(Phone.started().hasExtra(Help.SHOW_NEWS));

		// Raising versionCode makes the app look newly updated. The next selection shows the news
		// once and the one after that does not.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode++;
		home.onOptionsItemSelected(item);
		assertTrue(Phone.started().getBooleanExtra(Help.SHOW_NEWS, false));
		home.onOptionsItemSelected(item);
		assertFalse(Phone.started().hasExtra(Help.SHOW_NEWS));
	}
}
