/*
 * Represents one fixed preview-program row that opens the app's main TV activity. Its ids are
 * always "moreOnFibe", and only the title and artwork vary. getContentValues applies the base
 * builder values, then the channel id, then this item's type, launch intent and weight, and
 * returns the built program as ContentValues. buildFromCursor rebuilds the item from a stored row.
 */
package ca.evtara.fiberemote.tv.channels.defaultchannel

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor

import androidx.tvprovider.media.tv.PreviewProgram

import ca.evtara.fiberemote.FibeRemoteApplication
import ca.evtara.fiberemote.core.artwork.ArtworkRatio
import ca.evtara.fiberemote.tv.MainTvActivity
import ca.evtara.fiberemote.tv.channels.BasePreviewChannelItem
import ca.evtara.fiberemote.tv.channels.column.PreviewProgramColumn

class MoreOnFibeChannelItem(title: String, artworkUri: String) :
    BasePreviewChannelItem(
        BasePreviewChannelItem.Type.MORE_ON_FIBE,
        "moreOnFibe",
        "moreOnFibe",
        title,
        null,
        artworkUri,
        ArtworkRatio.getPreferredItemRatio(),
        null,
        null
    ) {
    @SuppressLint("RestrictedApi")
    private fun setMoreOnFibeValues(builder: PreviewProgram.Builder): PreviewProgram.Builder {
        // Preview program type 10
        builder.setType(10)
        // The other items set an intent URI, but this one builds an explicit launcher intent for
        // MainTvActivity, using the application context from the app singleton.
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
        intent.setComponent(
            ComponentName(
                FibeRemoteApplication.getInstance().applicationContext,
                MainTvActivity::class.java
            )
        )
        builder.setIntent(intent)
        builder.setWeight(-1)
        return builder
    }

    override fun getContentValues(channelId: Long): ContentValues {
        return setMoreOnFibeValues(setBaseBuilderValues(PreviewProgram.Builder()).setChannelId(channelId)).build()
            .toContentValues()
    }

    companion object {
        fun buildFromCursor(cursor: Cursor): MoreOnFibeChannelItem {
            // A null artwork column becomes an empty string because the constructor takes a
            // non-null artwork URI.
            return MoreOnFibeChannelItem(
                PreviewProgramColumn.TITLE.getStringFrom(cursor),
                PreviewProgramColumn.ARTWORK_URL.getStringOrNullFrom(cursor) ?: ""
            )
        }
    }
}
