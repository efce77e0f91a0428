/*
 * Base for live schedule-jump buttons: a subclass supplies the target schedule item, and this code
 * turns it into an enabled state and a seek action. A click runs ScheduleChangeMediaControlAction,
 * which combines the latest target item, playback position values and live progress information
 * and hands each combination to TargetItemToMediaControlAction. That function shifts the current
 * absolute position by the time between epgCurrentTime and the target's start date and seeks
 * there. On a successful seek, AccessibilityNotificationCallback announces the target title and a
 * start time. The action's promise resolves with the first Boolean produced, which is false
 * whenever the inputs cannot be used.
 */
package ca.evtara.fiberemote.core.media.player.button;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.media.control.MediaControls;
import ca.evtara.fiberemote.core.media.control.action.MediaControlAction;
import ca.evtara.fiberemote.core.media.control.action.impl.BaseMediaControlAction;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.logging.LivePauseLoggerBuilder;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.playback.session.LiveProgressInformation;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackPositionValues;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * Base of the live previous and next schedule buttons.
 * <p/>
 * A click seeks to the absolutePositionInSeconds plus the delta between the epgCurrentTime and the start date
 * of the target schedule item. On a successful seek, an accessibility announcement gives the target title and
 * its start time (or the minimum buffer time when the start is no longer buffered).
 */
abstract class MediaPlayerPreviousNextButtonLive extends MediaPlayerControlButton
{
    /**
     * Protected so subclasses can use it; it is also passed into each action to log seek
     * decisions.
     */
    protected final Logger logger = LivePauseLoggerBuilder.createLogger(MediaPlayerPreviousNextButtonLive.class);

    /**
     * Only the seek computation reads playback positions, so this stays private while the live
     * progress stream and accessibility service are open to subclasses.
     */
    private final SCRATCHObservable<SCRATCHStateData<PlaybackPositionValues>> playbackPositionValues;
    protected final SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation;
    protected final AccessibilityService accessibilityService;
    private final DateFormatterAccessible dateFormatterAccessible;

    MediaPlayerPreviousNextButtonLive(SCRATCHObservable<MediaOutputTarget> mediaPlayerOutputTarget,
                                      MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter,
                                      SCRATCHObservable<SCRATCHStateData<PlaybackPositionValues>> playbackPositionValues,
                                      SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation,
                                      AccessibilityService accessibilityService,
                                      DateFormatterAccessible dateFormatterAccessible)
    {
        super(mediaPlayerOutputTarget, mediaPlayerEventsAnalyticsReporter);
        this.playbackPositionValues = playbackPositionValues;
        this.liveProgressInformation = liveProgressInformation;
        this.accessibilityService = accessibilityService;
        this.dateFormatterAccessible = dateFormatterAccessible;
    }

    /**
     * Calls the inherited isEnabled, not the override below, so visibility follows the base class
     * rule while the enabled state follows the target schedule item, and the two may differ.
     */
    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return super.isEnabled();
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled()
    {
        // Enabled whenever the target item has non-null data; distinctUntilChanged drops repeated
        // equal values so listeners see only real changes.
        return targetScheduleItem()
                .map(new IsEnabledMapper())
                .distinctUntilChanged();
    }

    @Override
    protected SCRATCHObservable<MediaControlAction> mediaControlAction(MediaControls mediaControls)
    {
        // A single action is emitted and reused for every click; it keeps the streams rather than
        // snapshots and subscribes to them anew on each execute.
        return SCRATCHObservables.just(new ScheduleChangeMediaControlAction(mediaControls, targetScheduleItem(),
                playbackPositionValues, liveProgressInformation, accessibilityService, dateFormatterAccessible, logger));
    }

    /**
     * Supplied by each concrete button; non-null data enables the button, and the item's start
     * date is the seek target.
     */
    protected abstract SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> targetScheduleItem();

