/*
 * Turns a stream of media output targets into a stream of media-information decorators that carry
 * channel text, title text, their accessible descriptions and playback progress. `from` derives
 * the current playable from each target and builds the channel and title streams from it. It then
 * hands those streams to `DecoratorForOutputTarget`, which picks a decorator class by target kind:
 * device, Chromecast or set-top box. The title is resolved by the playable's runtime type: live
 * channels go through the currently playing schedule item and then program detail, recordings go
 * through program detail, and VOD assets are read directly. Parental control settings can keep the
 * default title and withhold artworks. The static fallbacks `NO_ARTWORKS` and
 * `NO_TITLE_AND_ARTWORKS` are shared by every instance and nested class.
 */
package ca.evtara.fiberemote.core.media.decorator.impl;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.accessibility.AccessibleString;
import ca.evtara.fiberemote.core.accessibility.AccessibleStringMapper;
import ca.evtara.fiberemote.core.accessibility.impl.AccessibleStringImpl;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.epg.CurrentlyPlayingScheduleItem;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.LivePlaybackInformationService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.fonse.ProgramUtils;
import ca.evtara.fiberemote.core.media.Media;
import ca.evtara.fiberemote.core.media.decorator.MediaInformationDecoratorFactory;
import ca.evtara.fiberemote.core.media.decorator.PlayableImageFlowFactory;
import ca.evtara.fiberemote.core.media.output.ChromeCastOutputTarget;
import ca.evtara.fiberemote.core.media.output.DeviceOutputTarget;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.output.StbOutputTarget;
import ca.evtara.fiberemote.core.media.output.impl.PlayableProgressFactory;
import ca.evtara.fiberemote.core.media.transfomers.MapOutputTargetToObservable;
import ca.evtara.fiberemote.core.media.transfomers.MediaOutputTargetTransformers;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlLockConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.ui.dynamic.item.MediaInformationDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ChannelInformationObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ChromecastMediaInformationDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.DeviceMediaInformationDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.StbMediaInformationDecorator;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.core.watchon.PlayableArtworks;
import ca.evtara.fiberemote.core.watchon.PlayableProgress;
import ca.evtara.fiberemote.core.watchon.airplay.AudioSessionManager;
import ca.evtara.fiberemote.core.watchon.impl.NoPlayableArtworks;
import ca.evtara.fiberemote.core.watchon.impl.PlayableArtworksFactory;
import ca.evtara.fiberemote.core.watchon.impl.PlayableArtworksFactoryImpl;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

public class MediaInformationDecoratorFactoryImpl implements MediaInformationDecoratorFactory
{
    /**
     * Single shared artworks value, used wherever no artworks may or can be shown, so no empty
     * artworks object is built per emission.
     */
    private static final PlayableArtworks NO_ARTWORKS = NoPlayableArtworks.sharedInstance();
    /**
     * Single-emission fallback pairing an empty accessible string with `NO_ARTWORKS`. It is
     * returned for unsupported or absent playables, for channels with nothing scheduled, and for
     * VOD data that failed or is missing.
     */
    private static final SCRATCHObservable<SCRATCHPair<AccessibleString, PlayableArtworks>> NO_TITLE_AND_ARTWORKS = SCRATCHObservables.just(SCRATCHPair.with(new AccessibleStringImpl(), NO_ARTWORKS));
    private final AudioSessionManager audioSessionManager;
    private final PlayableImageFlowFactory playableImageFlowFactory;
    private final VodProvidersService vodProvidersService;
    private final FilteredEpgChannelService epgChannelService;
    private final PlayableArtworksFactory playableArtworksFactory;
    private final ProgramDetailService programDetailService;
    private final PlayableProgressFactory playableProgressFactory;
    private final LivePlaybackInformationService livePlaybackInformationService;
    /**
     * Built once in the constructor from `playableArtworksFactory` and reused for every VOD asset
     * that reaches the title lookup.
     */
    private final SCRATCHFunction<SCRATCHStateData<VodAsset>, SCRATCHObservable<SCRATCHPair<AccessibleString, PlayableArtworks>>> titleAndArtworkFromVod;
    /**
     * Passed unchanged to `ChannelInformationObservableFactory` on every `from` call;
     * `newInstance` fills it with the mock repository's player title stream.
     */
    private final SCRATCHObservable<SCRATCHOptional<String>> mockPlayerChannelInformationObservable;
    private final ParentalControlService parentalControlService;

