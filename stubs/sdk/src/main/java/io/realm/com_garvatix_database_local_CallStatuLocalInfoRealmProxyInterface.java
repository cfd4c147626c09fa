// Stand-in for Realm (io.realm): the field accessors of com.garvatix.database.local.CallStatuLocalInfo, as Realm's code generator names them.
package io.realm;

public interface com_garvatix_database_local_CallStatuLocalInfoRealmProxyInterface {
    void realmSet$startTime(long startTime);

    void realmSet$status(int status);

    void realmSet$endTime(long endTime);

    void realmSet$callId(String callId);

    void realmSet$type(int type);

    void realmSet$phone(String phone);

    void realmSet$duration(int duration);

    void realmSet$name(String name);

    String realmGet$callId();

    String realmGet$phone();

    String realmGet$name();

    long realmGet$startTime();

    long realmGet$endTime();

    int realmGet$status();

    int realmGet$type();

    int realmGet$duration();
}
