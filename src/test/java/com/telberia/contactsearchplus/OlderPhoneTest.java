/*
 * Runs search and result opening as on Android 1.6, where contacts come from the older Contacts
 * API tables people, contact_methods and organizations instead of ContactsContract data rows. Each
 * test starts from the same two people: Alice with two postal addresses, an email and a primary
 * organization, and Bob with notes and one address. The checks show which fields are searched and
 * how a chosen result is turned into a person URI.
 */
package com.telberia.contactsearchplus;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Contacts;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import phone.Phone;

/** Android 1.6, the older Contacts API. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class OlderPhoneTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void androidOneSix() {
		// SDK_INT is set to 4 by reflection so the app takes its older-API path. ShadowBuild
		// cannot set this value.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 4);
		ShadowBuild.setVersionRelease("1.6");
		Phone.startContactsStore();
		Phone.insert(Contacts.AUTHORITY, "people", "_id", 1, "name", "Alice Baker");
		Phone.insert(Contacts.AUTHORITY, "people", "_id", 2, "name", "Bob Harbour", "notes", "Dock pilot");
		// Bob's address is inserted before Alice's, yet results list Alice first, so result order
		// does not follow insertion order.
		Phone.insert(Contacts.AUTHORITY, "contact_methods", "person", 2, "kind", Contacts.KIND_POSTAL,
				"data", "1 Dock Lane");
		Phone.insert(Contacts.AUTHORITY, "contact_methods", "person", 1, "kind", Contacts.KIND_POSTAL,
				"data", "2 Dock Lane");
		Phone.insert(Contacts.AUTHORITY, "contact_methods", "person", 1, "kind", Contacts.KIND_EMAIL,
				"data", "harbour@dock.example");
		Phone.insert(Contacts.AUTHORITY, "organizations", "person", 1, "company", "Harbour Works",
				"title", "Pilot", "isprimary", 1);
	}

	@Test
	public void searchFindsPeopleByAddressOrganizationAndNotesButNotByName() {
		SuggestionProvider sp = SuggestionProvider.getInstance(app);
		assertEquals(Arrays.asList("Alice Baker | 2 Dock Lane | 1", "Bob Harbour | 1 Dock Lane | 2",
				"Bob Harbour | Dock pilot | 2"), SearchTest.rows(sp.getSuggestions("dock")));
		assertEquals(Arrays.asList("Alice Baker | Harbour Works (Pilot) | 1"),
				SearchTest.rows(sp.getSuggestions("harbour")));
		// Every "dock" match is a whole word, so turning whole-word-only on must leave all three
		// rows.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(Preferences.KEY_WHOLE_WORD_ONLY, true).commit();
		assertEquals(Arrays.asList("Alice Baker | 2 Dock Lane | 1", "Bob Harbour | 1 Dock Lane | 2",
				"Bob Harbour | Dock pilot | 2"), SearchTest.rows(sp.getSuggestions("dock")));
	}

	@Test
	public void openingAResultShowsThePerson() throws Exception {
		Phone.start(new Intent(Intent.ACTION_VIEW, Uri.parse("2")).setClass(app, ContactForwarder.class));
		assertEquals("content://contacts/people/2", Phone.started().getDataString());
	}
}
