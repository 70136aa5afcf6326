package com.telberia.contactsearchplus;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;

import java.util.Formatter;

/**
 * Definition of the interface implemented by suggestion provider classes,
 * which search the Contacts database and return results in proper structure.
 *
 */
abstract class SuggestionProvider {
	/**
	 * Characters treated as word boundaries in whole-word matching.
	 */
	private static final String PUNCTUATIONS = " .,/?!@#$%^&*()\n\r";
	private static final String[] SUGGESTION_COLUMNS = {
		BaseColumns._ID, // Contact ID
		SearchManager.SUGGEST_COLUMN_TEXT_1, // Contact name
		SearchManager.SUGGEST_COLUMN_TEXT_2, // Searchable field
		SearchManager.SUGGEST_COLUMN_ICON_1, // Contact picture URI
		SearchManager.SUGGEST_COLUMN_SHORTCUT_ID, // Full contact ID
		SearchManager.SUGGEST_COLUMN_INTENT_DATA, // Full contact ID for legacy API
	};
	
    private final StringBuilder _pictureUriBuilder = new StringBuilder();
    private final Formatter _pictureUriFormatter = new Formatter(_pictureUriBuilder);
	protected ContentResolver _contentResolver;
	private SharedPreferences _preferences;
	
	protected SuggestionProvider(final Context ctx) {
		_contentResolver = ctx.getContentResolver();
		_preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
	}
	
	public static SuggestionProvider getInstance(final Context ctx) {
		// API level 4 and below use SuggestionProvider1; later levels use SuggestionProvider2.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT) {
			return new SuggestionProvider1(ctx);
		} else {
			return new SuggestionProvider2(ctx);
		}
	}
	
	/**
	 * Returns a cursor over all contacts whose fields match query, depending on the
	 * user preferences.
	 *
	 * @param q A not normalized query
	 */
	public Cursor getSuggestions(String q) {
		// A null query becomes empty; lowercasing lets matching ignore case.
		String query = q == null ? "" : q.toLowerCase();
		MatrixCursor suggestions = new MatrixCursor(SUGGESTION_COLUMNS);
		// Name search runs only on API level 8 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			getPeopleByNames(query, suggestions);
		}
        // Each searchable field defaults to enabled when its preference has never been set.
        if (_preferences.getBoolean(Preferences.KEY_POSTAL_ADDRESSES, true)) {
            getPeopleByPostalAddresses(query, suggestions);
        }
        if (_preferences.getBoolean(Preferences.KEY_ORGANIZATIONS, true)) {
            getPeopleByOrganizations(query, suggestions);
        }
        if (_preferences.getBoolean(Preferences.KEY_NOTES, true)) {
            getPeopleByNotes(query, suggestions);
        }
        if (_preferences.getBoolean(Preferences.KEY_NICKNAMES, true)) {
            getPeopleByNicknames(query, suggestions);
        }
        return suggestions;
	}
	
	/**
	 * This method is required in order to query the supplier for corresponding contact.
	 * 
	 * We don't support this, thus the implementation is no-op.
	 */
	public Cursor refreshShortcut(String shortcutId) {
		return null;
	}
	
	public abstract void getPeopleByNames(final String query, MatrixCursor suggestions);
	
	public abstract void getPeopleByPostalAddresses(final String query, MatrixCursor suggestions);

	public abstract void getPeopleByOrganizations(final String query, MatrixCursor suggestions);
	
	public abstract void getPeopleByNicknames(final String query, MatrixCursor suggestions);
	
	public abstract void getPeopleByNotes(final String query, MatrixCursor suggestions);
	
	protected abstract String getPeoplePictureUriFormat();
	
	protected void addSqlMatchExpression(final StringBuilder selection, final String column,
			final String query) {
		// Whole-word mode builds four GLOB tests: word at end, in middle, at start, or the whole
		// value.
		if (_preferences.getBoolean(Preferences.KEY_WHOLE_WORD_ONLY, false)) {
			final StringBuilder escapable = new StringBuilder();
			// Ends with the word
			selection.append("lower(").append(column).append(") GLOB lower(");
			escapable.append("*[").append(PUNCTUATIONS).append("]")
				.append(query);
			selection.append(DatabaseUtils.sqlEscapeString(escapable.toString()))
				.append(") or lower(").append(column);
			// Contains the word
			selection.append(") GLOB lower(");
			// Extends the "ends with" pattern, giving e.g. "*[ ...]bob[ ...]*" for query "bob".
			escapable.append("[").append(PUNCTUATIONS).append("]*");
			selection.append(DatabaseUtils.sqlEscapeString(escapable.toString()))
				.append(") or lower(").append(column);
			// Starts with the word
			selection.append(") GLOB lower(");
			// Cleared and rebuilt so the "starts with" pattern has no leading wildcard.
			escapable.delete(0, escapable.length())
				.append(query)
				.append("[").append(PUNCTUATIONS).append("]*");
			selection.append(DatabaseUtils.sqlEscapeString(escapable.toString())).append(")");
			// Exact word
			selection.append(" or lower(").append(column).append(") = ")
				.append(DatabaseUtils.sqlEscapeString(query));
		} else {
			// Just check if it contains a substring
			selection.append(column).append(" like ")
				.append(DatabaseUtils.sqlEscapeString("%" + query + "%"));
		}
	}
	
	protected Object[] makeSuggestion(final String id, final String name, final String metadata) {
		// Builder and formatter are shared instance state, so this method must not be called from
		// several threads at once.
		_pictureUriBuilder.delete(0, _pictureUriBuilder.length());
        _pictureUriFormatter.format(getPeoplePictureUriFormat(), id);
        final String[] suggestion = new String[] {
        		id, /* BaseColumns._ID */
        		name, /* SearchManager.SUGGEST_COLUMN_TEXT_1 */
        		metadata, /* SearchManager.SUGGEST_COLUMN_TEXT_2 */
        		_pictureUriBuilder.toString(), /* SearchManager.SUGGEST_COLUMN_ICON_1 */
        		null, /* SearchManager.SUGGEST_COLUMN_SHORTCUT_ID */
        		id, /* SearchManager.SUGGEST_COLUMN_INTENT_DATA */
        };
        return suggestion;
	}
}
