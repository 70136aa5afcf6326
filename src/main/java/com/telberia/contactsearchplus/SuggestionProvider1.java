/*
 * Answers contact searches through the older android.provider.Contacts API, adding rows built by
 * makeSuggestion to the shared suggestions cursor. Postal addresses and organizations live in
 * tables keyed by person id, so each matching row triggers a second query through
 * addSuggestionWithPersonLookup to fetch the person's name. Notes sit on the People table itself
 * and need just one query. Name and nickname searches add no rows here, and each cursor opened is
 * closed after its rows are read.
 */
package com.telberia.contactsearchplus;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Contacts;
import android.text.TextUtils;

class SuggestionProvider1 extends SuggestionProvider {

	SuggestionProvider1(Context ctx) {
		super(ctx);
	}

	@Override
	protected String getPeoplePictureUriFormat() {
		// Gives a format string whose %s takes a person id; with id 42 it becomes the People
		// content URI followed by /42/photo/data.
		return Contacts.People.CONTENT_URI + "/%s/photo/data";
	}

	@Override
	public void getPeopleByNames(String text, MatrixCursor suggestions) {
		return;
	}

	@Override
	public void getPeopleByPostalAddresses(String text, MatrixCursor suggestions) {
		// Contact method rows carry only the person id and the data text, so the name has to come
		// from a later lookup.
		String[] projection = new String[] { Contacts.People._ID, Contacts.ContactMethods.PERSON_ID, Contacts.ContactMethods.DATA };
		StringBuilder selection = new StringBuilder();
		selection.append(Contacts.ContactMethodsColumns.KIND);
		selection.append("=");
		selection.append(Contacts.KIND_POSTAL);
		// The kind test is and-ed with the match clause, and the parentheses keep the whole clause
		// under that test even if it holds or terms, so only postal entries pass.
		selection.append(" and (");
		addSqlMatchExpression(selection, Contacts.ContactMethods.DATA, text);
		selection.append(")");
		Cursor cursor = _contentResolver.query(Contacts.ContactMethods.CONTENT_URI, projection, selection.toString(),
				null, Contacts.People.DEFAULT_SORT_ORDER);
		while (cursor.moveToNext()) {
			// Each matching address costs one more query, to fetch the owning person's name.
			addSuggestionWithPersonLookup(suggestions, 
			        cursor.getString(cursor.getColumnIndex(Contacts.ContactMethods.PERSON_ID)),
			        cursor.getString(cursor.getColumnIndex(Contacts.ContactMethods.DATA)));
		}
		cursor.close();
	}

	@Override
	public void getPeopleByOrganizations(String text, MatrixCursor suggestions) {
		String[] projection = new String[] { Contacts.Organizations._ID, Contacts.Organizations.PERSON_ID,
				Contacts.Organizations.COMPANY, Contacts.Organizations.TITLE };
		StringBuilder selection = new StringBuilder();
		// A row matches on either field, so a title hit still counts when the company does not
		// match.
		addSqlMatchExpression(selection, Contacts.Organizations.COMPANY, text);
		selection.append(" or ");
		addSqlMatchExpression(selection, Contacts.Organizations.TITLE, text);
		// ASC binds only to the primary flag; company and title sort in the default ascending
		// order.
		String sortOrder = Contacts.Organizations.COMPANY + ", " + Contacts.Organizations.TITLE + ", "
				+ Contacts.Organizations.ISPRIMARY + " ASC";
		Cursor cursor = _contentResolver.query(Contacts.Organizations.CONTENT_URI, projection, selection.toString(), null, sortOrder);
		while (cursor.moveToNext()) {
			String searchText = cursor.getString(cursor.getColumnIndex(Contacts.Organizations.COMPANY));
			String title = cursor.getString(cursor.getColumnIndex(Contacts.Organizations.TITLE));
			if (!TextUtils.isEmpty(title)) {
				// With a company and title the text reads like "Acme (Engineer)", with no company
				// just the title; an empty or null title adds nothing.
				searchText = TextUtils.isEmpty(searchText) ? title : searchText + " (" + title + ")"; 
			}
			addSuggestionWithPersonLookup(suggestions, 
					cursor.getString(cursor.getColumnIndex(Contacts.Organizations.PERSON_ID)), searchText);
		}
		cursor.close();
	}

	@Override
	public void getPeopleByNotes(String text, MatrixCursor suggestions) {
		// Notes are a People column, so id, name and note come back in one row and no person
		// lookup is needed.
		String[] projection = new String[] { Contacts.People._ID, Contacts.People.NAME, Contacts.People.NOTES };
		StringBuilder selection = new StringBuilder();
		addSqlMatchExpression(selection, Contacts.People.NOTES, text);
		Cursor cursor = _contentResolver.query(Contacts.People.CONTENT_URI, projection, selection.toString(),
				null, Contacts.People.DEFAULT_SORT_ORDER);
		while (cursor.moveToNext()) {
			suggestions.addRow(makeSuggestion(
			        cursor.getString(cursor.getColumnIndex(Contacts.People._ID)),
			        cursor.getString(cursor.getColumnIndex(Contacts.People.NAME)),
			        cursor.getString(cursor.getColumnIndex(Contacts.People.NOTES))));
		}
		cursor.close();
	}

	@Override
	public void getPeopleByNicknames(String text, MatrixCursor suggestions) {
		return;
	}

	/**
	 * Queries the single person URI for personId (for example .../people/42) and adds one row with
	 * that person's name. It falls back to the matched text when the name is null or empty, such
	 * as an unnamed person found by address. If the person row is missing, nothing is added.
	 */
	private void addSuggestionWithPersonLookup(MatrixCursor suggestions, 
			String personId, String textToMatch) {
		String[] projection = new String[] { Contacts.People._ID, Contacts.People.NAME };
		String where = null;
		String[] whereParams = null;
		String sortOrder = null;
		Cursor cursor = _contentResolver.query(
				Uri.withAppendedPath(Contacts.People.CONTENT_URI, personId),
				projection, where, whereParams, sortOrder);
		if (cursor.moveToFirst()) {
			String name = cursor.getString(cursor.getColumnIndex(Contacts.People.NAME));
			if (TextUtils.isEmpty(name)) {
				name = textToMatch;
			}
			suggestions.addRow(makeSuggestion(personId, name, textToMatch));
		}
		cursor.close();//Need to close a cursor we have opened ourselves.
	}
}
