/*
 * Firestore-mapped video record; duration and nameVideo map to the document fields duration_sec
 * and name, and the default values give the no-argument constructor Firestore uses.
 */
package company.it.amazingeffects.data.model

import com.google.firebase.firestore.PropertyName

data class Video(
    var url: String = "",

    @get:PropertyName("duration_sec")
    @set:PropertyName("duration_sec")
    var duration: Int = 0,

    @get:PropertyName("name")
    @set:PropertyName("name")
    var nameVideo: String = "",

    var thumbnailUrl: String = "",
    var category: String = "",
    var rating: Int = 0,
    var isFavorite: Boolean = false
)
