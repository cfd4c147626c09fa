// Stand-in for Realm (io.realm): which store a Realm opens (by name) and its schema version.
package io.realm;

public class RealmConfiguration {
    final String name;
    final long schemaVersion;

    private RealmConfiguration(String name, long schemaVersion) {
        this.name = name;
        this.schemaVersion = schemaVersion;
    }

    public static class Builder {
        private String name = "default.realm";
        private long schemaVersion;

        /** name(String) */
        public Builder a(String name) {
            this.name = name;
            return this;
        }

        /** schemaVersion(long) */
        public Builder a(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        /** build() */
        public RealmConfiguration a() {
            return new RealmConfiguration(name, schemaVersion);
        }
    }
}