    /**
     * Protected, so code outside this package and its subclasses obtains instances through
     * `newInstance`, which pulls each dependency from the application service factory.
     */
    protected MediaInformationDecoratorFactoryImpl(final AudioSessionManager audioSessionManager,
                                                   final PlayableImageFlowFactory playableImageFlowFactory,
                                                   final VodProvidersService vodProvidersService,
                                                   final FilteredEpgChannelService channelService,
                                                   final PlayableArtworksFactory playableArtworksFactory,
                                                   final ProgramDetailService programDetailService,
                                                   final PlayableProgressFactory playableProgressFactory,
                                                   final LivePlaybackInformationService livePlaybackInformationService,
                                                   final SCRATCHObservable<SCRATCHOptional<String>> mockPlayerChannelInformationObservable,
                                                   final ParentalControlService parentalControlService)
    {
        this.audioSessionManager = audioSessionManager;
        this.playableImageFlowFactory = playableImageFlowFactory;
        this.vodProvidersService = vodProvidersService;
        this.epgChannelService = channelService;
        this.playableArtworksFactory = playableArtworksFactory;
        this.programDetailService = programDetailService;
        this.playableProgressFactory = playableProgressFactory;
        this.livePlaybackInformationService = livePlaybackInformationService;
        // Needs only the artworks factory, so it can be built here from an argument instead of
        // being passed in.
        this.titleAndArtworkFromVod = new TitleAndArtworkFromVod(playableArtworksFactory);
        this.mockPlayerChannelInformationObservable = mockPlayerChannelInformationObservable;
        this.parentalControlService = parentalControlService;
    }
        
    /**
     * Wires every dependency from the service factory. It builds a `PlayableArtworksFactoryImpl`
     * from the artwork, program detail and live playback services, and asks for the program detail
     * and live playback services again for the constructor's own fields.
     */
    public static MediaInformationDecoratorFactory newInstance(final ApplicationServiceFactory serviceFactory)
    {
        return new MediaInformationDecoratorFactoryImpl(serviceFactory.provideAudioSessionManager(),
                                                        serviceFactory.providePlayableImageFlowFactory(),
                                                        serviceFactory.provideVodProvidersService(),
                                                        serviceFactory.provideEpgChannelService(),
                                                        new PlayableArtworksFactoryImpl(serviceFactory.provideArtworkService(), serviceFactory.provideProgramDetailService(), serviceFactory.provideLivePlaybackInformationService()),
                                                        serviceFactory.provideProgramDetailService(),
                                                        serviceFactory.providePlayableProgressFactory(),
                                                        serviceFactory.provideLivePlaybackInformationService(),
                                                        serviceFactory.provideMockRepository().mockPlayerTitle(),
                                                        serviceFactory.provideParentalControlService());
    }

