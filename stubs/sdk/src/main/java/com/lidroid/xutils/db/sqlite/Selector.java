// Stand-in for xUtils 2 (com.lidroid.xutils): a query of one table's rows, in order.
package com.lidroid.xutils.db.sqlite;

/**
 * This stub keeps only the table and the order; the xUtils 2 Selector also takes a where clause, a
 * limit and an offset.
 */
public class Selector {
    private final Class<?> entityType;
    private final StringBuilder orderBy = new StringBuilder();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy.append(orderBy.length() == 0 ? "" : ", ").append('"').append(columnName).append('"').append(desc ? " DESC" : "");
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The ORDER BY list, or null for none. */
    public String getOrderBy() {
        return orderBy.length() == 0 ? null : orderBy.toString();
    }
}
