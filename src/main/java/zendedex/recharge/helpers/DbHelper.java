/*
 * Keeps operator names and codes in one SQLite table, each row tagged with a mode, through a
 * single process-wide helper. Callers can clear a mode before inserting its list; names come back
 * in insertion order, and a name and mode map back to a code.
 */
package zendedex.recharge.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The operators of each mode, as the server sent them at sign-in.
 */
public class DbHelper extends SQLiteOpenHelper {

	private static DbHelper instance;

	/**
	 * Synchronized lazy singleton built on the application context, so an activity passed in is
	 * not held after it ends.
	 */
	public static synchronized DbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DbHelper(context.getApplicationContext());
		}
		return instance;
	}

	private DbHelper(Context context) {
		super(context, "zendedex.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE operators (name TEXT, code TEXT, mode TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// each map holds one operator as {name: code}
	public void insertOperators(ArrayList<HashMap<String, String>> operators, String mode) {
		SQLiteDatabase db = getWritableDatabase();
		// Every entry of every map becomes its own row, so a map with two entries gives two
		// operators; rows go in one at a time, without a transaction.
		for (HashMap<String, String> operator : operators) {
			for (Map.Entry<String, String> e : operator.entrySet()) {
				ContentValues values = new ContentValues();
				values.put("name", e.getKey());
				values.put("code", e.getValue());
				values.put("mode", mode);
				db.insert("operators", null, values);
			}
		}
	}

	public void clearOperators(String mode) {
		getWritableDatabase().delete("operators", "mode = ?", new String[] { mode });
	}

	public ArrayList<String> fetchOperatorsByMode(String mode) {
		ArrayList<String> names = new ArrayList<String>();
		Cursor c = getReadableDatabase().query("operators", new String[] { "name" },
				"mode = ?", new String[] { mode }, null, null, "rowid");
		while (c.moveToNext()) {
			names.add(c.getString(0));
		}
		c.close();
		return names;
	}

	public String fetchOperatorCode(String name, String mode) {
		// Stays "" when no row matches; if a name repeats within a mode, the code of one matching
		// row is returned.
		String code = "";
		Cursor c = getReadableDatabase().query("operators", new String[] { "code" },
				"name = ? AND mode = ?", new String[] { name, mode }, null, null, null);
		if (c.moveToFirst()) {
			code = c.getString(0);
		}
		c.close();
		return code;
	}
}
