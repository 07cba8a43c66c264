/*
 * Supplies a Realm configuration fixed at schema version 0.
 */
package company.it.amazingeffects.util

import io.realm.RealmConfiguration

object RealmUtils {

    const val VERSION_0 = 0L

    fun getDefaultRealmConfiguration(): RealmConfiguration {
        // Schema changes wipe stored data instead of migrating; the file may be compacted when
        // opened.
        return RealmConfiguration.Builder().compactOnLaunch()
            .deleteRealmIfMigrationNeeded()
            .schemaVersion(VERSION_0).build()
    }
}
