/*
 * Extends the base media-information decorator so header, title and footer follow the Chromecast
 * cast state. The constructor derives all three from the output target's state stream, each
 * through switchMap with the base class's own stream as the fallback. While connecting,
 * reconnecting or ready to cast, the header shows the application name, the title shows a cast
 * status label and the footer shows the receiver name. In other states the base values pass
 * through. The accessible output-target description is built from the receiver name. All streams
 * are created once in the constructor and returned by the overrides.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.media.decorator.PlayableImageFlowFactory;
import ca.evtara.fiberemote.core.media.output.ChromeCastOutputTarget;
import ca.evtara.fiberemote.core.ui.dynamic.item.BaseMediaInformationDecorator;
import ca.evtara.fiberemote.core.watchon.PlayableProgress;
import ca.evtara.fiberemote.core.watchon.cast.CastState;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Collection;

/**
 * Media information decorator whose header, title and footer follow the Chromecast cast state.
 */
public class ChromecastMediaInformationDecorator extends BaseMediaInformationDecorator
{
    /**
     * ToHeader and ToFooter use this set. ToTitle switches on the same three states on its own, so
     * a state added here must also be added to that switch to stay consistent.
     */
    private static final Collection<CastState> STATES_WHEN_SHOULD_DISPLAY_PLACEHOLDER = TiCollectionsUtils.setOf(CastState.CONNECTING,
                                                                                                                  CastState.RECONNECTING,
                                                                                                                  CastState.READY_TO_CAST);
    private final SCRATCHObservable<String> accessibleOutputTargetDescriptionObservable;
    private final SCRATCHObservable<String> header;
    private final SCRATCHObservable<String> title;
    private final SCRATCHObservable<String> footer;

    public ChromecastMediaInformationDecorator(SCRATCHObservable<SCRATCHOptional<Playable>> playableObservable,
                                               ChromeCastOutputTarget chromeCastOutputTarget,
                                               PlayableImageFlowFactory playableImageFlowFactory,
                                               SCRATCHObservable<String> playableTitleTextObservable,
                                               SCRATCHObservable<String> playableSubtitleTextObservable,
                                               SCRATCHObservable<String> playableDescriptionTextObservable,
                                               SCRATCHObservable<String> playableProgressTextObservable,
                                               SCRATCHObservable<SCRATCHStateData<PlayableProgress>> mediaPlayerStatusObservable)
    {
        super(playableObservable,
              playableImageFlowFactory,
              playableTitleTextObservable,
              playableSubtitleTextObservable,
              playableDescriptionTextObservable,
              playableProgressTextObservable,
              mediaPlayerStatusObservable);
        // Each receiver name is formatted into the cast accessibility mask; receiverName() is
        // called again below for the footer.
        this.accessibleOutputTargetDescriptionObservable = chromeCastOutputTarget.receiverName().map(new ToAccessibleOutputTargetDescription());

        SCRATCHObservable<CastState> castStateObservable = chromeCastOutputTarget.state();
        // super.header(), super.title() and super.footer() are used explicitly because the
        // overrides return these fields, which are still unset while the constructor runs.
        this.header = castStateObservable.switchMap(new ToHeader(super.header()));
        this.title = castStateObservable.switchMap(new ToTitle(super.title()));
        this.footer = castStateObservable.switchMap(new ToFooter(chromeCastOutputTarget.receiverName(), super.footer()));
    }

    /**
     * Returns the field built in the constructor instead of a new mapping on each call.
     */
    @Override
    protected SCRATCHObservable<String> accessibleOutputTargetDescription()
    {
        return accessibleOutputTargetDescriptionObservable;
    }

    /**
     * Replaces the base footer with the cast-aware stream.
     */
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
    public SCRATCHObservable<String> title()
    {
        return title;
    }

    private static class ToTitle implements SCRATCHFunction<CastState, SCRATCHObservable<String>>
    {
        private final SCRATCHObservable<String> defaultTitle;

        ToTitle(SCRATCHObservable<String> defaultTitle)
        {
            this.defaultTitle = defaultTitle;
        }

        @Override
        public SCRATCHObservable<String> apply(final CastState state)
        {
            // Two cast labels cover the three placeholder states; every other state returns the
            // base title stream unchanged.
            switch (state)
            {
                // CONNECTING and RECONNECTING share the connecting label.
                case CONNECTING:
                case RECONNECTING:
                    return SCRATCHObservables.just(CoreLocalizedStrings.CAST_CONNECTING_TO.get());
                case READY_TO_CAST:
                    return SCRATCHObservables.just(CoreLocalizedStrings.CAST_READY_TO_CAST_ON.get());
                default:
                    return defaultTitle;
            }
        }
    }

    private static class ToHeader implements SCRATCHFunction<CastState, SCRATCHObservable<String>>
    {
        private final SCRATCHObservable<String> defaultHeader;

        ToHeader(SCRATCHObservable<String> defaultHeader)
        {
            this.defaultHeader = defaultHeader;
        }

        @Override
        public SCRATCHObservable<String> apply(final CastState state)
        {
            // For example, CONNECTING gives a single-value stream of the application name, and a
            // state outside the set passes through the base header.
            if (STATES_WHEN_SHOULD_DISPLAY_PLACEHOLDER.contains(state))
            {
                return SCRATCHObservables.just(TiCoreLocalizedStrings.APPLICATION_NAME.get());
            }
            return defaultHeader;
        }
    }

    private static class ToFooter implements SCRATCHFunction<CastState, SCRATCHObservable<String>>
    {
        private final SCRATCHObservable<String> receiverName;
        private final SCRATCHObservable<String> defaultFooter;

        ToFooter(SCRATCHObservable<String> receiverName, SCRATCHObservable<String> defaultFooter)
        {
            this.receiverName = receiverName;
            this.defaultFooter = defaultFooter;
        }

        @Override
        public SCRATCHObservable<String> apply(final CastState state)
        {
            // In the placeholder states the footer switches to the live receiver-name stream, so
            // renames show up without a state change.
            if (STATES_WHEN_SHOULD_DISPLAY_PLACEHOLDER.contains(state))
            {
                return receiverName;
            }
            return defaultFooter;
        }
    }

    private static class ToAccessibleOutputTargetDescription implements SCRATCHFunction<String, String>
    {
        @Override
        public String apply(String castDestinationText)
        {
            // defaultString supplies the Chromecast label as the destination when no receiver name
            // is given, so the mask always gets a value.
            return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_INFORMATION_CAST_MASK.getFormatted(SCRATCHStringUtils.defaultString(castDestinationText, TiCoreLocalizedStrings.CHROMECAST.get())
            );
        }
    }
}
