/*
 * Manages bundled SQLite files: on first use it copies a database from the app assets into the
 * app's databases directory, then opens that file directly and runs queries and updates on it.
 * Callers must call a prepare method first, so the file exists, then an open method, which sets
 * the shared database field every query and update method uses. Each operation has two forms, one
 * for the name read from the Db_name resource and one for a name passed in. The helper version of
 * 10 makes SQLiteOpenHelper call onUpgrade, which copies the default asset again, when an older
 * stored version is opened.
 */
package com.BelriTro.AudioBibleArV2.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.BelriTro.AudioBibleArV2.App;
import com.BelriTro.AudioBibleArV2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//This class is responsible for interacting with both pre-populated database and our app databases

@SuppressWarnings({"WeakerAccess", "StringConcatenationMissingWhitespace"})
public class DatabaseHelper extends SQLiteOpenHelper {



    // Read once from the Db_name resource when the class loads, so the application context must
    // already exist; the copy in onUpgrade always uses this name.
    private static String dbName = App.getAppContext().getString(R.string.Db_name);
    // Directory ending in a slash; file names are appended to it directly.
    String databasePath = null;
    private final Context context;
    // Set only by the open methods and used by every query and update, so those calls need an open
    // method run first.
    private SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        // Version 10: when the stored file has a lower version, opening it through the helper
        // calls onUpgrade.
        super(context, dbName, null, 10);
        this.context = context;
        // Files go in the app's own databases directory, under its data directory.
        databasePath = context.getApplicationInfo().dataDir + "/databases/";

