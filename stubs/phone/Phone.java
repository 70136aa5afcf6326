package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ListActivity;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.TwoStatePreference;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telberia.contactsearchplus.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the phone for the start (mvn -q test -Dtest=Phone -Dquery=TEXT): fills the contacts store
 * stand-in with stubs/contacts.txt, opens the launcher activity, sends the query to the app's
 * search as the phone's search does, prints the result list and taps its first row. The tests use
 * its helpers to do the phone's part the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {

	/** Registers the stand-in contacts store under both APIs' authorities. */
	public static void startContactsStore() {
		Robolectric.setupContentProvider(ContactsStore.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(ContactsStore.class, Contacts.AUTHORITY);
	}

	/** Inserts a row of column, value pairs into a table of the stand-in. */
	public static void insert(String authority, String table, Object... columnsAndValues) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			values.putObject((String) columnsAndValues[i], columnsAndValues[i + 1]);
		}
		app().getContentResolver().insert(Uri.parse("content://" + authority + "/" + table), values);
	}

	/** Adds a ContactsContract data row of one contact. */
	public static void addData(long id, String name, String mimetype, String data1, String data4) {
		insert(ContactsContract.AUTHORITY, "data", "contact_id", id, "display_name", name,
				"mimetype", mimetype, "data1", data1, "data4", data4);
	}

	/** Starts an activity as the system does for an intent that names it, and shows it. */
	public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The intent that an activity started last, or null. */
	public static Intent started() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Sends a query to the app's searchable activity, follows it into the result list and
	 * waits for the background search. */
	public static ListActivity search(String query) throws Exception {
		Intent search = new Intent(Intent.ACTION_SEARCH).setPackage(app().getPackageName())
				.putExtra(SearchManager.QUERY, query);
		search.setComponent(search.resolveActivity(app().getPackageManager()));
		start(search);
		ListActivity list = start(started());
		// This waits at most about 5 seconds (500 × 10 ms), then returns the list even without an
		// adapter.
		for (int i = 0; i < 500 && list.getListAdapter() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list;
	}

	/** A result row as the list shows it: name, matched text, and photo or app icon. */
	public static String row(ListView lv, int position) {
		View v = lv.getAdapter().getView(position, null, lv);
		Bitmap icon = ((BitmapDrawable) ((ImageView) v.findViewById(android.R.id.icon1)).getDrawable()).getBitmap();
		Bitmap appIcon = ((BitmapDrawable) app().getDrawable(R.drawable.icon)).getBitmap();
		return ((TextView) v.findViewById(android.R.id.text1)).getText() + " | "
				+ ((TextView) v.findViewById(android.R.id.text2)).getText() + " | "
				+ (icon.sameAs(appIcon) ? "app icon" : "photo " + icon.getWidth() + "x" + icon.getHeight());
	}

	/** Taps a result row. */
	public static void tap(ListView lv, int position) {
		ListAdapter adapter = lv.getAdapter();
		lv.performItemClick(adapter.getView(position, null, lv), position, adapter.getItemId(position));
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void print(PreferenceGroup group, String indent) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			String box = p instanceof TwoStatePreference
					? (((TwoStatePreference) p).isChecked() ? "[x] " : "[ ] ") : "";
			System.out.println(indent + box + p.getTitle() + (p.getSummary() == null ? "" : ": " + p.getSummary()));
			if (p instanceof PreferenceGroup) {
				print((PreferenceGroup) p, indent + "  ");
			}
		}
	}

	@Test
	@SuppressWarnings("deprecation")
	public void start() throws Exception {
		startContactsStore();
		Path dir = Paths.get("stubs");
		for (String line : Files.readAllLines(dir.resolve("contacts.txt"))) {
			String[] f = line.split("\\|");
			if (line.startsWith("#")) {
				continue;
			} else if (f[1].equals("photo")) {
				insert(ContactsContract.AUTHORITY, "photos", "_id", f[0], "data", Files.readAllBytes(dir.resolve(f[2])));
			} else {
				addData(Long.parseLong(f[0]), f[1], f[2], f[3], f.length > 4 ? f[4] : null);
			}
		}

		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		PreferenceActivity home = start(launcher);
		System.out.println("== " + home.getTitle());
		print(home.getPreferenceScreen(), "");
		Intent help = started();
		System.out.println("It opens " + help.getComponent().getShortClassName()
				+ (help.getBooleanExtra("showNews", false) ? " on its News tab" : ""));

		String query = System.getProperty("query", "");
		ListView lv = search(query).getListView();
		System.out.println("== Search for \"" + query + "\": " + lv.getCount() + " results");
		for (int i = 0; i < lv.getCount(); i++) {
			System.out.println(row(lv, i));
		}
		if (lv.getCount() > 0) {
			tap(lv, 0);
			Intent view = started();
			System.out.println("Tapping the first row starts " + view.getAction() + " " + view.getData());
		}
	}
}
