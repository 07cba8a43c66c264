/*
 * Callbacks from video rows to the screen that owns them.
 */
package company.it.amazingeffects.adapter

import company.it.amazingeffects.data.model.Video

interface OnVideoActionClick {
    fun onShareVideo(item: Video)
    fun onLikePressed(item: Video, isLikeSet: Boolean)
    fun onVideoNeedPlay(item: Video)
}
