// Stand-in for LitePal: a query with conditions, order and limit, run on a model's table.
package org.litepal;

import org.litepal.crud.Orm;

import java.util.Arrays;
import java.util.List;

/**
 * Lacks select, offset, count, max, min and the async forms that LitePal's FluentQuery offers.
 */
public class FluentQuery {
    private String mWhere;
    private String[] mWhereArgs;
    private String mOrderBy;
    private String mLimit;

    FluentQuery(String... conditions) {
        if (conditions != null && conditions.length > 0) {
            mWhere = conditions[0];
            mWhereArgs = Arrays.copyOfRange(conditions, 1, conditions.length);
        }
    }

    public FluentQuery order(String column) {
        mOrderBy = column;
        return this;
    }

    public FluentQuery limit(int value) {
        mLimit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return Orm.query(modelClass, mWhere, mWhereArgs, mOrderBy, mLimit);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> result = Orm.query(modelClass, mWhere, mWhereArgs, mOrderBy, "1");
        return result.isEmpty() ? null : result.get(0);
    }

    public <T> T sum(Class<?> modelClass, String columnName, Class<T> columnType) {
        return Orm.sum(modelClass, columnName, columnType, mWhere, mWhereArgs);
    }
}
