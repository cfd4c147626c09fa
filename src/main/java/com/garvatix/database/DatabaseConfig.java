/*
 * Holds the Realm file name and schema version that DatabaseService uses when it builds the
 * default Realm configuration.
 */
package com.garvatix.database;

public class DatabaseConfig {
    public static final String DATABASE_NAME = "xaa_garvatix_simple";
    public static final long DATABASE_DEVERSION = 1;
}
