// Stand-in for Realm (io.realm): what a managed copy of a model object implements; this store keeps plain objects, so no class implements it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
