/*
 * Keeps favorite videos in the default Realm database; each method opens its own Realm instance
 * and closes it before returning, so no state is held between calls.
 */
package company.it.amazingeffects.data.db

import io.realm.Realm
import io.realm.kotlin.deleteFromRealm

object DbManager {

    fun saveFavoriteVideo(video: VideoModel) {
        var realm: Realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            // With url as the primary key, saving a url that is already stored updates its row
            // instead of adding a duplicate.
            realm.copyToRealmOrUpdate(video)
        }
        realm.close()
    }

    fun getAllFavoriteVideoUrl(): List<String> {
        var realm: Realm = Realm.getDefaultInstance()
        var result: List<VideoModel> = emptyList()
        realm.where(VideoModel::class.java)?.findAll()?.let{
            // Detached copies stay readable after the instance is closed below.
            result = realm.copyFromRealm(it)
        }
        realm.close()
        return result.map { it.url }
    }

    fun removeFavoriteVideo(video: VideoModel) {
        var realm: Realm = Realm.getDefaultInstance()
        realm.where(VideoModel::class.java)?.equalTo(VideoModel::url.name, video.url)?.findFirst()?.let { videoObject ->
            realm.executeTransaction { videoObject.deleteFromRealm() }
        }
        realm.close()
    }
}
