/*
 * Adapts the base media-information decorator to a set-top box output target. Each displayed
 * stream starts from the base class stream. When the STB's playback state succeeds with
 * EmptyPlaybackInfo, that stream is replaced with values from the empty info. While
 * stb.isPoweredOn() is false, fixed inactive strings or images are substituted. Every stream
 * except artwork is built once in the constructor and cached; artwork depends on the requested
 * size, so it is built per call. The title adds one more layer: while the box is off it falls back
 * to the active STB's name rather than to a fixed string.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.media.decorator.PlayableImageFlowFactory;
import ca.evtara.fiberemote.core.media.output.StbOutputTarget;
import ca.evtara.fiberemote.core.stb.WatchableDevice;
import ca.evtara.fiberemote.core.stb.state.EmptyPlaybackInfo;
import ca.evtara.fiberemote.core.stb.state.PlaybackState;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.BaseMediaInformationDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.watchon.PlayableProgress;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;

public class StbMediaInformationDecorator extends BaseMediaInformationDecorator
{
    private final StbOutputTarget stb;
    private final SCRATCHObservable<String> accessibleOutputTargetDescriptionObservable;
    private final SCRATCHObservable<String> header;
    private final SCRATCHObservable<String> footer;
    private final SCRATCHObservable<MetaImage.Image> stateIcon;
    private final SCRATCHObservable<String> title;

    public StbMediaInformationDecorator(SCRATCHObservable<SCRATCHOptional<Playable>> playable,
                                        StbOutputTarget stb,
                                        PlayableImageFlowFactory imageFlowFactory,
                                        SCRATCHObservable<String> header,
                                        SCRATCHObservable<String> title,
                                        SCRATCHObservable<String> footer,
                                        SCRATCHObservable<String> stateIcon,
                                        SCRATCHObservable<SCRATCHStateData<PlayableProgress>> playableProgress)
    {
        // The fields below are built from super.header(), super.title() and the other base
        // streams. Calling the overridden getters instead would return these still-null fields.
        super(playable, imageFlowFactory, header, title, footer, stateIcon, playableProgress);

        this.stb = stb;

        // The name is resolved the same way as for the title, then wrapped in the accessibility
        // mask; distinctUntilChanged stops repeats when the device state emits without its name
        // changing.
        this.accessibleOutputTargetDescriptionObservable =
                stb.activeStb().map(new StbToAccessibleOutputTargetDescriptionMapper()).distinctUntilChanged();

        // Order matters here. switchMap first chooses the empty-playback message or the base
        // header, duplicates are then dropped, and only after that is the inactive header
        // substituted while the box is powered off.
        this.header = stb.playbackState().switchMap(new DefaultHeaderMapper(super.header()))
                .distinctUntilChanged()
                .compose(SCRATCHTransformers.<String>onlyWhenWithFallback(stb.isPoweredOn(),
                        CoreLocalizedStrings.MEDIA_PLAYER_STB_MEDIA_INFORMATION_WHEN_INACTIVE_HEADER.get()));

        // This title is not gated on power. The gating happens in StbNameToTitleMapper, which uses
        // the STB name rather than a fixed string as the powered-off value.
        SCRATCHObservable<String> defaultTitle = stb.playbackState().switchMap(new DefaultTitleMapper(super.title()))
                .distinctUntilChanged();
        // Each new STB name switches to a fresh gated chain, so the powered-off title always
        // reflects the current device.
        this.title = stb.activeStb().map(new StbToNameMapper()).distinctUntilChanged()
                .switchMap(new StbNameToTitleMapper(defaultTitle, stb.isPoweredOn()));

        // Footer and state icon only get power gating; they ignore EmptyPlaybackInfo.
        this.footer = super.footer()
                .compose(SCRATCHTransformers.<String>onlyWhenWithFallback(stb.isPoweredOn(), CoreLocalizedStrings.MEDIA_PLAYER_STB_MEDIA_INFORMATION_WHEN_INACTIVE_FOOTER.get()));
        this.stateIcon = super.stateIcon()
                .compose(SCRATCHTransformers.<MetaImage.Image>onlyWhenWithFallback(stb.isPoweredOn(), MetaImage.Image.ACTIVATE_STB_ICON));
    }

    @Override
    public SCRATCHObservable<ImageFlow> artwork(int width, int height)
    {
        // A new chain is built on every call. Artwork becomes the TV-show placeholder for empty
        // playback and ImageFlow.None while the box is off.
        return stb.playbackState()
                .switchMap(new DefaultArtworkMapper(super.artwork(width, height)))
                .distinctUntilChanged()
                .compose(SCRATCHTransformers.<ImageFlow>onlyWhenWithFallback(stb.isPoweredOn(), ImageFlow.None.sharedInstance()));
    }

    @Override
    protected SCRATCHObservable<String> accessibleOutputTargetDescription()
    {
        return accessibleOutputTargetDescriptionObservable;
    }

    @Override
    public SCRATCHObservable<String> footer()
    {
        return footer;
    }

    @Override
    public SCRATCHObservable<String> header()
    {
        return header;
    }

    @Override
    public SCRATCHObservable<MetaImage.Image> stateIcon()
    {
        return stateIcon;
    }

    @Override
    public SCRATCHObservable<String> title()
    {
        return title;
    }

    private static class StbToNameMapper implements SCRATCHFunction<SCRATCHStateData<WatchableDevice>, String>
    {
        @Override
        public String apply(SCRATCHStateData<WatchableDevice> watchableDeviceStateData)
        {
            WatchableDevice watchableDevice = watchableDeviceStateData.getData();
            // A missing device yields "" here; the result then passes through defaultString with
            // the inactive title as its default.
            String stbName = watchableDevice != null ? watchableDevice.getWatchableDeviceInfo().getName() : "";
            return SCRATCHStringUtils.defaultString(stbName, CoreLocalizedStrings.MEDIA_PLAYER_STB_MEDIA_INFORMATION_WHEN_INACTIVE_TITLE.get());
        }
    }

    private static class StbToAccessibleOutputTargetDescriptionMapper implements SCRATCHFunction<SCRATCHStateData<WatchableDevice>, String>
    {
        @Override
        public String apply(SCRATCHStateData<WatchableDevice> watchableDeviceStateData)
        {
            WatchableDevice watchableDevice = watchableDeviceStateData.getData();
            String stbName = watchableDevice != null ? watchableDevice.getWatchableDeviceInfo().getName() : "";
            // Resolves the name in the same way as StbToNameMapper, then formats it into the
            // accessibility mask.
            return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_INFORMATION_STB_MASK.getFormatted(SCRATCHStringUtils.defaultString(stbName, CoreLocalizedStrings.MEDIA_PLAYER_STB_MEDIA_INFORMATION_WHEN_INACTIVE_TITLE.get()));
        }
    }

    private static class StbNameToTitleMapper implements SCRATCHFunction<String, SCRATCHObservable<String>>
    {
        private final SCRATCHObservable<String> defaultTitle;
        private final SCRATCHObservable<Boolean> isPoweredOn;

        private StbNameToTitleMapper(SCRATCHObservable<String> defaultTitle, SCRATCHObservable<Boolean> isPoweredOn)
        {
            this.defaultTitle = defaultTitle;
            this.isPoweredOn = isPoweredOn;
        }

        @Override
        public SCRATCHObservable<String> apply(String stbName)
        {
            // While the box is powered on, the default title passes through; otherwise the STB
            // name is emitted.
            return defaultTitle.compose(SCRATCHTransformers.onlyWhenWithFallback(isPoweredOn, stbName));
        }
    }

    private static class DefaultTitleMapper implements SCRATCHFunction<SCRATCHStateData<PlaybackState>, SCRATCHObservable<String>>
    {
        private final SCRATCHObservable<String> defaultTitle;

        private DefaultTitleMapper(SCRATCHObservable<String> defaultTitle)
        {
            this.defaultTitle = defaultTitle;
        }

        @Override
        public SCRATCHObservable<String> apply(SCRATCHStateData<PlaybackState> playbackStateSCRATCHStateData)
        {
            // Only a successful state whose data is EmptyPlaybackInfo overrides the base title;
            // failures, pending states and other playback states keep the base stream.
            if (playbackStateSCRATCHStateData.isSuccess() && playbackStateSCRATCHStateData.getData() != null && playbackStateSCRATCHStateData.getData() instanceof EmptyPlaybackInfo)
            {
                return SCRATCHObservables.just(SCRATCHStringUtils.defaultString(((EmptyPlaybackInfo) playbackStateSCRATCHStateData.getData()).getTitle()));
            }
            return this.defaultTitle;
        }
    }

    private static class DefaultHeaderMapper implements SCRATCHFunction<SCRATCHStateData<PlaybackState>, SCRATCHObservable<String>>
    {
        private final SCRATCHObservable<String> defaultHeader;

        private DefaultHeaderMapper(SCRATCHObservable<String> defaultHeader)
        {
            this.defaultHeader = defaultHeader;
        }

        @Override
        public SCRATCHObservable<String> apply(SCRATCHStateData<PlaybackState> playbackStateSCRATCHStateData)
        {
            if (playbackStateSCRATCHStateData.isSuccess() && playbackStateSCRATCHStateData.getData() != null && playbackStateSCRATCHStateData.getData() instanceof EmptyPlaybackInfo)
            {
                // The header uses the empty info's message, whereas the title mapper uses its
                // title.
                return SCRATCHObservables.just(SCRATCHStringUtils.defaultString(((EmptyPlaybackInfo) playbackStateSCRATCHStateData.getData()).getMessage()));
            }
            return defaultHeader;
        }
    }

    private static class DefaultArtworkMapper implements SCRATCHFunction<SCRATCHStateData<PlaybackState>, SCRATCHObservable<ImageFlow>>
    {
        private final SCRATCHObservable<ImageFlow> defaultArtwork;

        public DefaultArtworkMapper(SCRATCHObservable<ImageFlow> defaultArtwork)
        {
            this.defaultArtwork = defaultArtwork;
        }

        @Override
        public SCRATCHObservable<ImageFlow> apply(SCRATCHStateData<PlaybackState> playbackStateSCRATCHStateData)
        {
            if (playbackStateSCRATCHStateData.isSuccess() && playbackStateSCRATCHStateData.getData() != null && playbackStateSCRATCHStateData.getData() instanceof EmptyPlaybackInfo)
            {
                // A new placeholder ImageFlow is created for each matching emission.
                return SCRATCHObservables.just(ImageFlowUtils.createFromApplicationResource(ApplicationResource.PLACEHOLDER_TV_SHOW));
            }
            return defaultArtwork;
        }
    }

}
