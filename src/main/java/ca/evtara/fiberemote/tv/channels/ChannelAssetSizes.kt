/*
 * Reads pixel sizes for channel logos and for 4:3 and 2:3 channel items from dimension resources.
 * Each size is computed once, on first access through lazy, and then cached for the life of the
 * instance. AssetSize compares by value, so two sizes with the same width and height are equal.
 */
package ca.evtara.fiberemote.tv.channels

import android.content.Context
import ca.virginmobile.tv.android.R

class ChannelAssetSizes(private val context: Context) {
    
    class AssetSize(val width: Int, val height: Int) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AssetSize) return false
            if (width != other.width) return false
            return height == other.height
        }

        /**
         * Consistent with equals, because equal sizes give equal hashes; for example 160x90 gives
         * 160*31+90 = 5050.
         */
        override fun hashCode(): Int = width * 31 + height

        override fun toString(): String = "AssetSize(width=$width, height=$height)"
    }

    /**
     * getDimensionPixelSize converts the dimension to whole pixels for the current display, so the
     * values depend on the Context passed in.
     */
    val logoSize: AssetSize by lazy {
            AssetSize(
                    context.resources.getDimensionPixelSize(R.dimen.content_item_channel_logo_width),
                    context.resources.getDimensionPixelSize(R.dimen.content_item_channel_logo_height)
            )
    }

    val item4x3Size: AssetSize by lazy {
            AssetSize(
                    context.resources.getDimensionPixelSize(R.dimen.android_tv_channel_item_4x3_width),
                    context.resources.getDimensionPixelSize(R.dimen.android_tv_channel_item_4x3_height)
            )
    }

    val item2x3Size: AssetSize by lazy {
            AssetSize(
                    context.resources.getDimensionPixelSize(R.dimen.android_tv_channel_item_2x3_width),
                    context.resources.getDimensionPixelSize(R.dimen.android_tv_channel_item_2x3_height)
            )
    }
}
