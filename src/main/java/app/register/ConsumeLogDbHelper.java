/*
 * Opens the CLogDB SQLite database, which holds a single consumelog table of purchase records.
 * onCreate builds the table on first open, and onUpgrade drops and rebuilds it. Each runs inside a
 * transaction, so a failed statement leaves no partial change.
 */
package app.register;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ConsumeLogDbHelper extends SQLiteOpenHelper {
    public ConsumeLogDbHelper(Context context) {
        // Version 2 here; opening a database stored at a lower version calls onUpgrade.
        super(context, "CLogDB", null, 2);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // setTransactionSuccessful must come after execSQL; if it is skipped, endTransaction rolls
        // the work back.
        db.beginTransaction();
        try {
            // テーブルを作成
            db.execSQL("create table consumelog"
                    + "(_id  integer primary key autoincrement not null, orderid text, productid text, itemdetail text, itempurchase text, ptoken text, signature text, rescode integer, rstate integer, pricemicro long, currency text, pstate integer, xtmills integer);");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.beginTransaction();
        // Every upgrade, whatever oldVersion is, discards all existing consumelog rows.
        try {
            // アップデート処理
            db.execSQL("drop table consumelog;");
            // テーブルを作成
            db.execSQL("create table consumelog"
                    + "(_id  integer primary key autoincrement not null, orderid text, productid text, itemdetail text, itempurchase text, ptoken text, signature text, rescode integer, rstate integer, pricemicro long, currency text, pstate integer, xtmills integer);");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
