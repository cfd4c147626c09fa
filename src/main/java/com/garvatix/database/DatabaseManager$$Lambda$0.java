package com.garvatix.database;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Transaction body generated for the lambda in DatabaseManager.delete; it forwards the captured
 * results to deleteResults.
 */
final /* synthetic */ class DatabaseManager$$Lambda$0 implements Realm.Transaction {
    private RealmResults results;

    @Override
    public void execute(Realm r) {
        DatabaseManager.deleteResults(results, r);
    }

}