    /**
     * Maps one combined snapshot of target item, position values and live progress to a seek
     * observable, or to a single false when no seek can be computed.
     */
    private static class TargetItemToMediaControlAction implements SCRATCHFunction<SCRATCHObservableCombineTriple.TripleValue<SCRATCHStateData<EpgScheduleItem>, SCRATCHStateData<PlaybackPositionValues>, SCRATCHStateData<LiveProgressInformation>>, SCRATCHObservable<Boolean>> {
        private final MediaControls mediaControls;
        private final Logger logger;
        private final AccessibilityService accessibilityService;
        private final DateFormatterAccessible dateFormatterAccessible;

        private TargetItemToMediaControlAction(MediaControls mediaControls,
                                               Logger logger,
                                               AccessibilityService accessibilityService,
                                               DateFormatterAccessible dateFormatterAccessible)
        {
            this.mediaControls = mediaControls;
            this.logger = logger;
            this.accessibilityService = accessibilityService;
            this.dateFormatterAccessible = dateFormatterAccessible;
        }

        @Override
        public SCRATCHObservable<Boolean> apply(SCRATCHObservableCombineTriple.TripleValue<SCRATCHStateData<EpgScheduleItem>, SCRATCHStateData<PlaybackPositionValues>, SCRATCHStateData<LiveProgressInformation>> epgScheduleItemMediaProgressInformationStateDataTripleValue)
        {
            SCRATCHStateData<EpgScheduleItem> targetEPGScheduleItem = epgScheduleItemMediaProgressInformationStateDataTripleValue.first();
            SCRATCHStateData<PlaybackPositionValues> stateDataMediaCompletion = epgScheduleItemMediaProgressInformationStateDataTripleValue.second();
            SCRATCHStateData<LiveProgressInformation> mediaProgressInformationStateData = epgScheduleItemMediaProgressInformationStateDataTripleValue.third();


            EpgScheduleItem epgScheduleItem = targetEPGScheduleItem.getData();
            PlaybackPositionValues mediaCompletion = stateDataMediaCompletion.getData();
            // Target item and position values must both be successful and non-null; live progress
            // is not required here, since it only refines the announcement.
            if (targetEPGScheduleItem.isSuccess() && epgScheduleItem != null &&
                    stateDataMediaCompletion.isSuccess() && mediaCompletion != null)
            {

                Integer absolutePositionInSeconds = mediaCompletion.absolutePositionInSeconds();
                // Without an absolute position there is no base to offset from, so the code falls
                // through to the false result.
                if (absolutePositionInSeconds != null)
                {
                    // The offset is truncated to int. Example: if secondsBetweenDates returns
                    // -1800 for a target that started half an hour before epgCurrentTime, position
                    // 3600 becomes 1800.
                    int newAbsolutePositionInSeconds = absolutePositionInSeconds + (int) SCRATCHDateUtils.secondsBetweenDates(mediaCompletion.epgCurrentTime(), epgScheduleItem.getStartDate());
                    logger.d("Seeking to new schedule - epgCurrentTime() : %s - targetDate : %s - absolutePositionInSeconds : %s - newAbsolutePositionInSeconds : %s",
                            mediaCompletion.epgCurrentTime(), epgScheduleItem.getStartDate(), mediaCompletion.absolutePositionInSeconds(), newAbsolutePositionInSeconds);

                    // The seek's Boolean becomes this function's result; onSuccess attaches the
                    // announcement callback to the emitted value.
                    return mediaControls.seek().execute(newAbsolutePositionInSeconds)
                            .onSuccess(new AccessibilityNotificationCallback(epgScheduleItem, mediaProgressInformationStateData, accessibilityService, dateFormatterAccessible));
                }
            }
            // Any unusable input ends here and yields false, which the action's promise then
            // resolves with.
            logger.d("Unable to seek to new schedule");
            return SCRATCHObservables.justFalse();
        }

        /**
         * Announces the schedule change to accessibility users once a seek reports success.
         */
        private static class AccessibilityNotificationCallback implements SCRATCHConsumer<Boolean> {
            private final EpgScheduleItem targetScheduleItem;
            private final SCRATCHStateData<LiveProgressInformation> liveProgressInformationStateData;
            private final AccessibilityService accessibilityService;
            private final DateFormatterAccessible dateFormatterAccessible;