    /**
     * Builds every derived stream once per call, all from the same playable stream, and lets the
     * decorator chosen for each target share them. The returned stream emits a new decorator each
     * time `outputTargetObservable` emits a target that the decorator mapping handles.
     */
    @Override
    public SCRATCHObservable<MediaInformationDecorator> from(final SCRATCHObservable<MediaOutputTarget> outputTargetObservable)
    {
        // `asMedia` turns each target into an optional media. `MediaToPlayableMapper` then unwraps
        // it, so both an absent media and a media without a playable arrive downstream as an empty
        // optional.
        final SCRATCHObservable<SCRATCHOptional<Playable>> playable = outputTargetObservable.compose(MediaOutputTargetTransformers.asMedia()).map(new MediaToPlayableMapper());
        // Progress comes from the factory as a whole and is not tied to the playable computed
        // above.
        SCRATCHObservable<SCRATCHStateData<PlayableProgress>> playableProgress = playableProgressFactory.playableProgress();
        final SCRATCHObservable<AccessibleString> channelInformationObservable = ChannelInformationObservableFactory.from(vodProvidersService, epgChannelService, playable, mockPlayerChannelInformationObservable);
        // Only the title half of the pair is kept here; the artworks resolved alongside it are
        // dropped by `firstValueOfPair`.
        final SCRATCHObservable<AccessibleString> playableTitleObservable = toTitleAndArtworks(playable).map(Mappers.<AccessibleString, PlayableArtworks>firstValueOfPair());

        // Each accessible-string stream is split into two string streams: the visible text via
        // `get`, and the screen-reader text via `asAccessibleDescription`.
        final SCRATCHObservable<String> channelInformation = channelInformationObservable.map(AccessibleStringMapper.get());
        final SCRATCHObservable<String> accessibleChannelInformationDescription = channelInformationObservable.map(AccessibleStringMapper.asAccessibleDescription());
        final SCRATCHObservable<String> playableTitle = playableTitleObservable.map(AccessibleStringMapper.get());
        final SCRATCHObservable<String> accessibleTitleDescription = playableTitleObservable.map(AccessibleStringMapper.asAccessibleDescription());

        // One decorator mapping per `from` call. Every decorator it creates shares these same
        // stream instances.
        DecoratorForOutputTarget decorator = new DecoratorForOutputTarget(playable, audioSessionManager, playableImageFlowFactory, channelInformation, accessibleChannelInformationDescription, playableTitle, accessibleTitleDescription, playableProgress);

        // `compose` feeds the target stream into the `MapOutputTargetToObservable` subclass, which
        // routes each target to `observableForDevice`, `observableForChromecast` or
        // `observableForStb`.
        return outputTargetObservable.compose(decorator);
    }
    
    /**
     * Uses `ofNullable` so a present media whose `playable()` is null gives an empty optional
     * instead of failing.
     */
    private static class MediaToPlayableMapper implements SCRATCHFunction<SCRATCHOptional<Media>, SCRATCHOptional<Playable>>
    {
        @Override
        public SCRATCHOptional<Playable> apply(final SCRATCHOptional<Media> input)
        {
            return input.isPresent() ? SCRATCHOptional.<Playable>ofNullable(input.get().playable()) : SCRATCHOptional.<Playable>empty();
        }
    }

    /**
     * With `switchMap`, each new playable replaces the previous lookup, so results still arriving
     * for an older playable are not emitted for the new one. The stream is named
     * `toTitleAndArtworks`.
     */
    private SCRATCHObservable<SCRATCHPair<AccessibleString, PlayableArtworks>> toTitleAndArtworks(final SCRATCHObservable<SCRATCHOptional<Playable>> playable)
    {
        return playable.switchMap(new TitleAndArtworksForPlayable(livePlaybackInformationService, 
                programDetailService, 
                playableArtworksFactory, 
                titleAndArtworkFromVod,
                epgChannelService,
                parentalControlService)).setName("toTitleAndArtworks");
    }
    
    /**
     * Follows the service-wide currently playing schedule item rather than one tied to this
     * channel; the channel itself is used only in the fallback inside
     * `TitleAndArtworksForEpgChannel`. `distinctUntilChanged` restarts the program-detail lookup
     * only when the state actually changes.
     */
    private static SCRATCHObservable<SCRATCHPair<AccessibleString, PlayableArtworks>> getTitleAndArtworksForEpgChannel(final LivePlaybackInformationService livePlaybackInformationService, 
            final ProgramDetailService programDetailService, 
            final PlayableArtworksFactory playableArtworksFactory, 
            final FilteredEpgChannelService epgChannelService,
            final ParentalControlService parentalControlService,
            final EpgChannel epgChannel)
    {
        return livePlaybackInformationService.currentlyPlayingScheduleItem().distinctUntilChanged()
                .switchMap(new TitleAndArtworksForEpgChannel(programDetailService, playableArtworksFactory, epgChannelService, parentalControlService, epgChannel));
    }
    
    /**
     * Pending program-detail states are filtered out, so a pair is produced only from settled
     * states. On a non-success state, `ProgramDetailToTitleAndArtworks` falls back to the given
     * title with no artworks.
     */
    private static SCRATCHObservable<SCRATCHPair<AccessibleString, PlayableArtworks>> getTitleAndArtworksFromProgramDetail(final ProgramDetailService programDetailService, 
            final PlayableArtworksFactory playableArtworksFactory, 
            final String programId, final String title, final ParentalControlService parentalControlService)
    {
        return programDetailService.programDetail(programId).filter(SCRATCHFilters.<ProgramDetail>isNotPending())
                .map(new ProgramDetailToTitleAndArtworks(playableArtworksFactory, title, parentalControlService));
    }

