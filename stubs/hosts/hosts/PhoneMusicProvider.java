/*
 * Host stand-in (not part of the app): the phone's music library. Android's media provider answers
 * MediaStore.Audio queries on a phone; under Robolectric this provider, registered at MediaStore's
 * authority by AppHost, answers them from an in-memory SQLite copy of a few audio files.
 */
package hosts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class PhoneMusicProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, artist TEXT, artist_id INTEGER, composer TEXT, title TEXT,"
				+ " _data TEXT, _display_name TEXT, album_id INTEGER, album TEXT, duration INTEGER, date_added TEXT,"
				+ " is_music INTEGER, is_notification INTEGER, is_alarm INTEGER, is_podcast INTEGER, is_ringtone INTEGER,"
				+ " year INTEGER, bookmark INTEGER)");
		db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT, album_art TEXT)");
		return true;
	}

	private String table(Uri uri) {
		return uri.getPath().contains("/albums") ? "albums" : "audio";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