            public AccessibilityNotificationCallback(EpgScheduleItem targetScheduleItem,
                                                     SCRATCHStateData<LiveProgressInformation> liveProgressInformationStateData,
                                                     AccessibilityService accessibilityService,
                                                     DateFormatterAccessible dateFormatterAccessible)
            {
                this.targetScheduleItem = targetScheduleItem;
                this.liveProgressInformationStateData = liveProgressInformationStateData;
                this.accessibilityService = accessibilityService;
                this.dateFormatterAccessible = dateFormatterAccessible;
            }

            @Override
            public void accept(Boolean successfulSeek)
            {
                // A false seek result announces nothing.
                if (successfulSeek)
                {
                    KompatInstant targetBroadcastTime = targetScheduleItem.getStartDate();

                    // Without usable live progress, the target's own start date is announced.
                    if (liveProgressInformationStateData.isSuccess() && liveProgressInformationStateData.getData() != null)
                    {
                        KompatInstant mediaMinBufferTime = liveProgressInformationStateData.getData().minBufferTime();
                        // When the target started before the earliest buffered time, the buffer
                        // start is announced instead. Example: a start of 20:00 with minBufferTime
                        // 20:15 announces 20:15.
                        if (targetScheduleItem.getStartDate().compareTo(mediaMinBufferTime) < 0)
                        {
                            targetBroadcastTime = mediaMinBufferTime;
                        }
                    }

                    // The localized mask is filled with the title and the chosen time, formatted
                    // as hours and minutes.
                    accessibilityService.sendAnnouncementNotification(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_ANNOUNCE_SCHEDULE_CHANGE_MASK.getFormatted(
                            targetScheduleItem.getTitle(),
                            dateFormatterAccessible.formatTime(targetBroadcastTime, DateFormatter.TimeFormat.HOUR_MINUTES)));
                }
            }
        }
    }

    /**
     * Click action reusable across clicks; it stores streams and computes the target position only
     * when executed.
     */
    private static class ScheduleChangeMediaControlAction extends BaseMediaControlAction
    {
        private final MediaControls mediaControls;
        private final SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> targetScheduleItem;
        private final SCRATCHObservable<SCRATCHStateData<PlaybackPositionValues>> playbackPositionValues;
        private final SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation;
        private final AccessibilityService accessibilityService;
        private final DateFormatterAccessible dateFormatterAccessible;
        private final Logger logger;

        public ScheduleChangeMediaControlAction(MediaControls mediaControls,
                                                SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> targetScheduleItem,
                                                SCRATCHObservable<SCRATCHStateData<PlaybackPositionValues>> playbackPositionValues,
                                                SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation,
                                                AccessibilityService accessibilityService,
                                                DateFormatterAccessible dateFormatterAccessible,
                                                Logger logger)
        {
            this.mediaControls = mediaControls;
            this.targetScheduleItem = targetScheduleItem;
            this.playbackPositionValues = playbackPositionValues;
            this.liveProgressInformation = liveProgressInformation;
            this.accessibilityService = accessibilityService;
            this.dateFormatterAccessible = dateFormatterAccessible;
            this.logger = logger;
        }

        @Override
        public SCRATCHPromise<Boolean> execute()
        {
            // Combines the latest value of each stream; switchMap drops the previous inner seek
            // observable whenever a new combination arrives, and fromFirst resolves the promise
            // with the first Boolean from the current seek or false result.
            return new SCRATCHObservableCombineTriple<>(targetScheduleItem, playbackPositionValues, liveProgressInformation)
                    .switchMap(new TargetItemToMediaControlAction(mediaControls, logger, accessibilityService, dateFormatterAccessible))
                    .convert(SCRATCHPromise.<Boolean>fromFirst());
        }
    }

    /**
     * Checks only getData, not isSuccess, so any state carrying an item enables the button.
     */
    private static class IsEnabledMapper implements SCRATCHFunction<SCRATCHStateData<EpgScheduleItem>, Boolean>
    {

        @Override
        public Boolean apply(SCRATCHStateData<EpgScheduleItem> epgScheduleItemStateData)
        {
            return epgScheduleItemStateData.getData() != null;
        }
    }
}
