/*
 * Provides the live-TV "previous" button, whose target is either the previous EPG schedule item or
 * the current one. It combines available schedule items, playback position and a start-window
 * value in seconds. When both state data succeed, it targets the previous item only if one exists
 * and the current item began less than the window ago; otherwise it targets the current item.
 * While the data is not yet successful, the target is pending. Image, automation id and analytics
 * name are fixed constants, and the label also serves as the hint.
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
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfiguration;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.epg.TiEpgScheduleItem;
import ca.evtara.fiberemote.ticore.playback.session.LiveProgressInformation;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackPositionValues;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class MediaPlayerPreviousButtonLive extends MediaPlayerPreviousNextButtonLive
{
    /* ************************************************************************************************************* */
    /* Constants */
    private static final SCRATCHObservable<AutomationId> AUTOMATION_ID = SCRATCHObservables.just(AutomationId.MEDIA_PLAYER_PREVIOUS);
    /**
     * These never change with playback state, so static single-value observables are enough.
     */
    private static final SCRATCHObservable<FonseAnalyticsEventName> ANALYTICS_EVENT_NAME = SCRATCHObservables.just(FonseAnalyticsEventName.MEDIA_PLAYER_PREVIOUS_SCHEDULE_ITEM);
    private static final SCRATCHObservable<MetaButtonEx.Image> IMAGE = SCRATCHObservables.just(MetaButtonEx.Image.MEDIA_PLAYER_PREVIOUS);


    /* ************************************************************************************************************* */
    /* Private Variable */
    private final SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> targetScheduleItemObservable;

    /**
     * The localized strings are resolved once per instance at construction and not re-read
     * afterwards.
     */
    private final SCRATCHObservable<String> accessibleDescription = SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_PREVIOUS_SCHEDULE_ITEM.get());
    /**
     * This same observable is also returned as the hint.
     */
    private final SCRATCHObservable<String> label = SCRATCHObservables.just(CoreLocalizedStrings.WATCH_ON_BUTTON_PREVIOUS.get());

    /* ************************************************************************************************************* */
    /* Mapper */
    private static class ToTargetScheduleItemMapper implements SCRATCHFunction<SCRATCHObservableCombineTriple.TripleValue<SCRATCHStateData<AvailableEpgScheduleItems>, SCRATCHStateData<PlaybackPositionValues>, Integer>, SCRATCHStateData<EpgScheduleItem>>
    {
        @Override
        public SCRATCHStateData<EpgScheduleItem> apply(SCRATCHObservableCombineTriple.TripleValue<SCRATCHStateData<AvailableEpgScheduleItems>, SCRATCHStateData<PlaybackPositionValues>, Integer> tripleValue)
        {
            SCRATCHStateData<AvailableEpgScheduleItems> availableEpgData = tripleValue.first();
            SCRATCHStateData<PlaybackPositionValues> playbackPositionData = tripleValue.second();
            // This value is unboxed in the subtraction in shouldSkipToPrevious, so the window
            // stream must emit non-null values.
            Integer numberOfSecondsBeforePreviousToInterceptBackMessage = tripleValue.third();

            // Unless both schedule and position data report success, the result is pending; the
            // window value is not checked here.
            if (SCRATCHStateDataUtils.allStateDataIsSuccess(availableEpgData, playbackPositionData))
            {
                if (this.shouldSkipToPrevious(playbackPositionData, availableEpgData, numberOfSecondsBeforePreviousToInterceptBackMessage))
                {
                    return previousEpgScheduleItem(availableEpgData);
                }
                else
                {
                    // Outside the start window, or with no previous item, the target stays on the
                    // current schedule item.
                    return SCRATCHStateData.createSuccess(availableEpgData.getNonNullData().currentEpgScheduleItem());
                }
            }
            else
            {
                return SCRATCHStateData.createPending();
            }
        }

        // Skips to the previous item only when the current one started less than the given number of seconds ago
        private boolean shouldSkipToPrevious(SCRATCHStateData<PlaybackPositionValues> playbackPositionData, SCRATCHStateData<AvailableEpgScheduleItems> availableEpgData,
                                             Integer numberOfSecondsBeforePreviousToInterceptBackMessage)
        {
            // With no previous item the answer is false, so the mapper falls back to the current
            // item.
            if (isPreviousEpgScheduleItemUnavailable(availableEpgData))
            {
                return false;
            }
            else
            {
                TiEpgScheduleItem currentEpgScheduleItem = availableEpgData.getNonNullData().currentEpgScheduleItem();
                PlaybackPositionValues playbackPositionValues = playbackPositionData.getNonNullData();
                // Seconds elapsed from the current item's start to the EPG time of the playback
                // position, truncated to int.
                final int currentDurationSinceBeginning = (int) SCRATCHDateUtils.secondsBetweenDates(currentEpgScheduleItem.getStartDate(), playbackPositionValues.epgCurrentTime());
                // Example: with a 10-second window, a position 5 seconds into the item gives 5 -
                // 10 = -5, so it skips to the previous item. At 30 seconds, 30 - 10 = 20, so it
                // stays on the current item. At exactly 10 seconds the result is 0, which is not
                // below zero, so it also stays.
                return currentDurationSinceBeginning - numberOfSecondsBeforePreviousToInterceptBackMessage < 0;
            }
        }

        private SCRATCHStateData<EpgScheduleItem> previousEpgScheduleItem(SCRATCHStateData<AvailableEpgScheduleItems> availableEpgData)
        {
            // This is reached only after shouldSkipToPrevious returned true on the same data, so a
            // previous item is present on that path; called otherwise, it returns pending.
            if (isPreviousEpgScheduleItemUnavailable(availableEpgData))
            {
                return SCRATCHStateData.createPending();
            }
            else
            {
                return SCRATCHStateData.createSuccess(availableEpgData.getNonNullData().previousEpgScheduleItem());
            }
        }

        private boolean isPreviousEpgScheduleItemUnavailable(SCRATCHStateData<AvailableEpgScheduleItems> availableEpgData)
        {
            // Reading getData() rather than getNonNullData() lets a missing data value count as
            // unavailable instead of failing.
            return availableEpgData.getData() == null || availableEpgData.getData().previousEpgScheduleItem() == null;
        }


    }

    private static class IsMediaControlEnabledMapper implements SCRATCHFunction<PlaybackUIControlsConfiguration, Boolean>
    {
        @Override
        public Boolean apply(PlaybackUIControlsConfiguration value)
        {
            // The previous button is gated on the configuration's skip-back flag.
            return value.isSkipBackEnabled();
        }
    }


    /* ************************************************************************************************************* */
    /* Constructor */
    public MediaPlayerPreviousButtonLive(SCRATCHObservable<MediaOutputTarget> mediaOutputTargetObservable,
                                         MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter,
                                         SCRATCHObservable<SCRATCHStateData<PlaybackPositionValues>> playbackPositionObservable,
                                         SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformationObservable,
                                         SCRATCHObservable<SCRATCHStateData<AvailableEpgScheduleItems>> availableEpgScheduleItemsObservable,
                                         SCRATCHObservable<Integer> skipBackPreviousStartWindowObservable,
                                         AccessibilityService accessibilityService,
                                         DateFormatterAccessible dateFormatter)
    {
        super(mediaOutputTargetObservable, mediaPlayerEventsAnalyticsReporter,
                playbackPositionObservable, liveProgressInformationObservable, accessibilityService, dateFormatter);

        // The target is recomputed from the latest values of all three inputs, so position updates
        // move it from the previous item to the current one once the window has passed.
        targetScheduleItemObservable = new SCRATCHObservableCombineTriple<>(availableEpgScheduleItemsObservable, playbackPositionObservable, skipBackPreviousStartWindowObservable)
                .map(new ToTargetScheduleItemMapper());
    }


    /* ************************************************************************************************************* */
    /* Methods */
    @Override
    protected SCRATCHFunction<PlaybackUIControlsConfiguration, Boolean> isMediaControlEnabled()
    {
        return new IsMediaControlEnabledMapper();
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
        // The hint reuses the label observable, so both show the same localized text.
        return label;
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image()
    {
        return IMAGE;
    }

    @Override
    public SCRATCHObservable<String> label()
    {
        return label;
    }


    @Override
    protected SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> targetScheduleItem()
    {
        // This is built once in the constructor and the same stream is returned on every call.
        return targetScheduleItemObservable;
    }
}
