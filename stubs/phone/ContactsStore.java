package phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the phone's contacts store, which is not here: an in-memory SQLite database that
 * answers the app's queries (its projections, selections and sort orders run as SQL) under the
 * authority it is registered with: com.android.contacts (ContactsContract) or contacts (the older
 * Contacts API). Tables: data, people, contact_methods, organizations, and photos (_id, data) for
 * the photos of those that have one. It is filled through insert on content://AUTHORITY/TABLE.
 */
public class ContactsStore extends ContentProvider {
	private SQLiteDatabase _db;

	@Override
	public boolean onCreate() {
		_db = SQLiteDatabase.create(null);
		_db.execSQL("create table data (_id integer primary key, contact_id integer, mimetype text,"
				+ " display_name text, data1 text, data4 text)");
		_db.execSQL("create table people (_id integer primary key, name text, notes text)");
		_db.execSQL("create table contact_methods (_id integer primary key, person integer,"
				+ " kind integer, data text)");
		_db.execSQL("create table organizations (_id integer primary key, person integer,"
				+ " company text, title text, isprimary integer)");
		_db.execSQL("create table photos (_id integer primary key, data blob)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		List<String> path = uri.getPathSegments();
		String table = path.get(0);
		if (table.equals("contact_methods")) {
			// The app sorts contact methods by their person's name.
			table = "(select m.*, p.name from contact_methods m left join people p on p._id = m.person)";
		}
		if (path.size() > 1) {
			// This replaces any selection the caller passed, unlike the real contacts provider,
			// which combines it with the id.
			selection = "_id = ?";
			selectionArgs = new String[] { path.get(1) };
		}
		return _db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	/** Opens contacts/ID/photo or people/ID/photo/data; FileNotFoundException where there is none. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Cursor c = _db.rawQuery("select data from photos where _id = ?",
				new String[] { uri.getPathSegments().get(1) });
		byte[] photo = c.moveToFirst() ? c.getBlob(0) : null;
		c.close();
		if (photo == null) {
			throw new FileNotFoundException("No photo for " + uri);
		}
		try {
			File file = File.createTempFile("photo", ".png", getContext().getCacheDir());
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(photo);
			}
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		} catch (IOException e) {
			throw new FileNotFoundException(e.toString());
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return Uri.withAppendedPath(uri, String.valueOf(_db.insert(uri.getLastPathSegment(), null, values)));
	}

	@Override
	public String getType(Uri uri) {
		// This gives null for every URI, unlike the real contacts provider, which reports a MIME
		// type.
		return null;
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
