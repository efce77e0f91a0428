/*
 * Builds the playable information label from shared channel-information observables. Visibility is
 * passed in unchanged by the caller.
 */
package ca.evtara.fiberemote.core.media.player.label;

import ca.evtara.fiberemote.core.accessibility.AccessibleStringMapper;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ChannelInformationAccessibleDescriptionObservable;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ChannelInformationObservableFactory;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;

public final class MediaPlayerPlayableInformationLabel {
    public static MetaLabel from(SCRATCHObservable<SCRATCHOptional<Playable>> currentPlayable,
                                 FilteredEpgChannelService epgChannelService,
                                 VodProvidersService vodProvidersService,
                                 SCRATCHObservable<Boolean> isVisible,
                                 SCRATCHObservable<SCRATCHOptional<String>> fallbackText) {

        // The text comes from the channel-information factory, which also receives the fallback
        // text, and is passed through the accessible string mapper. The accessible description is
        // built separately from the same services and playable, without the fallback text.
        return MetaLabelExImpl.builder()
                .text(ChannelInformationObservableFactory.from(vodProvidersService, epgChannelService, currentPlayable, fallbackText).map(AccessibleStringMapper.get()))
                .isVisible(isVisible)
                .accessibleDescription(ChannelInformationAccessibleDescriptionObservable.from(vodProvidersService, epgChannelService, currentPlayable))
                .build();

    }
}
