package com.garvatix.database;

import android.annotation.SuppressLint;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.List;

public class DatabaseManager {
    @SuppressLint("StaticFieldLeak")
    private static Realm realm;

    /**
     * Replaces the shared instance when the field is null or realm.isClosed() returns true. Synchronized,
     * so concurrent callers end up sharing one instance.
     */
    private static synchronized void openRealm() {
        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
    }

    /**
     * Clears the field even if close throws, so the next openRealm obtains a new default instance.
     */
    public static void closeRealm() {
        synchronized (DatabaseManager.class) {
            if (realm != null) {
                try {
                    if (!realm.isClosed()) {
                        realm.close();
                    }
                } catch (Exception ex) {
                }
                realm = null;
            }
        }
    }


    /**
     * Rows of cls whose fieldName field equals value are collected first, then passed to
     * deleteResults inside the transaction lambda.
     */
    public static <T extends RealmObject> void delete(Class<T> cls, String fieldName, String value) {
        openRealm();
        final RealmResults<T> results = realm.where(cls).equalTo(fieldName, value).findAll();
        realm.executeTransaction(r -> deleteResults(results, r));
    }

    /**
     * Package-private and static so DeleteResultsTransaction can call it; the r argument is not
     * used.
     */
    static final void deleteResults(RealmResults results, Realm r) {
        results.deleteAllFromRealm();
    }

    public static <T extends RealmObject> List<T> queryList(Class<T> cls, final long limit) {
        openRealm();
        RealmResults<T> results = realm.where(cls).limit(limit).findAll();
        return realm.copyFromRealm(results);
    }

    /**
     * Transaction body generated for the lambda in DatabaseManager.delete; it forwards the captured
     * results to deleteResults.
     */
    static final class DeleteResultsTransaction implements Realm.Transaction {
        private RealmResults results;

        @Override
        public void execute(Realm r) {
            DatabaseManager.deleteResults(results, r);
        }

    }

}
