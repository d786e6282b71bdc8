/*
 * Stores a single user profile in a one-table SQLite database, always under id 1. saveUser
 * overwrites the previous row through a replace-on-conflict insert, and loadUser reads that row
 * back into a UserInfo. Each call opens its own database handle and closes it with
 * try-with-resources.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import model.UserInfo;

/**
 * Keeps the one registered user in SQLite; a later save replaces it.
 */
public class UserInfoLoader extends SQLiteOpenHelper {

    public UserInfoLoader(Context context) {
        // Version 1 with an empty onUpgrade: raising the version would run no migration and keep
        // the existing table as it is.
        super(context, "user_info.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here does not matter to the reader, which takes values by the SELECT's
        // order, index 0 for name through 5 for gender.
        db.execSQL("CREATE TABLE user (id INTEGER PRIMARY KEY, name TEXT, email TEXT, age INTEGER,"
                + " height INTEGER, weight INTEGER, gender INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns an empty user, with a null name, while none is saved.
     */
    public UserInfo loadUser() {
        UserInfo user = new UserInfo();
        try (SQLiteDatabase db = getReadableDatabase(); Cursor c = db.rawQuery(
                "SELECT name, email, age, height, weight, gender FROM user WHERE id = ?", new String[]{"1"})) {
            // With no row saved, the fields keep their defaults: null name and email, and 0 for
            // age, height, weight and gender.
            if (c.moveToFirst()) {
                user.setName(c.getString(0));
                user.setEmail(c.getString(1));
                user.setAge(c.getInt(2));
                user.setHeight(c.getInt(3));
                user.setWeight(c.getInt(4));
                user.setGender(c.getInt(5));
            }
        }
        return user;
    }

    /**
     * Returns whether the row was written.
     */
    public boolean saveUser(UserInfo user) {
        ContentValues values = new ContentValues();
        // The fixed id makes every save hit the same primary key, so there is never more than one
        // user row.
        values.put("id", 1);
        values.put("name", user.getName());
        values.put("email", user.getEmail());
        values.put("age", user.getAge());
        values.put("height", user.getHeight());
        values.put("weight", user.getWeight());
        values.put("gender", user.getGender());
        try (SQLiteDatabase db = getWritableDatabase()) {
            // CONFLICT_REPLACE deletes the existing id-1 row and inserts this one.
            // insertWithOnConflict returns -1 on failure, so false means nothing was written.
            return db.insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
        }
    }
}
