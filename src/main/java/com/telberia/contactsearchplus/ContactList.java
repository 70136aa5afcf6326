package com.telberia.contactsearchplus;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

/**
 * Activity for displaying a list of contacts and search suggestions.
 *
 */
public class ContactList extends ListActivity {
	
    /** Called when the activity is first entered. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView or the call throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.contact_list);
        
        final Intent intent = getIntent();
        final String action = intent.getAction();
        // Throws if started without an action; any action other than search closes the activity at
        // once.
        if (action.equals(Intent.ACTION_SEARCH)) {
        	String query = intent.getStringExtra(SearchManager.QUERY);
        	new SearchContactsTask().execute(query);
        } else {
        	// This should never happen
        	finish();
        }
    }

    /**
     * Called when the user clicks on one of the search results.
     *
     * @param position Position in the list where user clicked on.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	// Retrieve full contact id from the hidden column of the cursor
    	Cursor cursor = (Cursor)l.getItemAtPosition(position);
    	// Reads the hidden intent-data column, which makeSuggestion fills with the contact id.
    	String contact = cursor.getString(cursor.getColumnIndex(
    			SearchManager.SUGGEST_COLUMN_INTENT_DATA));
        ContactForwarder.showContact(this, Uri.parse(contact));
		// The list closes once the chosen contact is shown.
		finish();
    }
    
    /**
     * Populates the search result list by using a cursor adapter.
     */
    private void fillData(Cursor c) {
        ContactAdapter dataAdapter = new ContactAdapter(this, c);
		setListAdapter(dataAdapter);
    }
    
    /**
     * AsyncTask for executing the contacts search in a separate thread.
     *
     */
    private class SearchContactsTask extends AsyncTask<String, Void, Cursor> {
        @Override
        public void onPreExecute() {
            ContactList.this.setWorking(true);
        }

        @Override
        protected Cursor doInBackground(String... args) {
        	// Will run in a separate thread
        	SuggestionProvider sp = SuggestionProvider.getInstance(ContactList.this);
        	// Only the first argument is used as the query.
        	return sp.getSuggestions(args[0]);
        }
        
        @Override
        protected void onPostExecute(Cursor cursor)
        {
        	// Runs on the UI thread, so the adapter can be set here directly.
        	ContactList.this.fillData(cursor);
        	ContactList.this.setWorking(false);
        }
    }
    
    /**
     * Called when an asynchronous task starts or stops.
     * 
     * @param working True if an asynchronous operation is running and the
     * spinner must be shown, false otherwise.
     */
    public void setWorking(boolean working) {
        if (working) {
            setProgressBarIndeterminateVisibility(true);
        	setProgressBarVisibility(true);
        } else {
        	setProgressBarVisibility(false);
            setProgressBarIndeterminateVisibility(false);
        }
    }
}
