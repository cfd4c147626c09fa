// Stand-in for Realm (io.realm): the objects a query finds, evaluated again at each read.
package io.realm;

import java.util.AbstractList;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int index) {
        query.realm.checkOpen();
        return query.evaluate().get(index);
    }

    @Override
    public int size() {
        query.realm.checkOpen();
        return query.evaluate().size();
    }

    /** Must run inside a transaction; answers whether anything was deleted. */
    public boolean deleteAllFromRealm() {
        return query.realm.deleteAll(query.type, query.evaluate());
    }
}
