/*
 * Routes the system's contact intents: a view intent opens the matching contact in the platform
 * contacts screen, and a search intent is passed on to ContactList with its query. The activity
 * finishes at the end of onCreate in every case, so it never shows a list of its own.
 */
package com.telberia.contactsearchplus;

import android.app.Activity;
import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

/**
 * Entry point for contact search intent.
 *
 */
public class ContactForwarder extends ListActivity {

    /**
     * Called when the activity is first entered.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Intent i;
        super.onCreate(savedInstanceState);

        i = getIntent();
        String action = i.getAction();
        if (action.equals(Intent.ACTION_VIEW)) {
        	showContact(this, i.getData());
        } else if (action.equals(Intent.ACTION_SEARCH)) {
    		i = new Intent(this, ContactList.class);
        	i.setAction(Intent.ACTION_SEARCH);
        	i.putExtra(SearchManager.QUERY, getIntent().getStringExtra(SearchManager.QUERY));
        	startActivity(i);
        }
        finish();
    }
    
    public static void showContact(Activity context, Uri i) {
    	if (i == null) {
    		return;
    	}
    	ContactsActivityUri cau;
    	// Releases 1.x use the older Contacts API; all others, 10 and up too, use ContactsContract.
    	if (Build.VERSION.RELEASE.startsWith("1.")) {
    		cau = new ContactsActivityUri();
    	} else {
    		cau = new ContactsActivityUri2();
    	}
		// The whole string of the given URI is appended as a path; for data "42" on a newer
		// release this gives the contacts content URI ending in /42.
		Uri uri = Uri.withAppendedPath(cau.getUri(), i.toString());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
    }
}
