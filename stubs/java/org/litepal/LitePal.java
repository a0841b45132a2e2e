// Stand-in for LitePal: opens the app's SQLite database as assets/litepal.xml describes it (dbname, version, mapped classes) and runs the queries the app makes.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.Orm;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LitePal {
    private static Context sContext;
    private static SQLiteOpenHelper sHelper;

    private LitePal() {
    }

    public static void initialize(Context context) {
        synchronized (LitePal.class) {
            sContext = context;
            sHelper = null;
        }
    }

    /** The database, created on first use with a table for each class mapped in litepal.xml. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            if (sContext == null) {
                throw new IllegalStateException("LitePal.initialize(context) has not been called");
            }
            String dbName = null;
            int version = 1;
            final List<String> mappings = new ArrayList<>();
            try (InputStream in = sContext.getAssets().open("litepal.xml")) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) continue;
                    if ("dbname".equals(parser.getName())) dbName = parser.getAttributeValue(null, "value");
                    else if ("version".equals(parser.getName())) version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                    else if ("mapping".equals(parser.getName())) mappings.add(parser.getAttributeValue(null, "class"));
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read assets/litepal.xml", e);
            }
            if (dbName == null) {
                throw new IllegalStateException("litepal.xml names no dbname");
            }
            sHelper = new SQLiteOpenHelper(sContext, dbName.endsWith(".db") ? dbName : dbName + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (String mapping : mappings) {
                        try {
                            db.execSQL(Orm.createTableSql(Class.forName(mapping)));
                        } catch (ClassNotFoundException e) {
                            throw new IllegalStateException("litepal.xml maps a missing class " + mapping, e);
                        }
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    onCreate(db); // adds the tables of newly mapped classes
                }
            };
        }
        return sHelper.getWritableDatabase();
    }

    /** conditions[0] is the where clause with ? placeholders, the rest its arguments. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> result = Orm.query(modelClass, "id = ?", new String[]{String.valueOf(id)}, null, null);
        return result.isEmpty() ? null : result.get(0);
    }

    /** The first row of the model's table, or null when it is empty. */
    public static <T> T findFirst(Class<T> modelClass) {
        List<T> result = Orm.query(modelClass, null, null, "id", "1");
        return result.isEmpty() ? null : result.get(0);
    }

    /** Saves every model in one transaction; false (and nothing saved) if one fails. */
    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (T model : collection) {
                if (!model.save()) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /** All rows of the model's table, or those with the given ids. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return Orm.query(modelClass, null, null, null, null);
        }
        StringBuilder in = new StringBuilder();
        for (long id : ids) {
            in.append(in.length() == 0 ? "" : ",").append(id);
        }
        return Orm.query(modelClass, "id in (" + in + ")", null, null, null);
    }

    public static <T> T sum(Class<?> modelClass, String columnName, Class<T> columnType) {
        return Orm.sum(modelClass, columnName, columnType, null, null);
    }

    /** Updates row id of the model's table with the given values; returns the rows changed. */
    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return getDatabase().update(Orm.tableName(modelClass), values, "id = ?", new String[]{String.valueOf(id)});
    }
}
