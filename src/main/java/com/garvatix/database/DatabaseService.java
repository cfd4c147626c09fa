/*
 * Initializes Realm with a context and installs a default configuration named and versioned from
 * DatabaseConfig. It should run before any Realm.getDefaultInstance call, such as the one in
 * DatabaseManager.openRealm, so that those calls open this file.
 */
package com.garvatix.database;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class DatabaseService {
    public void initRealm(Context context) {
        Realm.init(context);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .name(DatabaseConfig.DATABASE_NAME)
                .schemaVersion(DatabaseConfig.DATABASE_DEVERSION)
                .build());
    }
}
