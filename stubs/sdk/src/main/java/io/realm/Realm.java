// Stand-in for Realm (io.realm): an object store of its own, held in this process, with transactions that commit or roll back.
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    public interface Transaction {
        void execute(Realm realm);
    }

    /** One store per configuration name: the objects of each class, and the schema version it was opened at. */
    private static final class Store {
        final Map<Class<?>, List<RealmObject>> objects = new HashMap<>();
        final long schemaVersion;

        Store(long schemaVersion) {
            this.schemaVersion = schemaVersion;
        }
    }

    private static final Map<String, Store> stores = new HashMap<>();
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    private final Store store;
    private boolean closed;
    private Map<Class<?>, List<RealmObject>> rollback;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext();
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (applicationContext == null || defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        Store store = stores.get(defaultConfiguration.name);
        if (store == null) {
            store = new Store(defaultConfiguration.schemaVersion);
            stores.put(defaultConfiguration.name, store);
        } else if (store.schemaVersion != defaultConfiguration.schemaVersion) {
            throw new IllegalStateException("Migration is required: schema version " + store.schemaVersion
                    + " is stored, " + defaultConfiguration.schemaVersion + " is asked for.");
        }
        return new Realm(store);
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        if (rollback != null) {
            restore();
        }
        closed = true;
    }

    /**
     * Unlike Realm, which throws IllegalStateException when an instance is used on a thread other
     * than the one that opened it, this stub never checks the thread.
     */
    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        checkOpen();
        return new RealmQuery<>(this, type);
    }

    /** The writes of the body are undone if it throws. */
    public void executeTransaction(Transaction transaction) {
        checkOpen();
        synchronized (store) {
            rollback = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : store.objects.entrySet()) {
                rollback.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
            try {
                transaction.execute(this);
                rollback = null;
            } catch (RuntimeException | Error e) {
                restore();
                throw e;
            }
        }
    }

    private void restore() {
        synchronized (store) {
            store.objects.clear();
            store.objects.putAll(rollback);
            rollback = null;
        }
    }

    /** Copies that no longer follow the store. */
    public <E extends RealmObject> List<E> copyFromRealm(RealmResults<E> results) {
        checkOpen();
        List<E> copies = new ArrayList<>();
        try {
            for (E object : results) {
                @SuppressWarnings("unchecked")
                E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
                for (Class<?> c = object.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        if (!Modifier.isStatic(field.getModifiers())) {
                            field.setAccessible(true);
                            // Each field is copied by reference, so a list or a linked object is
                            // shared between the copy and the stored object, unlike Realm, whose
                            // copyFromRealm also copies linked objects.
                            field.set(copy, field.get(object));
                        }
                    }
                }
                copies.add(copy);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return copies;
    }

    List<RealmObject> objects(Class<?> type) {
        synchronized (store) {
            List<RealmObject> objects = store.objects.get(type);
            return objects == null ? new ArrayList<RealmObject>() : new ArrayList<>(objects);
        }
    }

    boolean deleteAll(Class<?> type, List<? extends RealmObject> objects) {
        checkOpen();
        synchronized (store) {
            if (rollback == null) {
                throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
            }
            List<RealmObject> stored = store.objects.get(type);
            return stored != null && stored.removeAll(objects);
        }
    }
}
