/*
 * The app's content provider for the shop-demo number. generateRandomNo makes a new random number,
 * keeps it in a private SharedPreferences file and returns it; RetailModeApp puts it into the
 * "randomno" extra of its shopdemo_on and shopdemo_off broadcasts. A query, which the manifest
 * allows only to holders of Manifest.permission.READ, answers with the number generated last in
 * one row of the column "randomno".
 */
package kr.co.mivovex.RetailMode.Galaxy_A5_RMS;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.security.SecureRandom;

public class shopdemoCP extends ContentProvider {
	public static final String KEY_RANDOM_NO = "randomno";
	private static final String preferences_name = "shopdemo";

	/** Makes, stores and returns a new random number. */
	public static int generateRandomNo(Context context) {
		int randomNo = new SecureRandom().nextInt(Integer.MAX_VALUE);
		context.getSharedPreferences(preferences_name, Context.MODE_PRIVATE)
				.edit().putInt(KEY_RANDOM_NO, randomNo).commit();
		return randomNo;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int randomNo = getContext().getSharedPreferences(preferences_name, Context.MODE_PRIVATE).getInt(KEY_RANDOM_NO, 0);
		MatrixCursor cursor = new MatrixCursor(new String[] { KEY_RANDOM_NO });
		cursor.addRow(new Object[] { randomNo });
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
