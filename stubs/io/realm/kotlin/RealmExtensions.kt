// Stand-in for Realm's Kotlin extensions (see ../Realm.kt).
package io.realm.kotlin

import io.realm.Realm
import io.realm.RealmModel

fun RealmModel.deleteFromRealm() {
    // Deletes by primary key without Realm's checks that the object is managed and a transaction
    // is open.
    Realm.getDefaultInstance().delete(this)
}
