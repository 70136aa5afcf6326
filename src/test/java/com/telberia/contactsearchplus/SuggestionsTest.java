/*
 * Drives the full suggestion path. The provider authority is read from the searchable XML and a
 * suggestion query URI is sent through the ContentResolver. A chosen suggestion's id is then
 * passed to ContactForwarder, which should open that contact and finish. A view intent with no
 * data should start nothing and still finish.
 */
package com.telberia.contactsearchplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Note;

import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void searchBoxGetsSuggestionsAndAChosenOneOpensTheContact() throws Exception {
		Phone.startContactsStore();
		Phone.addData(7, "Dana Eve", Note.CONTENT_ITEM_TYPE, "Harbour pilot", null);
		XmlResourceParser searchable = app.getResources().getXml(R.xml.searchable);
		// This skips ahead to the root element's start tag, since attributes are read from the tag
		// the parser is on.
		while (searchable.next() != XmlPullParser.START_TAG) {
		}
		String authority = searchable.getAttributeValue("http://schemas.android.com/apk/res/android",
				"searchSuggestAuthority");
		// The query text goes in the last path segment, as the search box sends it.
		Uri query = Uri.parse("content://" + authority + "/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/pilot");
		assertEquals(Arrays.asList("Dana Eve | Harbour pilot | 7"),
				SearchTest.rows(app.getContentResolver().query(query, null, null, null, null)));

		// "7" is the suggestion's intent data, and the forwarder maps it to contacts/7.
		Activity forwarder = Phone.start(new Intent(Intent.ACTION_VIEW, Uri.parse("7"))
				.setClass(app, ContactForwarder.class));
		Intent view = Phone.started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("content://com.android.contacts/contacts/7", view.getDataString());
		assertTrue(forwarder.isFinishing());
	}

	@Test
	public void viewWithoutDataStartsNothing() throws Exception {
		Activity forwarder = Phone.start(new Intent(Intent.ACTION_VIEW).setClass(app, ContactForwarder.class));
		// With no data there is nothing to forward, so no activity starts, but the forwarder still
		// finishes.
		assertNull(Phone.started());
		assertTrue(forwarder.isFinishing());
	}
}
