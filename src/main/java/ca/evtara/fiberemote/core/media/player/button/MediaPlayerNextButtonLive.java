/*
 * Builds the "next" button for live playback, and its action depends on the EPG schedule. While
 * the schedule is pending, has failed, or has a next item, the button uses the action supplied by
 * the base class. Once the schedule has loaded with no next item, the button switches to an action
 * that seeks to the live edge. Available schedule items pass through ToTargetScheduleItemMapper
 * into targetScheduleItemObservable, which feeds both targetScheduleItem() and
 * mediaControlAction(). The return-to-live path reads live progress only when executed, issues a
 * seek, and sends an accessibility announcement when the seek reports true. A separate boolean
 * state stream, reduced by IsEnabledMapper, drives enablement.
 */
package ca.evtara.fiberemote.core.media.player.button;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.epg.AvailableEpgScheduleItems;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.media.control.MediaControls;
import ca.evtara.fiberemote.core.media.control.action.MediaControlAction;
import ca.evtara.fiberemote.core.media.control.action.impl.BaseMediaControlAction;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfiguration;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.playback.session.LiveProgressInformation;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackPositionValues;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class MediaPlayerNextButtonLive extends MediaPlayerPreviousNextButtonLive
{
    private final static SCRATCHObservable<AutomationId> AUTOMATION_ID                  = SCRATCHObservables.just(AutomationId.MEDIA_PLAYER_NEXT);
    private final static SCRATCHObservable<FonseAnalyticsEventName> ANALYTICS_EVENT_NAME = SCRATCHObservables.just(FonseAnalyticsEventName.MEDIA_PLAYER_NEXT_SCHEDULE_ITEM);
    private final static SCRATCHObservable<MetaButtonEx.Image> IMAGE                 = SCRATCHObservables.just(MetaButtonEx.Image.MEDIA_PLAYER_NEXT);

    private final SCRATCHObservable<String> accessibleDescription       = SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_NEXT_SCHEDULE_ITEM.get());
    private final SCRATCHObservable<String> label       = SCRATCHObservables.just(CoreLocalizedStrings.WATCH_ON_BUTTON_NEXT.get());
    /**
     * Plain Boolean stream derived in the constructor from the state stream passed in. Pending and
     * failed states become false here.
     */
    private final SCRATCHObservable<Boolean> isEnabledObservable;
    /**
     * Holds either a successful state with the next schedule item, which may be null, or a pending
     * state.
     */
    private final SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> targetScheduleItemObservable;

    public MediaPlayerNextButtonLive(SCRATCHObservable<MediaOutputTarget> mediaOutputTarget,
                                     MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter,
                                     SCRATCHObservable<SCRATCHStateData<PlaybackPositionValues>>  playbackPositionValues,
                                     SCRATCHObservable<SCRATCHStateData<Boolean>> isEnabledObservable,
                                     SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>>  liveProgressInformation,
                                     SCRATCHObservable<SCRATCHStateData<AvailableEpgScheduleItems>> availableEpgScheduleItems,
                                     AccessibilityService accessibilityService,
                                     DateFormatterAccessible dateFormatterAccessible)
    {
        // The logger, liveProgressInformation and accessibilityService used in
        // mediaControlAction() are not declared in this class, so they come from the base class
        // built here.
        super(mediaOutputTarget, mediaPlayerEventsAnalyticsReporter, playbackPositionValues, liveProgressInformation, accessibilityService, dateFormatterAccessible);
        // startWith(false) keeps the button disabled until the first state arrives.
        // distinctUntilChanged drops repeated values, so a run of pending states emits false only
        // once. share lets subscribers use one mapped stream.
        this.isEnabledObservable = isEnabledObservable.map(new IsEnabledMapper())
                .startWith(false)
                .distinctUntilChanged()
                .share();
        // distinctUntilChanged stops an equal repeated state from restarting the switchMap in
        // mediaControlAction().
        this.targetScheduleItemObservable = availableEpgScheduleItems.map(new ToTargetScheduleItemMapper())
                .distinctUntilChanged()
                .share();
    }

    @Override
    protected SCRATCHFunction<PlaybackUIControlsConfiguration, Boolean> isMediaControlEnabled()
    {
        // Returns a new, stateless mapper on each call.
        return new IsMediaControlEnabledMapper();
    }

    @Override
    protected SCRATCHObservable<MediaControlAction> mediaControlAction(MediaControls mediaControls)
    {
        // Each new target-item state replaces the previous inner action stream. The base class's
        // own action observable is passed in as the fallback for every state except a loaded
        // schedule with no next item.
        return targetScheduleItemObservable.switchMap(new MediaControlActionObservableMapper(logger, mediaControls, super.mediaControlAction(mediaControls), liveProgressInformation, accessibilityService));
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
    public SCRATCHObservable<String> hint()
    {
        // The hint reuses the label text.
        return label;
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image()
    {
        return IMAGE;
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled()
    {
        return isEnabledObservable;
    }

    @Override
    public SCRATCHObservable<String> label()
    {
        return label;
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> targetScheduleItem()
    {
        return targetScheduleItemObservable;
    }

    private static class ToTargetScheduleItemMapper implements SCRATCHFunction<SCRATCHStateData<AvailableEpgScheduleItems>, SCRATCHStateData<EpgScheduleItem>>
    {
        @Override
        public SCRATCHStateData<EpgScheduleItem> apply(SCRATCHStateData<AvailableEpgScheduleItems> input)
        {
            // A failed state and a success with null data both become pending, so only a loaded
            // schedule can lead to the return-to-live action. A null from nextEpgScheduleItem()
            // becomes a success with null data, which MediaControlActionObservableMapper treats as
            // having no next item.
            if (input.isSuccess() && input.getData() != null)
            {
                return SCRATCHStateData.createSuccess(input.getData().nextEpgScheduleItem());
            }
            else
            {
                return SCRATCHStateData.createPending();
            }
        }
    }

    private static class MediaControlActionObservableMapper implements SCRATCHFunction<SCRATCHStateData<EpgScheduleItem>, SCRATCHObservable<MediaControlAction>>
    {
        private final Logger logger;
        private final MediaControls mediaControls;
        private final SCRATCHObservable<MediaControlAction> nextScheduleItemMediaControlActionObservable;
        private final SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation;
        private final AccessibilityService accessibilityService;

        private MediaControlActionObservableMapper(Logger logger, MediaControls mediaControls, SCRATCHObservable<MediaControlAction> nextScheduleItemMediaControlActionObservable, SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation, AccessibilityService accessibilityService)
        {
            this.logger = logger;
            this.mediaControls = mediaControls;
            this.nextScheduleItemMediaControlActionObservable = nextScheduleItemMediaControlActionObservable;
            this.liveProgressInformation = liveProgressInformation;
            this.accessibilityService = accessibilityService;
        }

        @Override
        public SCRATCHObservable<MediaControlAction> apply(SCRATCHStateData<EpgScheduleItem> input)
        {
            // No next schedule item: the button returns to the live edge instead
            if (input.isSuccess() && input.getData() == null)
            {
                // A fresh return-to-live action is built for each such state. The cast makes
                // just() produce an observable of MediaControlAction rather than of the concrete
                // subclass.
                return SCRATCHObservables.just((MediaControlAction) new ReturnToLiveMediaControlActionObservable(logger, mediaControls, liveProgressInformation, accessibilityService));
            }
            else
            {
                // Pending states and successes carrying an item both reach this branch. For
                // example, while the schedule is still loading, the button keeps emitting the base
                // class's action.
                return nextScheduleItemMediaControlActionObservable;
            }
        }
    }

    /**
     * Does nothing on construction; the live progress stream is only read when execute() runs.
     */
    private static class ReturnToLiveMediaControlActionObservable extends BaseMediaControlAction
    {
        private final Logger logger;
        private final MediaControls mediaControls;
        private final SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation;
        private final AccessibilityService accessibilityService;

        private ReturnToLiveMediaControlActionObservable(Logger logger, MediaControls mediaControls, SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation, AccessibilityService accessibilityService)
        {
            this.logger = logger;
            this.mediaControls = mediaControls;
            this.liveProgressInformation = liveProgressInformation;
            this.accessibilityService = accessibilityService;
        }

        @Override
        public SCRATCHPromise<Boolean> execute()
        {
            // switchMap turns each live progress state into a seek-result stream, and fromFirst
            // converts that stream into the promise given to the caller.
            return liveProgressInformation.switchMap(new SeekToLivePositionMapper(logger, mediaControls, accessibilityService)).convert(SCRATCHPromise.<Boolean>fromFirst());
        }
    }

    private static class SeekToLivePositionMapper implements SCRATCHFunction<SCRATCHStateData<LiveProgressInformation>, SCRATCHObservable<Boolean>>
    {
        private final Logger logger;
        private final MediaControls mediaControls;
        private final AccessibilityService accessibilityService;

        private SeekToLivePositionMapper(Logger logger, MediaControls mediaControls, AccessibilityService accessibilityService)
        {
            this.logger = logger;
            this.mediaControls = mediaControls;
            this.accessibilityService = accessibilityService;
        }

        @Override
        public SCRATCHObservable<Boolean> apply(SCRATCHStateData<LiveProgressInformation> progressInformation)
        {
            // Seeking needs a loaded, non-null progress value. Any other state yields false
            // without seeking.
            if (progressInformation.isSuccess() && (progressInformation.getData() != null))
            {
                LiveProgressInformation liveProgressInformation = progressInformation.getData();
                // Live edge is the current position shifted by the gap between the EPG time and the buffer end
                long timeToAddMillis = SCRATCHDateUtils.secondsBetweenDates(liveProgressInformation.epgCurrentTime(), liveProgressInformation.maxBufferTime());
                // timeToAddMillis holds a count in seconds, as returned by secondsBetweenDates for
                // epgCurrentTime and maxBufferTime. For example, if that call gives 30 and
                // absolutePositionInSeconds is 1000, the seek target is 1030.
                Integer newAbsolutePositionInSeconds = liveProgressInformation.absolutePositionInSeconds().intValue() + (int) timeToAddMillis;
                logger.d("Seeking to live edge - epgCurrentTime() : %s  - targetDate : %s  - absolutePositionInSeconds : %s  - newAbsolutePositionInSeconds : %s", liveProgressInformation.epgCurrentTime(), liveProgressInformation.maxBufferTime(), liveProgressInformation.absolutePositionInSeconds(), newAbsolutePositionInSeconds);
                // The seek's result stream is returned as it is, with the callback attached so
                // that a true result triggers the announcement.
                return mediaControls.seek().execute(newAbsolutePositionInSeconds)
                        .onSuccess(new AccessibilityNotificationCallback());

            } else
            {
                logger.d("Unable to seek to live edge");
                // Emits false, so execute() reports failure while progress data is pending, failed
                // or null.
                return SCRATCHObservables.justFalse();
            }
        }

        /**
         * Non-static, so it can use the enclosing mapper's accessibilityService.
         */
        private class AccessibilityNotificationCallback implements SCRATCHConsumer<Boolean>
        {
            @Override
            public void accept(Boolean success)
            {
                if (success)
                {
                    accessibilityService.sendAnnouncementNotification(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_LIVE_CONTENT.get());
                }
            }
        }
    }

    private static class IsMediaControlEnabledMapper implements SCRATCHFunction<PlaybackUIControlsConfiguration, Boolean>
    {
        @Override
        public Boolean apply(PlaybackUIControlsConfiguration input)
        {
            // Enablement from configuration depends only on the skip-forward flag.
            return input.isSkipForwardEnabled();
        }
    }

    private static class IsEnabledMapper implements SCRATCHFunction<SCRATCHStateData<Boolean>, Boolean>
    {
        @Override
        public Boolean apply(SCRATCHStateData<Boolean> input)
        {
            // True only for a successful state holding true. Pending, failed, null and false
            // states all map to false.
            return input.isSuccess() && input.getData() != null && input.getData();
        }
    }
}
