// Stand-in for Realm (io.realm): the field accessors of com.garvatix.database.local.CallStatuLocalInfo, as Realm's code generator names them.
package io.realm;

public interface com_garvatix_database_local_CallStatuLocalInfoRealmProxyInterface {
    void c(long startTime);

    void d(int status);

    void d(long endTime);

    void d(String callId);

    void e(int type);

    void e(String phone);

    void f(int duration);

    void f(String name);

    String i();

    String j();

    String k();

    long l();

    long m();

    int n();

    int o();

    int p();
}