        Log.e("Path 1", databasePath);
    }

    // The name reaches only the helper itself; copyDefaultDatabase and onUpgrade still use the
    // resource name.
    public DatabaseHelper(Context context, String name) {
        super(context, name, null, 10);
        this.context = context;
        databasePath = context.getApplicationInfo().dataDir + "/databases/";

        Log.e("Path 1", databasePath);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }


    // Copies the asset named by the resource name to the databases directory, overwriting any file
    // already there.
    private void copyDefaultDatabase() throws IOException {

        //Open your local db as the input stream
        InputStream databaseInput = context.getAssets().open(dbName);

        // Path of the database file to write
        String outFileName = databasePath + dbName;

        //Open the db file as the output stream
        OutputStream databaseOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop; a full chunk is 1024 bytes and
        // the last one may be shorter.
        while ((length = databaseInput.read(buffer)) > 0) {
            databaseOutput.write(buffer, 0, length);
        }

        //Close the streams
        databaseOutput.flush();
        databaseOutput.close();
        databaseInput.close();

    }

    // The parameter hides the static name, so the asset with the given name is copied to a file of
    // that same name.
    private void copyAssetDatabase(String dbName) throws IOException {

        //Open your local db as the input stream
        InputStream databaseInput = context.getAssets().open(dbName);

        // Path of the database file to write
        String outFileName = databasePath + dbName;

        //Open the db file as the output stream
        OutputStream databaseOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        while ((length = databaseInput.read(buffer)) > 0) {
            databaseOutput.write(buffer, 0, length);
        }

        //Close the streams
        databaseOutput.flush();
        databaseOutput.close();
        databaseInput.close();

    }

    // True only when the file exists, is not a directory and opens read-only without an
    // SQLiteException; a file that fails to open counts as missing, so prepareDefaultDatabase
    // copies it again.
    public boolean checkDefaultDatabase() {
        SQLiteDatabase checkDB = null;
        try {
            String path = databasePath + dbName;
            File file = new File(path);
            if (file.exists() && !file.isDirectory()) {
                checkDB = SQLiteDatabase.openDatabase(path, null,
                        SQLiteDatabase.OPEN_READONLY);
            }
        } catch (SQLiteException e) {

        }
        if (checkDB != null) {
            // The probe handle is closed at once; only the result is kept.
            checkDB.close();
        }

        return checkDB != null;
    }

    public boolean checkDatabase(String dbName) {
        SQLiteDatabase checkDB = null;
        try {
            String path = databasePath + dbName;
            File file = new File(path);
            if (file.exists() && !file.isDirectory()) {
                checkDB = SQLiteDatabase.openDatabase(path, null,
                        SQLiteDatabase.OPEN_READONLY);
            }
        } catch (SQLiteException e) {

        }
        if (checkDB != null) {
            checkDB.close();
        }

        return checkDB != null;
    }

    // Must run before openDefaultDatabase, which opens the file read-write and throws if it is
    // absent.
    public void prepareDefaultDatabase() throws IOException {

        boolean dbExist = checkDefaultDatabase(); //Check if the database exists

        //Create data folder in "Android/Data" if its not already created
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/Data/com.BelriTro.BibleAudioEN/");
        File dataFolder = new File(databasePath);


        if (!folder.exists()) { // Create the app folder in Android/Data
            folder.mkdir();
        }

        if (!dataFolder.exists()) {
            // Creates the databases directory so the FileOutputStream in the copy has a folder to
            // write into.
            dataFolder.mkdir();
        }

        if (!dbExist) { //if db does not exist

            // Opening through the helper creates its file and runs onCreate or onUpgrade; closing
            // it releases that handle before the copy writes the file.
            this.getReadableDatabase();

            this.close();

            try {
                this.copyDefaultDatabase(); //copy the bundled database to the databases folder
            } catch (IOException e) {
                // Copy failures are rethrown as an Error, which callers catching only Exception
                // will not catch.
                throw new Error("Error copying database" + e);
            }
        }

    }

    // Same steps as prepareDefaultDatabase, but checks and copies the asset with the given name.
    public void prepareDatabase(String dbName) throws IOException {

        boolean dbExist = checkDatabase(dbName); //Check if the database exists

        //Create data folder in "Android/Data" if its not already created
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/Data/com.BelriTro.BibleAudioArV2/");
        File dataFolder = new File(databasePath);

        if (!folder.exists()) { // Create the app folder in Android/Data
            folder.mkdir();
        }

        if (!dataFolder.exists()) { // Create the databases folder
            dataFolder.mkdir();
        }

        if (!dbExist) { //if db does not exist

            this.getReadableDatabase();

            this.close();

            try {
                this.copyAssetDatabase(dbName);
            } catch (IOException e) {
                throw new Error("Error copying database" + e);
            }
        }

    }

    // The SQL text runs as given with no bound arguments; the cursor comes back already moved to
    // its first row.
    public Cursor runQuery(String query) {
        Cursor c = database.rawQuery(query, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    public void openDefaultDatabase() {

        String path = databasePath + dbName;
        database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);

    }

    // Opens the named file read-write and replaces the field, so later queries go to this file.
    public void openDatabase(String dbName) {

        String path = databasePath + dbName;
        database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);

    }

    // Passes straight to SQLiteDatabase.query; unlike runQuery, the cursor is not moved to its
    // first row.
    public Cursor queryTable(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {

        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }


    // Finds at most 200 rows whose Scripture contains the text, limited to a range of Book numbers
    // picked by bookFlag.
    public Cursor searchBible(String searchTxt, int bookFlag){

        String book = "";
        // Each flag maps to an inclusive BETWEEN range: flag 2 gives books 1 to 39 and flag 10
        // gives 45 to 58; flags that are not listed and not above 100 search 1 to 66.
        switch(bookFlag){
            case 1: book = " 1 and 66 ";
                break;
            case 2: book = " 1 and 39 ";
                break;
            case 3: book = " 40 and 66";
                break;
            case 4: book = " 1 and 5 ";
                break;
            case 5: book = " 6 and 17 ";
                break;
            case 6: book = " 18 and 22 ";
                break;
            case 7: book = " 23 and 27 ";
                break;
            case 8: book = " 28 and 39 ";
                break;
            case 9: book = " 40 and 44 ";
                break;
            case 10: book = " 45 and 58 ";
                break;
            case 11: book = " 59 and 65 ";
                break;
            case 12: book = " 66 and 66 ";
                break;
            case 99: book = " 1 and 1 ";
                break;
            default: book = "1 and 66";
                break;

        }

        // flags above 100 select a single book
        if (bookFlag > 100){
            String bookNumber = "" + (bookFlag-100);
            book = bookNumber + " and " +  bookNumber;
        }

        String sql = "SELECT * FROM Bible where Book BETWEEN " + book + " and Scripture LIKE ? limit 200";

        // The search text is bound as a parameter and wrapped in % signs, so LIKE matches it
        // anywhere in the verse and quotes in it do not change the SQL.
        Cursor c = database.rawQuery(sql, new String[]{"%" + searchTxt + "%"});

        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    public void setVerseColor(String book, String chapter, String verse, String color) {

        // Only the color is bound; book, chapter and verse are pasted into the SQL text, so they
        // must be numeric strings.
        String query = "UPDATE Bible SET color = ? WHERE Book =" + book + " and Chapter = " + chapter + " and Verse =" + verse;
        database.beginTransaction();
        SQLiteStatement stmt = database.compileStatement(query);
        stmt.bindString(1, String.valueOf(color));
        // The transaction is marked successful only if execute returns; otherwise endTransaction
        // in finally rolls the update back.
        try {
            stmt.execute();
            database.setTransactionSuccessful();
        } finally {
            stmt.close();
            database.endTransaction();
        }

    }

    /* Marks verse one in the chapter as done */
    public void markVerseDone(String book, String chapter, String verse, String done) {

        // Book and chapter are pasted into the SQL text as in setVerseColor, and only the done
        // value is bound.
        String query = "UPDATE Bible SET done = ? WHERE Book =" + book + " and Chapter = " + chapter + " and Verse =1";
        database.beginTransaction();
        SQLiteStatement stmt = database.compileStatement(query);
        stmt.bindString(1, String.valueOf(done));
        try {
            stmt.execute();
            database.setTransactionSuccessful();
        } finally {
            stmt.close();
            database.endTransaction();
        }

    }

    @Override
    public synchronized void close() {

        // Closes the directly opened database first, then releaseMemory frees SQLite memory, then
        // super.close closes the helper's own connection.
        if (database != null) {
            database.close();
        }

        SQLiteDatabase.releaseMemory();
        super.close();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        // disableWriteAheadLogging exists only from API 16, so older versions skip it; every
        // connection the helper opens is kept out of WAL mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            db.disableWriteAheadLogging();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Runs while a prepare method opens the helper on a file whose stored version is below 10;
        // the default asset is copied over that file.
        if (newVersion > oldVersion) {

            try {
                this.copyDefaultDatabase(); //copy the bundled database over the old one
            } catch (IOException e) {
                // A failed copy is only logged, so the open goes on with the old file.
                e.printStackTrace();
                com.crashlytics.android.Crashlytics.log("message");
            }

        }
    }
}
