/*
 * Opens a SQLite database with one events table of id and blob payload; any version upgrade drops
 * the table and recreates it, discarding stored events. The companion's schemaVersion is 1.
 */
package storage

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class EventStoreOpenHelper(schemaVersion: Int, context: Context, name: String) :
    SQLiteOpenHelper(context, name, null, schemaVersion) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, payload BLOB)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS events")
        onCreate(db)
    }

    companion object {
        @JvmField
        val schemaVersion = 1
    }
}
