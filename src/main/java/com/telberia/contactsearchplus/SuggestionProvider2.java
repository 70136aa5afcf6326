/*
 * Answers the same contact searches through ContactsContract, reading the shared Data table, where
 * each row is one piece of contact data tagged by a MIME type. Names, addresses, notes and
 * nicknames go through getPeopleByData with the column and MIME type to match. Organizations need
 * their own query so company and title can be joined into one text. Each result row already
 * carries the contact id and display name, so no second lookup is needed. Every matching data row
 * adds its own suggestion, so one contact can appear several times.
 */
package com.telberia.contactsearchplus;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

class SuggestionProvider2 extends SuggestionProvider {

	SuggestionProvider2(Context ctx) {
		super(ctx);
	}

	@Override
	protected String getPeoplePictureUriFormat() {
		// Format string whose %s takes a contact id; id 42 gives the Contacts content URI followed
		// by /42/photo.
		return ContactsContract.Contacts.CONTENT_URI + "/%s/photo";
	}

	@Override
	public void getPeopleByNames(String text, MatrixCursor suggestions) {
		// People search for a specific name matching the search key
		getPeopleByData(text, suggestions, ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
		        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
	}

	@Override
	public void getPeopleByPostalAddresses(String text, MatrixCursor suggestions) {
		getPeopleByData(text, suggestions, ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, 
				ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
	}

	@Override
	public void getPeopleByOrganizations(String text, MatrixCursor suggestions) {
		
        // MIMETYPE is fetched so that rows of other data kinds can be dropped in the loop below.
        String[] projection = new String[] {
	        ContactsContract.Data.CONTACT_ID,
	        ContactsContract.Data.MIMETYPE,
	        ContactsContract.Data.DISPLAY_NAME,
	        ContactsContract.CommonDataKinds.Organization.COMPANY,
	        ContactsContract.CommonDataKinds.Organization.TITLE
        };
		StringBuilder selection = new StringBuilder();
		addSqlMatchExpression(selection, 
				ContactsContract.CommonDataKinds.Organization.COMPANY, text);
		// Company and title are generic data columns shared by every kind in the Data table, so
		// this clause can also match rows that are not organizations.
		selection.append(" or ");
		addSqlMatchExpression(selection, 
				ContactsContract.CommonDataKinds.Organization.TITLE, text);

	    // Sorting by display name orders suggestions by contact name rather than by company.
	    String sortOrder = ContactsContract.Data.DISPLAY_NAME + " ASC";
        Cursor cursor = _contentResolver.query(ContactsContract.Data.CONTENT_URI,
	                projection, selection.toString(), null, sortOrder);
        while (cursor.moveToNext()) {
	        String mimetype = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
	        // Only organization rows pass; for example, a note whose text sits in the same column
	        // as the company would match the SQL but is skipped here.
	        if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimetype)) {
	            String companyName = cursor.getString(
	                    cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
	            String jobTitle = cursor.getString(
	                    cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
	            String textToMatch = companyName;
	            if (!TextUtils.isEmpty(jobTitle)) {
	            	// With a company and title the text reads like "Acme (Engineer)", with no
	            	// company just the title; an empty or null title adds nothing.
	            	textToMatch = TextUtils.isEmpty(textToMatch) ? jobTitle : textToMatch + " (" + jobTitle + ")";
	            }
	            suggestions.addRow(makeSuggestion(
	                    cursor.getString(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID)), 
	                    cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME)),
	                    textToMatch));
	        }
        }
        cursor.close();
	}

	@Override
	public void getPeopleByNotes(String text, MatrixCursor suggestions) {
		getPeopleByData(text, suggestions, ContactsContract.CommonDataKinds.Note.NOTE, 
				ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
	}

	@Override
	public void getPeopleByNicknames(String text, MatrixCursor suggestions) {
		getPeopleByData(text, suggestions, ContactsContract.CommonDataKinds.Nickname.NAME, 
				ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
	}

	/**
	 * dataColumnName is both projected and matched, and mimeType must not be null because equals
	 * is called on it. For example, with Nickname.NAME and the nickname MIME type, a nickname row
	 * matching the text yields a suggestion of contact id, display name and the nickname itself.
	 */
	public void getPeopleByData(String text, MatrixCursor suggestions,
			String dataColumnName, String mimeType) {
		String[] projection = new String[] {
		        ContactsContract.Data.CONTACT_ID,
		        ContactsContract.Data.MIMETYPE,
		        ContactsContract.Data.DISPLAY_NAME,
		        dataColumnName
		};
		StringBuilder selection = new StringBuilder();
		addSqlMatchExpression(selection, dataColumnName, text);
		String sortOrder = ContactsContract.Data.DISPLAY_NAME + " ASC";
		Cursor cursor = _contentResolver.query(ContactsContract.Data.CONTENT_URI,
				projection ,selection.toString(), null, sortOrder);
		while (cursor.moveToNext()) {
			String mimetype = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
			// The selection does not test the MIME type, so rows of other kinds whose shared
			// column matches come back and are dropped here. A null MIME type in the cursor simply
			// fails the test.
			if (mimeType.equals(mimetype)) {
				suggestions.addRow(makeSuggestion(
						cursor.getString(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID)), 
						cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME)),
						cursor.getString(cursor.getColumnIndex(dataColumnName))));
			}
		}
		cursor.close();
	}
}