    /**
     * A recording's own program id drives the detail lookup, and its own title is the fallback
     * used when details fail or lack a title.
     */
    private static SCRATCHObservable<SCRATCHPair<AccessibleString, PlayableArtworks>> getTitleAndArtworksFromRecordingAsset(final ProgramDetailService programDetailService,
                                                                                                           final PlayableArtworksFactory playableArtworksFactory,
                                                                                                           final ParentalControlService parentalControlService,
                                                                                                           RecordingAsset recordingAsset)
    {
        String programId = recordingAsset.getProgramId();
        String title = recordingAsset.getTitle();
        return getTitleAndArtworksFromProgramDetail(programDetailService, playableArtworksFactory, programId, title, parentalControlService);
    }

    /**
     * Wraps the asset in a success state so it goes through the same function as any other VOD
     * state. Because the source emits once, the result is whatever `titleAndArtworkFromVod`
     * returns for that asset.
     */
    private static SCRATCHObservable<SCRATCHPair<AccessibleString, PlayableArtworks>> getTitleAndArtworksForVodAsset(SCRATCHFunction<SCRATCHStateData<VodAsset>, SCRATCHObservable<SCRATCHPair<AccessibleString, PlayableArtworks>>> titleAndArtworkFromVod, VodAsset vodAsset)
    {
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(vodAsset)).switchMap(titleAndArtworkFromVod);
    }
    
    /**
     * Static nested class holding the services it needs, so it keeps no reference to the outer
     * factory. The `instanceof` checks run in order: channel, then recording, then VOD. An object
     * that is more than one of these types always takes the first matching branch.
     */
    private static class TitleAndArtworksForPlayable
            implements SCRATCHFunction<SCRATCHOptional<Playable>, SCRATCHObservable<SCRATCHPair<AccessibleString, PlayableArtworks>>>
    {
        private final LivePlaybackInformationService livePlaybackInformationService;
        private final ProgramDetailService programDetailService;
        private final PlayableArtworksFactory playableArtworksFactory;
        private final SCRATCHFunction<SCRATCHStateData<VodAsset>, SCRATCHObservable<SCRATCHPair<AccessibleString, PlayableArtworks>>> titleAndArtworkFromVod;
        private final FilteredEpgChannelService epgChannelService;
        private final ParentalControlService parentalControlService;

        TitleAndArtworksForPlayable(LivePlaybackInformationService livePlaybackInformationService,
                ProgramDetailService programDetailService,
                PlayableArtworksFactory playableArtworksFactory,
                SCRATCHFunction<SCRATCHStateData<VodAsset>, SCRATCHObservable<SCRATCHPair<AccessibleString, PlayableArtworks>>> titleAndArtworkFromVod, FilteredEpgChannelService epgChannelService,
                ParentalControlService parentalControlService)
        {
            this.livePlaybackInformationService = livePlaybackInformationService;
            this.programDetailService = programDetailService;
            this.playableArtworksFactory = playableArtworksFactory;
            this.titleAndArtworkFromVod = titleAndArtworkFromVod;
            this.epgChannelService = epgChannelService;
            this.parentalControlService = parentalControlService;
        }

        @Override
        public SCRATCHObservable<SCRATCHPair<AccessibleString, PlayableArtworks>> apply(SCRATCHOptional<Playable> playableOptional)
        {
            // An empty optional becomes null, which fails every `instanceof` test and lands in the
            // last branch.
            Playable playable = playableOptional.orElse(null);
            
            if (playable instanceof EpgChannel)
            {
                return getTitleAndArtworksForEpgChannel(livePlaybackInformationService, programDetailService, playableArtworksFactory, epgChannelService, parentalControlService, (EpgChannel) playable);
            }
            else if (playable instanceof  RecordingAsset)
            {
                return getTitleAndArtworksFromRecordingAsset(programDetailService, playableArtworksFactory, parentalControlService, (RecordingAsset) playable);
            }
            else if (playable instanceof  VodAsset)
            {
                return getTitleAndArtworksForVodAsset(titleAndArtworkFromVod, (VodAsset) playable);
            }
            else // Any other playable (or none): no title nor artworks to display
            {
                return NO_TITLE_AND_ARTWORKS;
            }
        }
    }
    
    /**
     * Resolves the title for one live channel from each state of the currently playing schedule
     * item. It keeps the channel so it can fall back to a per-channel lookup.
     */
    private static class TitleAndArtworksForEpgChannel
            implements SCRATCHFunction<SCRATCHStateData<CurrentlyPlayingScheduleItem>, SCRATCHObservable<SCRATCHPair<AccessibleString, PlayableArtworks>>>
    {
        private final ProgramDetailService programDetailService;
        private final PlayableArtworksFactory playableArtworksFactory;
        private final FilteredEpgChannelService epgChannelService;
        private final ParentalControlService parentalControlService;
        private final EpgChannel epgChannel;

        TitleAndArtworksForEpgChannel(ProgramDetailService programDetailService,
                PlayableArtworksFactory playableArtworksFactory,
                FilteredEpgChannelService epgChannelService, ParentalControlService parentalControlService,
                EpgChannel epgChannel)
        {
            this.programDetailService = programDetailService;
            this.playableArtworksFactory = playableArtworksFactory;
            this.epgChannelService = epgChannelService;
            this.parentalControlService = parentalControlService;
            this.epgChannel = epgChannel;
        }

        @Override
        public SCRATCHObservable<SCRATCHPair<AccessibleString, PlayableArtworks>> apply(SCRATCHStateData<CurrentlyPlayingScheduleItem> stateData)
        {
            // Only a success state uses the live playback item. Pending, error or any other state
            // goes to the per-channel lookup below.
            if (stateData.isSuccess())
            {
                // A success state is expected to carry data; `Validate.notNull` enforces that
                // before the schedule item is read.
                CurrentlyPlayingScheduleItem livePlayback = Validate.notNull(stateData.getData());
                // The schedule item's title is passed as the fallback, so it is shown when program
                // details fail or have no title.
                return getTitleAndArtworksFromProgramDetail(programDetailService, 
                        playableArtworksFactory, 
                        livePlayback.epgScheduleItem().getProgramId(), 
                        livePlayback.epgScheduleItem().getTitle(),
                        parentalControlService);
            }
            else // No currently playing item available: fetching based on the EpgChannel itself
            {
                // Looks up what is playing on this channel by id. `distinctUntilChanged` avoids
                // redoing the program-detail lookup for repeated equal states, and `switchMap`
                // drops the lookup for a replaced item.
                return epgChannelService.currentlyPlayingScheduleItemForChannelId(epgChannel.getId())
                        .distinctUntilChanged()
                        .switchMap(new SCRATCHFunction<SCRATCHStateData<EpgScheduleItem>, SCRATCHObservable<SCRATCHPair<AccessibleString, PlayableArtworks>>>()
                        {
                            @Override
                            public SCRATCHObservable<SCRATCHPair<AccessibleString, PlayableArtworks>> apply(SCRATCHStateData<EpgScheduleItem> stateData)
                            {
                                // Checks only for data, not for success, so any state that carries
                                // a schedule item is used.
                                if (stateData.getData() != null)
                                {
                                    // `defaultString` keeps the fallback title non-null even when
                                    // the schedule item has no title.
                                    return getTitleAndArtworksFromProgramDetail(programDetailService, playableArtworksFactory, stateData.getData().getProgramId(), SCRATCHStringUtils.defaultString(stateData.getData().getTitle()), parentalControlService);
                                }
                                else // Nothing playing on the channel: no title nor artworks to display
                                {
                                    return NO_TITLE_AND_ARTWORKS;
                                }
                            }
                        });
            }
        }
    }
    
    /**
     * Starts from the given default title, an identical accessible description and no artworks.
     * Only a success state with program detail can replace them. Title and artworks are each
     * governed by their own parental-control flag. For example, if only the artwork is censored,
     * the formatted title is used and artworks stay `NO_ARTWORKS`.
     */
    private static class ProgramDetailToTitleAndArtworks
            implements SCRATCHFunction<SCRATCHStateData<ProgramDetail>, SCRATCHPair<AccessibleString, PlayableArtworks>>
    {
        private final PlayableArtworksFactory playableArtworksFactory;
        private final String defaultTitle;
        private final ParentalControlService parentalControlService;

        ProgramDetailToTitleAndArtworks(PlayableArtworksFactory playableArtworksFactory, String defaultTitle, ParentalControlService parentalControlService)
        {
            this.playableArtworksFactory = playableArtworksFactory;
            this.defaultTitle = defaultTitle;
            this.parentalControlService = parentalControlService;
        }

        @Override
        public SCRATCHPair<AccessibleString, PlayableArtworks> apply(SCRATCHStateData<ProgramDetail> stateData)
        {
            String title = defaultTitle;
            PlayableArtworks artworks = NO_ARTWORKS;
            ProgramDetail programDetail = stateData.getData();
            // The accessible description starts equal to the default title, so every path that
            // keeps the default title also reads the same text aloud.
            String accessibleTitle = title;
            if (stateData.isSuccess() && programDetail != null)
            {
                // Lock configuration is computed from this program's details, so censoring is
                // decided per program.
                ParentalControlLockConfiguration parentalControlLockConfiguration = parentalControlService.getLockConfiguration(programDetail);

                if (!parentalControlLockConfiguration.isTitleCensored())
                {
                    // A detail with no title falls back to the default title as the base. Season
                    // and episode numbers are then added by `ProgramUtils`, separately for the
                    // visible and the spoken form.
                    title = ProgramUtils.formatTitleWithSeriesEpisodeNumber(StringUtils.defaultString(programDetail.getTitle(), defaultTitle), programDetail.getSeasonNumber(), programDetail.getEpisodeNumber());
                    accessibleTitle = ProgramUtils.formatSeriesEpisodeNumberAccessibleDescription(StringUtils.defaultString(programDetail.getTitle(), defaultTitle), programDetail.getSeasonNumber(), programDetail.getEpisodeNumber());
                }
                if (!parentalControlLockConfiguration.isArtworkCensored())
                {
                    artworks = playableArtworksFactory.createFromProgramDetail(programDetail, true);
                }
            }
            // A new accessible string is built per emission from whichever title values survived
            // the checks above.
            return SCRATCHPair.with(new AccessibleStringImpl().set(title).setAccessibleDescription(accessibleTitle), artworks);
        }
    }
        
    /**
     * Maps a VOD state to a single-emission title and artworks pair. A non-success state or a null
     * asset gives the shared empty fallback.
     */
    private static class TitleAndArtworkFromVod implements SCRATCHFunction<SCRATCHStateData<VodAsset>, SCRATCHObservable<SCRATCHPair<AccessibleString, PlayableArtworks>>>
    {
        final PlayableArtworksFactory playableArtworksFactory;

        private TitleAndArtworkFromVod(PlayableArtworksFactory playableArtworksFactory)
        {
            this.playableArtworksFactory = playableArtworksFactory;
        }

        @Override
        public SCRATCHObservable<SCRATCHPair<AccessibleString, PlayableArtworks>> apply(SCRATCHStateData<VodAsset> vodAssetStateData)
        {
            VodAsset vodAsset = vodAssetStateData.getData();
            if (vodAssetStateData.isSuccess() && vodAsset != null)
            {
                // Artworks come from the asset excerpt; censoring is not checked on this path.
                PlayableArtworks playableArtworks = playableArtworksFactory.createFromVodAssetExcerpt(vodAsset);
                return SCRATCHObservables.just(SCRATCHPair.with(getTitle(vodAsset), playableArtworks));
            }
            return NO_TITLE_AND_ARTWORKS;
        }

        /**
         * A `TV_SHOW` gets its series name with season and episode numbers, plus a matching
         * accessible description. A `MOVIE` gets only its asset name, with no accessible
         * description set here. Any other show type throws `UnexpectedEnumValueException` out of
         * `apply`.
         */
        private static AccessibleString getTitle(VodAsset vodAsset)
        {
            switch (vodAsset.getShowType())
            {
                case TV_SHOW:
                    return new AccessibleStringImpl()
                            .set(ProgramUtils.formatTitleWithSeriesEpisodeNumber(vodAsset.getSeriesName(), vodAsset.getSeasonNumber(), vodAsset.getEpisodeNumber()))
                            .setAccessibleDescription(ProgramUtils.formatSeriesEpisodeNumberAccessibleDescription(vodAsset.getSeriesName(), vodAsset.getSeasonNumber(), vodAsset.getEpisodeNumber()));
                case MOVIE:
                    return new AccessibleStringImpl().set(vodAsset.getAssetName());
                default:
                    throw new UnexpectedEnumValueException(vodAsset.getShowType());
            }
        }

    }

    /**
     * Holds the streams built in `from`. Each `observableFor*` method wraps one new decorator in a
     * single-emission observable, so a decorator is created for every routed target emission.
     */
    private static class DecoratorForOutputTarget extends MapOutputTargetToObservable<MediaInformationDecorator>
    {
        private final SCRATCHObservable<SCRATCHOptional<Playable>> playable;
        private final AudioSessionManager audioSessionManager;
        private final PlayableImageFlowFactory playableImageFlowFactory;
        private final SCRATCHObservable<String> channelInformation;
        private final SCRATCHObservable<String> accessibleChannelInformationDescription;
        private final SCRATCHObservable<String> playableTitle;
        private final SCRATCHObservable<String> accessibleTitleDescription;
        private final SCRATCHObservable<SCRATCHStateData<PlayableProgress>> playableProgress;

        DecoratorForOutputTarget(SCRATCHObservable<SCRATCHOptional<Playable>> playable,
                                 AudioSessionManager audioSessionManager, PlayableImageFlowFactory playableImageFlowFactory,
                                 SCRATCHObservable<String> channelInformation,
                                 SCRATCHObservable<String> accessibleChannelInformationDescription,
                                 SCRATCHObservable<String> playableTitle,
                                 SCRATCHObservable<String> accessibleTitleDescription,
                                 SCRATCHObservable<SCRATCHStateData<PlayableProgress>> playableProgress)
        {
            this.playable = playable;
            this.audioSessionManager = audioSessionManager;
            this.playableImageFlowFactory = playableImageFlowFactory;
            this.channelInformation = channelInformation;
            this.accessibleChannelInformationDescription = accessibleChannelInformationDescription;
            this.playableTitle = playableTitle;
            this.accessibleTitleDescription = accessibleTitleDescription;
            this.playableProgress = playableProgress;
        }

        /**
         * The device decorator gets the audio session manager but not the target object itself.
         */
        @Override
        public SCRATCHObservable<MediaInformationDecorator> observableForDevice(DeviceOutputTarget deviceOutputTarget)
        {
            return SCRATCHObservables.<MediaInformationDecorator>just(new DeviceMediaInformationDecorator(playable, 
                    audioSessionManager, 
                    playableImageFlowFactory, 
                    channelInformation,
                    accessibleChannelInformationDescription,
                    playableTitle,
                    accessibleTitleDescription, playableProgress));
        }

        /**
         * The Chromecast decorator gets the Chromecast target in place of the audio session
         * manager.
         */
        @Override
        public SCRATCHObservable<MediaInformationDecorator> observableForChromecast(ChromeCastOutputTarget chromeCastOutputTarget)
        {
            return SCRATCHObservables.<MediaInformationDecorator>just(new ChromecastMediaInformationDecorator(playable,
                    chromeCastOutputTarget,
                    playableImageFlowFactory,
                    channelInformation,
                    accessibleChannelInformationDescription,
                    playableTitle,
                    accessibleTitleDescription,
                    playableProgress));
        }

        /**
         * The set-top box decorator gets the STB target, mirroring the Chromecast case.
         */
        @Override
        public SCRATCHObservable<MediaInformationDecorator> observableForStb(StbOutputTarget stbOutputTarget)
        {
            return SCRATCHObservables.<MediaInformationDecorator>just(new StbMediaInformationDecorator(playable, 
                    stbOutputTarget,
                    playableImageFlowFactory,
                    channelInformation,
                    accessibleChannelInformationDescription,
                    playableTitle,
                    accessibleTitleDescription,
                    playableProgress));
        }
    }
}
