/*
 * Realm entity for one favorite video, identified only by its url, which is the primary key;
 * equality and hashing also use url alone, matching that key.
 */
package company.it.amazingeffects.data.db

import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class VideoModel (
    @PrimaryKey
    open var url: String = ""
) : RealmModel {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as VideoModel

        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        return url.hashCode()
    }
}
