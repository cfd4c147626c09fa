// Stand-in for Realm (io.realm): a query over the stored objects of one class, filtered by field values.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RealmQuery<E extends RealmObject> {
    final Realm realm;
    final Class<E> type;
    private final Map<Field, Object> equalTo = new LinkedHashMap<>();
    private long limit = -1;

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + type.getSimpleName() + "'.");
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        // No type check is made here, so a String compared with a field of another type simply
        // never matches, where Realm throws IllegalArgumentException.
        equalTo.put(field(type, fieldName), value);
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) {
            throw new IllegalArgumentException("Only positive numbers above 0 are allowed. Yours was: " + limit);
        }
        this.limit = limit;
        return this;
    }

    /** Results that follow later writes. */
    public RealmResults<E> findAll() {
        realm.checkOpen();
        return new RealmResults<>(this);
    }

    List<E> evaluate() {
        List<E> matches = new ArrayList<>();
        for (RealmObject object : realm.objects(type)) {
            if (limit >= 0 && matches.size() >= limit) {
                break;
            }
            if (matches(object)) {
                matches.add(type.cast(object));
            }
        }
        return matches;
    }

    private boolean matches(RealmObject object) {
        try {
            for (Map.Entry<Field, Object> condition : equalTo.entrySet()) {
                Object value = condition.getKey().get(object);
                if (value == null ? condition.getValue() != null : !value.equals(condition.getValue())) {
                    return false;
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
