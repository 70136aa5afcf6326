/*
 * Runs the app's contact search on ContactsContract data rows for three contacts, a photo for
 * contact 1, and several data kinds. It checks the rows each query returns, how they are shown in
 * the result list, what tapping a row opens, and how the per-field and whole-word preferences
 * narrow the matches. rows turns a suggestion cursor into comparable strings and is shared with
 * the other search tests.
 */
package com.telberia.contactsearchplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The name and matched text of each suggestion, then its intent data. */
	static List<String> rows(Cursor c) {
		List<String> rows = new ArrayList<>();
		while (c.moveToNext()) {
			rows.add(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)) + " | "
					+ c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)) + " | "
					+ c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
		}
		c.close();
		return rows;
	}

	private List<String> search(String query) {
		return rows(SuggestionProvider.getInstance(app).getSuggestions(query));
	}

	@Before
	public void contacts() {
		Phone.startContactsStore();
		// A 4x4 PNG stored as photos row 1 gives contact 1 a photo. The other contacts have none
		// and so show the app icon.
		Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xffcc3333);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		Phone.insert(ContactsContract.AUTHORITY, "photos", "_id", 1, "data", png.toByteArray());
		Phone.addData(1, "Alice Baker", StructuredPostal.CONTENT_ITEM_TYPE, "12 Harbour Road", null);
		Phone.addData(1, "Alice Baker", Organization.CONTENT_ITEM_TYPE, "Acme", "Engineer");
		Phone.addData(2, "Bob Baker", StructuredName.CONTENT_ITEM_TYPE, "Bob Baker", null);
		Phone.addData(2, "Bob Baker", Note.CONTENT_ITEM_TYPE, "Met at the harbour", null);
		Phone.addData(3, "Bobby Cole", StructuredName.CONTENT_ITEM_TYPE, "Bobby Cole", null);
		Phone.addData(3, "Bobby Cole", Nickname.CONTENT_ITEM_TYPE, "Cap", null);
		// The email contains "harbour" but must not match. That is why a search for "harbour"
		// yields exactly two rows.
		Phone.addData(3, "Bobby Cole", Email.CONTENT_ITEM_TYPE, "bobby@harbour.example", null);
	}

	@Test
	public void searchListsMatchesWithPhotoOrAppIcon() throws Exception {
		// Matching ignores case: "harbour" finds "12 Harbour Road" and "Met at the harbour".
		ListActivity list = Phone.search("harbour");
		assertEquals(Arrays.asList("Alice Baker | 12 Harbour Road | photo 4x4",
				"Bob Baker | Met at the harbour | app icon"),
				Arrays.asList(Phone.row(list.getListView(), 0), Phone.row(list.getListView(), 1)));
		assertEquals(2, list.getListView().getCount());
	}

	@Test
	public void tappingARowOpensTheContactAndClosesTheList() throws Exception {
		ListActivity list = Phone.search("harbour");
		// Row 1 is Bob Baker, so the opened URI ends in contact id 2.
		Phone.tap(list.getListView(), 1);
		Intent view = Phone.started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("content://com.android.contacts/contacts/2", view.getDataString());
		assertTrue(list.isFinishing());
	}

	@Test
	public void aFieldSwitchedOffIsNotSearched() {
		String[] keys = { Preferences.KEY_POSTAL_ADDRESSES, Preferences.KEY_ORGANIZATIONS,
				Preferences.KEY_NOTES, Preferences.KEY_NICKNAMES };
		String[] rows = { "Alice Baker | 12 Harbour Road | 1", "Alice Baker | Acme (Engineer) | 1",
				"Bob Baker | Met at the harbour | 2", "Bobby Cole | Cap | 3" };
		// "a" matches names and every field, so all four field rows appear among the results along
		// with name rows.
		List<String> all = search("a");
		assertTrue(all.containsAll(Arrays.asList(rows)));
		for (int i = 0; i < keys.length; i++) {
			// clear() resets every preference to its default first, so in each pass only keys[i]
			// is off. For example, the notes pass drops exactly "Bob Baker | Met at the harbour |
			// 2" and leaves the rest in the same order.
			PreferenceManager.getDefaultSharedPreferences(app).edit().clear().putBoolean(keys[i], false).commit();
			List<String> expected = new ArrayList<>(all);
			expected.remove(rows[i]);
			assertEquals(keys[i], expected, search("a"));
		}
	}

	@Test
	public void wholeWordOnlyMatchesWholeWords() {
		// By default "Bob" matches inside words, so "Bobby Cole" is found as well.
		assertEquals(Arrays.asList("Bob Baker | Bob Baker | 2", "Bobby Cole | Bobby Cole | 3"), search("Bob"));
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(Preferences.KEY_WHOLE_WORD_ONLY, true).commit();
		// Whole-word-only keeps "Bob Baker" and drops "Bobby Cole", where "Bob" is only a prefix.
		assertEquals(Arrays.asList("Bob Baker | Bob Baker | 2"), search("Bob"));
	}

	@Test
	public void anOrganizationReadsCompanyAndTitle() {
		Phone.addData(2, "Bob Baker", Organization.CONTENT_ITEM_TYPE, "Dock Works", null);
		// The title (data4) is searched too, and "Acme (Engineer)" shows company and title. Bob's
		// organization has a null title, so it reads just "Dock Works".
		assertEquals(Arrays.asList("Alice Baker | Acme (Engineer) | 1"), search("engineer"));
		assertEquals(Arrays.asList("Bob Baker | Dock Works | 2"), search("dock"));
	}
}
