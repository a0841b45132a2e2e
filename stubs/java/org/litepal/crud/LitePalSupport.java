// Stand-in for LitePal: base of the model classes; saves a model as a row of its table and updates a row from it.
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

public class LitePalSupport {
    /** The id of the model's row, 0 while it is not saved. */
    long baseObjId;

    /** Inserts the model as a new row (or rewrites its row once saved) and takes the row's id. */
    public boolean save() {
        String table = Orm.tableName(getClass());
        ContentValues values = Orm.values(this, null);
        if (baseObjId > 0) {
            return LitePal.getDatabase().update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long id = LitePal.getDatabase().insert(table, null, values);
        if (id == -1) {
            return false;
        }
        Orm.assignId(this, id);
        return true;
    }

    /** Writes the fields that differ from a new model's values into row id; returns the rows changed. */
    public int update(long id) {
        // There is no setToDefault here, so update can never write a field back to its default
        // value.
        ContentValues values = Orm.values(this, Orm.newInstance(getClass()));
        if (values.size() == 0) {
            return 0;
        }
        return LitePal.getDatabase().update(Orm.tableName(getClass()), values, "id = ?",
                new String[]{String.valueOf(id)});
    }
}
