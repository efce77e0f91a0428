/*
 * Keeps the services taken from ApplicationServiceFactory and passes them to the two observable
 * builders in this package. artworkFor delegates to PlayableImageFlowObservable, and
 * contentProviderLogoFor delegates to PlayableContentProviderLogoImageFlowObservable. The factory
 * holds only final references. Each call builds a fresh observable chain from the given input
 * stream and size.
 */
package ca.evtara.fiberemote.core.media.decorator.impl;

import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.LivePlaybackInformationService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.media.Media;
import ca.evtara.fiberemote.core.media.decorator.PlayableImageFlowFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;

public class PlayableImageFlowFactoryImpl implements PlayableImageFlowFactory
{
    /**
     * The program-detail and live-playback services feed only artworkFor; the EPG channel, artwork
     * and VOD provider services and the mock logo feed only contentProviderLogoFor.
     */
    private final ProgramDetailService programDetailService;
    private final FilteredEpgChannelService epgChannelService;
    private final ArtworkService artworkService;
    private final VodProvidersService vodProvidersService;
    private final LivePlaybackInformationService livePlaybackInformationService;
    private final SCRATCHObservable<SCRATCHOptional<ImageFlow>> mockLogo;

    /**
     * The constructor is private, so this is the only way to build the factory. The mock-logo
     * stream is fetched from the mock repository once, here, and shared by every logo call.
     */
    public static PlayableImageFlowFactory newInstance(ApplicationServiceFactory applicationServiceFactory)
    {
        return new PlayableImageFlowFactoryImpl(
                applicationServiceFactory.provideProgramDetailService(),
                applicationServiceFactory.provideEpgChannelService(),
                applicationServiceFactory.provideArtworkService(),
                applicationServiceFactory.provideVodProvidersService(),
                applicationServiceFactory.provideLivePlaybackInformationService(),
                applicationServiceFactory.provideMockRepository().mockLogo());
    }

    private PlayableImageFlowFactoryImpl(ProgramDetailService programDetailService,
                                         FilteredEpgChannelService epgChannelService,
                                         ArtworkService artworkService,
                                         VodProvidersService vodProvidersService,
                                         LivePlaybackInformationService livePlaybackInformationService,
                                         SCRATCHObservable<SCRATCHOptional<ImageFlow>> mockLogo)
    {
        this.programDetailService = programDetailService;
        this.epgChannelService = epgChannelService;
        this.artworkService = artworkService;
        this.vodProvidersService = vodProvidersService;
        this.livePlaybackInformationService = livePlaybackInformationService;
        this.mockLogo = mockLogo;
    }

    @Override
    public SCRATCHObservable<ImageFlow> artworkFor(SCRATCHObservable<SCRATCHOptional<Playable>> playableObservable, int imageSizeWidthInPixels, int imageSizeHeightInPixels)
    {
        // The artwork path takes a stream of playables, not media, and uses only the
        // program-detail and live-playback services.
        return PlayableImageFlowObservable.from(playableObservable, imageSizeWidthInPixels, imageSizeHeightInPixels, programDetailService, livePlaybackInformationService);
    }

    @Override
    public SCRATCHObservable<ImageFlow> contentProviderLogoFor(SCRATCHObservable<SCRATCHOptional<Media>> mediaOptionalPlayable,
                                                               int imageSizeWidthInPixels,
                                                               int imageSizeHeightInPixels)
    {
        // Passes the EPG channel service so that recording logos can be resolved through their
        // channel, and passes the mock logo for the orElse composition.
        return PlayableContentProviderLogoImageFlowObservable.from(mediaOptionalPlayable,
                imageSizeWidthInPixels,
                imageSizeHeightInPixels,
                artworkService,
                vodProvidersService, epgChannelService, mockLogo);
    }
}
