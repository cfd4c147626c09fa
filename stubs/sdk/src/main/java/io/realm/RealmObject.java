// Stand-in for Realm (io.realm): the base of the model classes that Realm stores.
package io.realm;

/**
 * Empty in this stub; Realm's class has methods such as isValid and deleteFromRealm.
 */
public abstract class RealmObject {
}
