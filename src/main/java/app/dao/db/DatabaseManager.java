/*
 * Process-wide, reference-counted holder of one SQLiteDatabase: initialize stores the helper once,
 * openDatabase and closeDatabase move a shared counter, and the connection is opened only when the
 * count goes from zero to one and closed only when it returns to zero.
 */
package app.dao.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager {
    private static DatabaseManager instance;
    private static SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    private int openCount;

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    public static synchronized void initialize(SQLiteOpenHelper helper) {
        // Later calls keep the first helper and ignore their argument.
        if (instance==null) {
            instance= new DatabaseManager();
            DatabaseManager.helper = helper;
        }
    }

    public synchronized void closeDatabase() {
        // Each openDatabase call must be paired with exactly one closeDatabase call.
        if (--openCount==0) {
            database.close();

        }
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (++openCount==1) {
            database = helper.getWritableDatabase();

        }

        return database;
    }
}
