/*
 * Represents one entry in the Android TV Watch Next table. It builds the entry's ContentValues by
 * applying the shared base fields first and then the Watch Next playback fields. It also supplies
 * the table URI for the entry and decides whether a stored entry must be rewritten.
 */
package ca.evtara.fiberemote.tv.channels.watchnextchannel

import android.content.ContentValues
import android.net.Uri

import androidx.tvprovider.media.tv.TvContractCompat
import androidx.tvprovider.media.tv.WatchNextProgram

import ca.evtara.fiberemote.core.route.RouteUtil
import ca.evtara.fiberemote.tv.channels.BaseChannelItem

class WatchNextChannelItem(
    assetId: String,
    contentId: String,
    title: String,
    description: String,
    artworkUrl: String?,
    logoUrl: String?,
    previewVideoUri: String?,
    private val duration: Int,
    private val lastPlaybackPosition: Int,
    private val lastEngagement: Long,
    private val watchNextType: Int,
) : BaseChannelItem<WatchNextProgram>(assetId, contentId, title, description, artworkUrl, logoUrl, previewVideoUri) {

    /**
     * Must run after the base values are set, on the same builder. The intent URI opens the VOD
     * asset for internalId, wrapped as a TV route.
     */
    private fun setWatchNextValues(builder: WatchNextProgram.Builder): WatchNextProgram.Builder {
        // Program type: TV episode
        builder.setType(3)
        builder.setWatchNextType(watchNextType)
        builder.setLastEngagementTimeUtcMillis(lastEngagement)
        // Poster art aspect ratio: 4:3
        builder.setPosterArtAspectRatio(2)
        builder.setIntentUri(Uri.parse(RouteUtil.wrapUriForTvRoute(RouteUtil.createWatchOnDeviceVodAssetRoute(internalId), true)))
        builder.setDurationMillis(duration)
        builder.setLastPlaybackPositionMillis(lastPlaybackPosition)
        return builder
    }

    override fun getPositionInTableUri(channelId: Long): Uri = TvContractCompat.buildWatchNextProgramUri(channelId)

    override fun getContentValues(channelId: Long): ContentValues {
        val builder = setBaseBuilderValues(WatchNextProgram.Builder())
        // The cast assumes setBaseBuilderValues returns the same WatchNextProgram.Builder it was
        // given.
        return setWatchNextValues(builder as WatchNextProgram.Builder).build().toContentValues()
    }

    /**
     * An update is needed only when the base check reports a change and the new item is not a
     * Watch Next item with an equal position and type. For example, if the base check reports a
     * change but position and type match, no update is made. If the base check reports no change,
     * no update is made even when the position differs.
     */
    override fun isUpdateRequired(newItem: BaseChannelItem<*>): Boolean = if (
        super.isUpdateRequired(newItem) &&
        !(
            newItem is WatchNextChannelItem &&
                lastPlaybackPosition == newItem.lastPlaybackPosition &&
                watchNextType == newItem.watchNextType
            )
    ) {
        true
    } else {
        false
    }
}
