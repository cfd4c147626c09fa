package com.lanririo.guimi.util;

/**
 * A minimal hash table that compares keys by identity and only supports
 * searching/inserting keys.
 */
public class IdentityHashMap<K, V> {

    /**
     * Entries are immutable; a new key is pushed onto the head of its bucket chain.
     */
    protected static final class Entry<K, V> {
        public final K key;
        public final V value;
        public final Entry<K, V> next;
        public final int hash;

        public Entry(K key, V value, int hash, Entry<K, V> next) {
            this.key = key;
            this.value = value;
            this.next = next;
            this.hash = hash;
        }

    }

    private final int mask;

    private final Entry<K, V>[] table;

    public IdentityHashMap() {
        this(1024);
    }

    public IdentityHashMap(int capacity) {
        // The mask only works as a modulo when the capacity is a power of two; the default is
        // 1024.
        this.mask = capacity - 1;
        this.table = new Entry[capacity];
    }

    /**
     * Returns true if the key is already present; otherwise puts the key
     * with the value and returns false.
     */
    public boolean containsOrPut(K key, V value) {
        // Keys match by reference (==), not equals(). The table never resizes, so chains grow as
        // entries are added.
        int hash = System.identityHashCode(key);
        int index = hash & this.mask;
        Entry<K, V> curr = table[index];
        while (curr != null) {
            if (key == curr.key) {
                return true;
            }
            curr = curr.next;
        }
        // Not thread-safe: two threads putting the same key at once can both insert it.
        final Entry<K, V> entry = new Entry<K, V>(key, value, hash,
                table[index]);
        table[index] = entry;
        return false;
    }

}
