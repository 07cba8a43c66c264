// Stand-in for Realm's configuration (see Realm.kt): the stand-in has one schema and compacts
// nothing, so the builder's options change nothing.
package io.realm

class RealmConfiguration private constructor() {

    class Builder {
        fun compactOnLaunch() = this

        fun deleteRealmIfMigrationNeeded() = this

        fun schemaVersion(schemaVersion: Long) = this

        fun build() = RealmConfiguration()
    }
}
