/*
 * Refers to an EPG channel by id and resolves it through the channel service. It exposes the
 * channel's state stream, a synchronous snapshot of it, and logo info derived from it. The
 * observable is transient and is rebuilt both in the constructor and after deserialization, so
 * every entry point works on a live stream. channelLogoInfo maps each channel state to a logo
 * manager and then to a logo of the requested size. getChannel and getChannelNumber read whatever
 * the stream holds at that moment, falling back to null or 0.
 */
package ca.evtara.fiberemote.core.search.entity;

import ca.evtara.fiberemote.core.artwork.LogoInfo;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManager;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManagerImpl;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.search.resultitem.LinkedChannelItem;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.IOException;
import java.io.ObjectInputStream;

public class LinkedChannelItemImpl implements LinkedChannelItem {

    /**
     * Transient, so it is not serialized; initializeTransients recreates it from the channel id.
     */
    private transient SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannelObservable;

    /**
     * Nothing pushes a manager here: channelLogoInfo builds one from each channel state instead,
     * with the no-logo manager while the channel is unresolved.
     */
    private final SCRATCHBehaviorSubject<CardLogoInfoManager> cardLogoInfoManager = SCRATCHObservables.behaviorSubject();

    private final String channelId;

    private final FilteredEpgChannelService channelService;

    public LinkedChannelItemImpl(String channelId, FilteredEpgChannelService channelService) {
        this.channelId = channelId;
        this.channelService = channelService;

        initializeTransients();
    }

    /**
     * Java serialization hook. Once the default fields are restored, the observable is recreated;
     * without this step it would stay null after deserialization.
     */
    private void readObject(ObjectInputStream inputStream)
            throws IOException, ClassNotFoundException {
        inputStream.defaultReadObject();

        initializeTransients();
    }

    private void initializeTransients() {
        // The service is asked once per construction or deserialization, and the returned stream
        // is kept for all later reads.
        epgChannelObservable = channelService.channelById(channelId);
    }

    @Override
    public SCRATCHObservable<LogoInfo> channelLogoInfo(final int widthPixels, final int heightPixels) {
        // Each call builds a new mapped chain for its width and height, and the logo updates each
        // time the channel state emits.
        return epgChannelObservable.map(new SCRATCHFunction<SCRATCHStateData<EpgChannel>, CardLogoInfoManager>() {
            @Override
            public CardLogoInfoManager apply(SCRATCHStateData<EpgChannel> channelStateData) {
                return CardLogoInfoManagerImpl.createFromEpgChannel(channelStateData.getData());
            }
        }).map(new SCRATCHFunction<CardLogoInfoManager, LogoInfo>() {
            @Override
            public LogoInfo apply(CardLogoInfoManager manager) {
                return manager.getLogoInfo(widthPixels, heightPixels);
            }
        });
    }

    @Override
    public EpgChannel getChannel() {
        // A snapshot that does not wait for the channel to load. It returns null both when the
        // stream holds no value yet and when the current state carries no channel.
        SCRATCHStateData<EpgChannel> channelStateData = SCRATCHObservableUtil.captureInnerValueOrNull(epgChannelObservable);
        return channelStateData != null ? channelStateData.getData() : null;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannel() {
        return epgChannelObservable;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public int getChannelNumber() {
        // 0 while the channel has not been resolved yet.
        EpgChannel channel = getChannel();
        return channel != null ? channel.getChannelNumber() : 0;
    }

}
