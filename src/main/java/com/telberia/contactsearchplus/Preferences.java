/*
 * Shows the settings screen loaded from the preferences XML and opens the Help activity in two
 * cases: from the options menu, and on its own the first time this screen is created. The default
 * shared preferences hold a first-use flag and the last version code whose news was shown.
 * showHelp reads and updates that code, so the news tab opens first at most once for each newer
 * version code. The public keys name the search settings that SuggestionProvider reads.
 */
package com.telberia.contactsearchplus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Preferences activity class.
 *
 */
public class Preferences extends PreferenceActivity {

	private static final String KEY_IS_VIRGIN = "isVirgin";
	private static final String KEY_LAST_NEWS_SHOWN = "lastNewsVersion";
	public static final String KEY_NICKNAMES = "nicknames";
	public static final String KEY_NOTES = "notes";
	public static final String KEY_ORGANIZATIONS = "organizations";
	public static final String KEY_POSTAL_ADDRESSES = "postalAddresses";
	public static final String KEY_WHOLE_WORD_ONLY = "wholeWordOnly";
	
	private static final int MENU_HELP = 50;

	private static final int VALUE_LAST_NEWS_NEVER = -1;
    
	private SharedPreferences _preferences;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        
        _preferences = PreferenceManager.getDefaultSharedPreferences(this);
        
        // Check if the user has ever used the application and, if not, display
        // a little help on first use
        boolean isVirgin = _preferences.getBoolean(KEY_IS_VIRGIN, true);
        // The flag is saved as false before help is shown, so any later creation of this screen
        // skips the automatic help.
        if (isVirgin) {
        	// Mark user as non-virgin
        	SharedPreferences.Editor prefEditor = _preferences.edit();
        	prefEditor.putBoolean(KEY_IS_VIRGIN, false);
        	prefEditor.commit();
        	
        	// Display help
        	showHelp();
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // MENU_HELP is the id that onOptionsItemSelected matches to open help; any other id goes
        // to the superclass.
        MenuItem helpItem = menu.add(Menu.NONE, MENU_HELP, Menu.NONE, R.string.help);
        helpItem.setIcon(android.R.drawable.ic_menu_help);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
    	case MENU_HELP:
    		showHelp();
    		return true;
    	}
    	return super.onOptionsItemSelected(item);
    }
    
    /**
     * Displays help activity with help, news and about for current version.
     */
    private void showHelp() {
		Intent i = new Intent(this, Help.class);
		i.putExtra(Help.TAB_HELP, getString(R.string.helpText));
		i.putExtra(Help.TAB_NEWS, getString(R.string.newsText));
		i.putExtra(Help.TAB_ABOUT, getString(R.string.aboutText));
		
		// Change "news" to default tab if first time shown for current version
		int lastNewsVersion = _preferences.getInt(KEY_LAST_NEWS_SHOWN, VALUE_LAST_NEWS_NEVER);
		// If the package lookup fails, this stays -1, which is never greater than the stored
		// value, so the news tab is not forced. Example: stored 3 and installed code 4 means the
		// news tab opens first and 4 is stored, so the next help opens on the help tab.
		int thisVersion = VALUE_LAST_NEWS_NEVER;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            thisVersion = pi.versionCode;
        } catch (PackageManager.NameNotFoundException nnfe) {
            Log.e(getClass().getName(), "package info", nnfe);
        }
		if (thisVersion > lastNewsVersion) {
			i.putExtra(Help.SHOW_NEWS, true);
			// Mark this version as shown to user
        	SharedPreferences.Editor prefEditor = _preferences.edit();
        	prefEditor.putInt(KEY_LAST_NEWS_SHOWN, thisVersion);
        	prefEditor.commit();
		}
		
		startActivity(i);
    }
}
