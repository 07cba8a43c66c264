/*
 * Binds Video items to item_video rows in a RecyclerView, wired like FullListAdapter: share, like
 * and play taps go to the OnVideoActionClick passed in. The adapter keeps its own list, which
 * addDataToAdapter or clear replace, and each of those redraws every row. notifyDataAll lets
 * callers redraw after changing the shared Video objects in place.
 */
package company.it.amazingeffects.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.squareup.picasso.Picasso
import company.it.amazingeffects.R
import company.it.amazingeffects.data.model.Video
import kotlinx.android.synthetic.main.item_video.view.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class VideoAdapter(private val onVideoActionClick: OnVideoActionClick) : RecyclerView.Adapter<VideoAdapter.ViewHolder>() {

    /**
     * The setter is private, so the list can only change through addDataToAdapter and clear.
     */
    var data: MutableList<Video> = mutableListOf()
        private set

    /**
     * Clears first, so the new items replace the old ones instead of being added to them.
     */
    fun addDataToAdapter(data: List<Video>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun clear() {
        data.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_video, parent, false)
        return ViewHolder(view, onVideoActionClick)
    }

    override fun getItemCount() = data.size

    /**
     * Useful after Video fields such as isFavorite are changed outside the adapter.
     */
    fun notifyDataAll() {
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position])
    }

    class ViewHolder(var view: View, private val onVideoActionClick: OnVideoActionClick) :
            RecyclerView.ViewHolder(view) {

        @SuppressLint("SimpleDateFormat")
        fun bind(item: Video) {

            // An empty thumbnailUrl clears the image and cancels any pending load on this reused
            // view.
            if (item.thumbnailUrl.isNotEmpty()) {
                Picasso.get()
                        .load(item.thumbnailUrl)
                        .fit()
                        .centerCrop()
                        .into(view.ivThumbnail)
            } else {
                Picasso.get().cancelRequest(view.ivThumbnail)
                view.ivThumbnail.setImageDrawable(null)
            }

            // Seconds are turned into milliseconds for Date. For example, 59 becomes 59000 ms and
            // formats as "00:59". Anything of an hour or more loses its hour part.
            val time = item.duration * 1000L
            // UTC stops the device time zone from adding an offset to the formatted duration.
            val timeZone = TimeZone.getTimeZone("UTC")
            val dateFormat = SimpleDateFormat("mm:ss", Locale.getDefault())
            dateFormat.timeZone = timeZone
            val timeInNormalFormat = dateFormat.format(Date(time))
            view.tvVideoTime.text = timeInNormalFormat
            view.tvRating.text = "${item.rating}/5"
            view.tvNameVideo.text = item.nameVideo
            // This runs before the new listener is attached. A listener left from an earlier bind
            // is ignored because isPressed is false during a programmatic change.
            view.cbHeart.isChecked = item.isFavorite


            view.ivShare.setOnClickListener { onVideoActionClick.onShareVideo(item) }
            // only react to user taps, not to programmatic changes of the check state
            view.cbHeart.setOnCheckedChangeListener { compoundButton, isLikeSet ->
                if (compoundButton.isPressed) {
                    // Passes the item this holder was last bound to, together with the new checked
                    // state.
                    onVideoActionClick.onLikePressed(item, isLikeSet)
                }
            }
            view.ivThumbnail.setOnClickListener { onVideoActionClick.onVideoNeedPlay(item) }
        }
    }


}
