/*
 * Defines the media player's guide button, which opens the program guide from the player. It is
 * enabled, and therefore visible, only while the playback session type is present and is a live or
 * restart session. Its single action first checks that the navigation service supports the
 * controller subsection. It then takes the first EPG format emitted, has the controller factory
 * build a grid or list guide controller, and navigates to it with an animated transition. The
 * Boolean that navigation emits first resolves the action's promise. Labels, accessibility text,
 * automation id, analytics name and image are constant observables.
 */
package ca.evtara.fiberemote.core.media.player.button;

import ca.evtara.fiberemote.core.BaseController;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.epg.EpgFormat;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;

public class MediaPlayerGuideButton extends MediaPlayerButton
{
    private static final SCRATCHObservable<AutomationId> AUTOMATION_ID = SCRATCHObservables.just(AutomationId.MEDIA_PLAYER_GUIDE);
    private static final SCRATCHObservable<FonseAnalyticsEventName> ANALYTICS_EVENT_NAME = SCRATCHObservables.just(FonseAnalyticsEventName.MEDIA_PLAYER_GUIDE);
    private static final SCRATCHObservable<MetaButtonEx.Image> IMAGE = SCRATCHObservables.just(MetaButtonEx.Image.MEDIA_PLAYER_GUIDE);

    /**
     * Per-instance fields, so the localized strings are read when each button is constructed, not
     * when the class loads.
     */
    private final SCRATCHObservable<String> accessibleDescription = SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_GUIDE.get());
    private final SCRATCHObservable<String> label = SCRATCHObservables.just(CoreLocalizedStrings.WATCH_ON_BUTTON_GUIDE.get());
    private final SCRATCHObservable<Boolean> isEnabled;
    private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;

    public MediaPlayerGuideButton(SCRATCHObservable<MediaOutputTarget> mediaOutputTargetObservable,
                                  MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter,
                                  SCRATCHObservable<SCRATCHOptional<PlaybackSessionType>> playbackSessionTypeObservable,
                                  NavigationService navigationService,
                                  ControllerFactory controllerFactory,
                                  SCRATCHObservable<EpgFormat> epgFormat)
    {
        super(mediaOutputTargetObservable, mediaPlayerEventsAnalyticsReporter);

        // Recomputed on every emission of the session type. An empty optional maps to false, so
        // the button stays hidden until a session type is known.
        isEnabled = playbackSessionTypeObservable.map(new AsIsEnabled());
        // One action instance is created here and reused for every click. It reads the EPG format
        // only when executed, so the format in effect at click time decides which guide opens.
        primaryAction = SCRATCHObservables.just(new NavigateToGuideAction(navigationService, controllerFactory, epgFormat));
    }

    /**
     * Visibility equals enablement, so outside live or restart sessions the button is hidden
     * entirely.
     */
    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return isEnabled();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription;
    }

    @Override
    protected SCRATCHObservable<FonseAnalyticsEventName> analyticsEventName()
    {
        return ANALYTICS_EVENT_NAME;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return AUTOMATION_ID;
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image()
    {
        return IMAGE;
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled()
    {
        return isEnabled;
    }

    @Override
    public SCRATCHObservable<String> label()
    {
        return label;
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryActionForAnalytics()
    {
        return primaryAction;
    }

    /**
     * Captures the navigation service, controller factory and EPG format observable at
     * construction. Execution then needs no state from the button.
     */
    private static class NavigateToGuideAction implements MetaAction<Boolean>
    {
        private final NavigationService navigationService;
        private final ControllerFactory controllerFactory;
        private final SCRATCHObservable<EpgFormat> epgFormat;

        NavigateToGuideAction(NavigationService navigationService,
                              ControllerFactory controllerFactory,
                              SCRATCHObservable<EpgFormat> epgFormat)
        {
            this.navigationService = navigationService;
            this.controllerFactory = controllerFactory;
            this.epgFormat = epgFormat;
        }

        /**
         * Resolves false straight away, without reading the EPG format or building a controller,
         * when the controller subsection cannot be navigated to. Otherwise it chains three steps.
         * The first emitted EpgFormat goes through EpgControllerMapper to a new controller, and
         * NavigateToSubsection then returns the promise that becomes this action's result.
         */
        @Override
        public SCRATCHPromise<Boolean> execute()
        {
            if (!navigationService.supportNavigateToSubsection(NavigationSection.SUB_SECTION_CONTROLLER))
            {
                return SCRATCHPromise.resolved(false);
            }

            // fromFirst reduces the format observable to a promise of one value. A single click
            // therefore builds at most one controller, even if the format changes later.
            return epgFormat.map(new EpgControllerMapper(controllerFactory))
                    .convert(SCRATCHPromise.<BaseController>fromFirst())
                    .onSuccessReturn(new NavigateToSubsection(navigationService));
        }

        /**
         * Runs only after a controller has been built. Its navigation observable is likewise
         * reduced to its first Boolean, which becomes the action's final result.
         */
        private static class NavigateToSubsection implements SCRATCHFunction<BaseController, SCRATCHPromise<Boolean>>
        {
            private final NavigationService navigationService;

            public NavigateToSubsection(NavigationService navigationService)
            {
                this.navigationService = navigationService;
            }

            @Override
            public SCRATCHPromise<Boolean> apply(BaseController baseController)
            {
                return navigationService.navigateToSubsection(NavigationSection.SUB_SECTION_CONTROLLER, baseController, NavigationService.Transition.ANIMATED)
                        .convert(SCRATCHPromise.<Boolean>fromFirst());
            }
        }

        /**
         * Maps GRID to newEpgController and LIST to newListEpgController. A new controller is
         * created on every call.
         */
        private static class EpgControllerMapper implements SCRATCHFunction<EpgFormat, BaseController>
        {
            private final ControllerFactory controllerFactory;

            public EpgControllerMapper(ControllerFactory controllerFactory)
            {
                this.controllerFactory = controllerFactory;
            }

            @Override
            public BaseController apply(EpgFormat epgFormat)
            {
                // Any other enum value throws UnexpectedEnumValueException. A null format makes
                // the switch itself throw NullPointerException.
                switch (epgFormat)
                {
                    case GRID:
                        return controllerFactory.newEpgController();
                    case LIST:
                        return controllerFactory.newListEpgController();
                    default:
                        throw new UnexpectedEnumValueException(epgFormat);
                }
            }
        }
    }

    /**
     * Stateless mapper from the optional session type to the enabled flag.
     */
    private static class AsIsEnabled implements SCRATCHFunction<SCRATCHOptional<PlaybackSessionType>, Boolean>
    {
        @Override
        public Boolean apply(SCRATCHOptional<PlaybackSessionType> playbackSessionType)
        {
            // isPresent is checked first so get is never called on an empty optional. For example,
            // an empty optional gives false, a live or restart session gives true, and any other
            // present type gives false.
            return playbackSessionType.isPresent() && playbackSessionType.get().isLiveOrRestartPlaybackSessionType();
        }
    }

}
