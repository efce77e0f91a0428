/*
 * Implements TvMediaInformationDecoratorFactory by passing all of its constructor arguments
 * unchanged, and in the same order, to MediaInformationDecoratorFactoryImpl. It adds no fields or
 * methods, so every behaviour comes from the superclass. The dependencies are the audio session,
 * image-flow, VOD provider, EPG channel, artwork, program-detail, progress, live-playback and
 * parental-control services, plus a mock channel rating code stream.
 */
package ca.evtara.fiberemote.core.media.decorator.impl;

import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.LivePlaybackInformationService;
import ca.evtara.fiberemote.core.media.decorator.PlayableImageFlowFactory;
import ca.evtara.fiberemote.core.media.decorator.TvMediaInformationDecoratorFactory;
import ca.evtara.fiberemote.core.media.output.impl.PlayableProgressFactory;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.core.watchon.airplay.AudioSessionManager;
import ca.evtara.fiberemote.core.watchon.impl.PlayableArtworksFactory;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;

public class TvMediaInformationDecoratorFactoryImpl extends MediaInformationDecoratorFactoryImpl implements TvMediaInformationDecoratorFactory
{
    public TvMediaInformationDecoratorFactoryImpl(AudioSessionManager audioSessionManager,
                                                  PlayableImageFlowFactory playableImageFlowFactory,
                                                  VodProvidersService vodProvidersService,
                                                  FilteredEpgChannelService filteredEpgChannelService,
                                                  PlayableArtworksFactory playableArtworksFactory,
                                                  ProgramDetailService programDetailService,
                                                  PlayableProgressFactory playableProgressFactory,
                                                  LivePlaybackInformationService livePlaybackInformationService,
                                                  SCRATCHObservable<SCRATCHOptional<String>> mockChannelRatingCode,
                                                  final ParentalControlService parentalControlService)
    {
        // Arguments must keep the superclass order. Two of them share the declared type
        // SCRATCHObservable and several others are plain services, so a reordering that still
        // compiles would silently wire the wrong dependency.
        super(audioSessionManager, playableImageFlowFactory, vodProvidersService, filteredEpgChannelService, playableArtworksFactory, programDetailService, playableProgressFactory, livePlaybackInformationService, mockChannelRatingCode, parentalControlService);
    }
}
