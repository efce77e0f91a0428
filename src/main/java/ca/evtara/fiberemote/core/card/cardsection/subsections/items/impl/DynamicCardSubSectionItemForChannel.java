/*
 * Shows an EPG channel as a card item: the logo artwork, the channel name as title and the channel
 * number as the only subtitle. Playability follows the channel's subscription state. The
 * constructor fills these values at once, and attaching subscribes to a load observable when one
 * is set. When that load delivers a non-null channel, it replaces the current channel, the values
 * are rebuilt and observers are told the item was updated. Selection passes the current channel to
 * the callback.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections.items.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.card.cardsection.subsections.items.DynamicCardSubSectionItem;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.ticore.epg.ChannelType;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

public class DynamicCardSubSectionItemForChannel extends DynamicCardSubSectionItemForPlayable
{
    private SCRATCHObservable<EpgChannel> loadChannelObservable;
    /**
     * Starts as pending and gets the constructor's channel straight away, so accessibleDescription
     * has data from the first subscription.
     */
    private final SCRATCHObservableStateImpl<EpgChannel> epgChannelObservable = new SCRATCHObservableStateImpl<EpgChannel>().notifyPending();

    protected EpgChannel channel;

    public DynamicCardSubSectionItemForChannel(EpgChannel channel, DynamicCardSubSectionItemForPlayable.Callback callback)
    {
        // The channel is checked for null before it is handed to the parent as the playable.
        super(Validate.notNull(channel), callback);
        this.channel = channel;
        this.epgChannelObservable.notifySuccess(channel);
        initializeChannel();
    }

    /**
     * Runs from the constructor and again after a loaded channel replaces the current one,
     * overwriting all four values each time.
     */
    private void initializeChannel()
    {
        setIsContentPlayable(this.channel.isSubscribed());
        setArtworkType(DynamicCardSubSectionItem.ArtworkType.LOGO);
        setArtworks(this.channel.getArtworks());
        setTitle(this.channel.getName());

        List<String> subtitles = new ArrayList<String>();
        // For example, channel number 205 becomes the single subtitle "205".
        subtitles.add(String.valueOf(this.channel.getChannelNumber()));

		setSubtitles(subtitles);
    }

    public boolean isChannelType(ChannelType channelType)
    {
        return this.channel.getType() == channelType;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        fetchChannelIfNecessary(subscriptionManager);
    }

    /**
     * Does nothing when no load observable is set, so attaching then only runs the parent's attach
     * work.
     */
    private void fetchChannelIfNecessary(SCRATCHSubscriptionManager subscriptionManager)
    {
        if (this.loadChannelObservable != null)
        {
            this.loadChannelObservable.subscribe(new LoadChannelCallback(subscriptionManager, this));
        }
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        // Joins the formatted accessible number and the name with a comma separator, and yields an
        // empty string while the state is pending or failed or holds no data.
        return this.epgChannelObservable.map((SCRATCHStateData<EpgChannel> value) ->
        {
            if (value.isSuccess() && value.getData() != null)
            {
                EpgChannel epgChannel = value.getNonNullData();
                return StringUtils.joinStringsWithCommaSeparator(epgChannel.getFormattedAccessibleDescriptionNumber(), epgChannel.getName());
            }
            return "";
        });
    }

    @Override
    public Playable getPlayableToUseOnSelect()
    {
        // Falls back to the playable given at construction only when channel is null.
        return this.channel == null ? this.playable : this.channel;
    }

    private static class LoadChannelCallback extends SCRATCHObservableCallbackWithWeakParent<EpgChannel, DynamicCardSubSectionItemForChannel>
    {
        private LoadChannelCallback(SCRATCHSubscriptionManager subscriptionManager, DynamicCardSubSectionItemForChannel parent)
        {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(EpgChannel data, DynamicCardSubSectionItemForChannel parent)
        {
            // A null result is ignored and the subscription stays open, waiting for a real
            // channel.
            if (data == null)
            {
                return;
            }
            // Cancelling first makes sure only one loaded channel is applied.
            getSubscriptionToken().cancel();
            parent.channel = data;
            parent.epgChannelObservable.notifySuccess(data);
            // Clearing the observable keeps a later attach from subscribing to the load again.
            parent.loadChannelObservable = null;
            parent.initializeChannel();
            parent.notifyAsUpdated();
        }
    }
}
