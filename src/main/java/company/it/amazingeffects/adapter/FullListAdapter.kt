/*
 * Binds Video items to item_full_video rows in a RecyclerView and sends share, like and play taps
 * to the OnVideoActionClick given to the constructor. The adapter owns its own list, which
 * addDataToAdapter replaces as a whole. Every row is rebound from scratch, so images, texts and
 * listeners left over from a recycled holder are overwritten.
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
import kotlinx.android.synthetic.main.item_full_video.view.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class FullListAdapter(private val onVideoActionClick: OnVideoActionClick) : RecyclerView.Adapter<FullListAdapter.ViewHolder>() {

    /**
     * Outside code can read the list but cannot assign a new one.
     */
    var data: MutableList<Video> = mutableListOf()
        private set

    /**
     * Replaces the whole list rather than appending to it, then redraws every row.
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
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_full_video, parent, false)
        return ViewHolder(view, onVideoActionClick)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position])
    }


    class ViewHolder(var view: View, private val onVideoActionClick: OnVideoActionClick) :
            RecyclerView.ViewHolder(view) {

        @SuppressLint("SimpleDateFormat")
        fun bind(item: Video) {

            // In the else branch, cancelling matters because holders are reused: a load still
            // running for a previous item could otherwise finish later and show the wrong picture.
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

            // duration is treated as seconds. For example, 125 becomes 125000 ms, which formats as
            // "02:05". Only minutes and seconds are shown, so 3725 also formats as "02:05".
            val time = item.duration * 1000L
            // Formatting in UTC keeps the local zone offset from shifting the minutes.
            val timeZone = TimeZone.getTimeZone("UTC")
            val dateFormat = SimpleDateFormat("mm:ss", Locale.getDefault())
            dateFormat.timeZone = timeZone
            val timeInNormalFormat = dateFormat.format(Date(time))
            view.tvVideoTime.text = timeInNormalFormat
            // For example, a rating of 4 shows as "4/5".
            view.tvRating.text = "${item.rating}/5"
            view.tvNameVideo.text = item.nameVideo
            // The check state is set while the previous binding's listener may still be attached.
            // The isPressed guard below stops that listener from firing here.
            view.cbHeart.isChecked = item.isFavorite


            view.ivShare.setOnClickListener { onVideoActionClick.onShareVideo(item) }
            // only react to user taps, not to programmatic changes of the check state
            view.cbHeart.setOnCheckedChangeListener { compoundButton, isLikeSet ->
                if (compoundButton.isPressed) {
                    onVideoActionClick.onLikePressed(item, isLikeSet)
                }
            }
            view.ivThumbnail.setOnClickListener { onVideoActionClick.onVideoNeedPlay(item) }
        }
    }


}
