// Stand-in for xUtils 2 (com.lidroid.xutils): a WHERE clause whose values are bound as parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub builds a single condition; the xUtils 2 WhereBuilder also chains more with and() and
 * or().
 */
public class WhereBuilder {
    private final StringBuilder clause = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    private WhereBuilder() {
    }

    /** columnName op value, e.g. b("aiaiNum", "=", num); a null value compares with IS / IS NOT NULL. */
    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.clause.append('"').append(columnName).append('"');
        if (value == null) {
            builder.clause.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            builder.clause.append(' ').append(op).append(" ?");
            builder.args.add(value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value);
        }
        return builder;
    }

    public Object[] getBindArgs() {
        return args.toArray();
    }

    @Override
    public String toString() {
        return clause.toString();
    }
}
