/*
 * Answers the system search box's suggestion requests: the first path segment picks between
 * refreshing one shortcut and running a text query, and both go to the SuggestionProvider got from
 * getInstance on each call. Nothing is prepared in onCreate. The provider is read-only, so insert,
 * delete and update all throw UnsupportedOperationException.
 */
package com.telberia.contactsearchplus;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Content provider that answers the phone's search box with contact suggestions.
 *
 */
public class SearchSuggestionProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SuggestionProvider sp = SuggestionProvider.getInstance(getContext());
		// The path is search_suggest_query[/<text>] or search_suggest_shortcut/<id>.
		String last = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : "";
		if (SearchManager.SUGGEST_URI_PATH_SHORTCUT.equals(uri.getPathSegments().get(0))) {
			return sp.refreshShortcut(last);
		}
		return sp.getSuggestions(last);
	}

	@Override
	public String getType(Uri uri) {
		// Every URI, query or shortcut, reports the suggestion MIME type.
		return SearchManager.SUGGEST_MIME_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
