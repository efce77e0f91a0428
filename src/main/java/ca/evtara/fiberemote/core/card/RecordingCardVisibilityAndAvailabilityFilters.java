/*
 * Describes how a recording card is configured: which action buttons are visible or enabled, which
 * option sections show, and the texts for buttons and messages. Every member is a synchronous
 * query except buttonDeleteSeriesRecordingsIsVisibleAndEnabled, which is observable.
 */
package ca.evtara.fiberemote.core.card;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

public interface RecordingCardVisibilityAndAvailabilityFilters extends Serializable {
    /**
     * Buttons mostly come as an IsEnabled and IsVisible pair, each queried separately, so a button
     * can be visible yet disabled.
     */
    boolean buttonCancelSeriesIsEnabled();
    boolean buttonCancelSeriesIsVisible();
    boolean buttonCancelEpisodeIsEnabled();
    boolean buttonCancelEpisodeIsVisible();
    boolean buttonRecordEpisodeIsEnabled();
    boolean buttonRecordEpisodeIsVisible();
    boolean buttonSaveRecordingIsEnabled();
    boolean buttonSaveRecordingIsVisible();
    boolean buttonDeleteRecordingIsEnabled();
    boolean buttonDeleteRecordingIsVisible();
    /**
     * Combines visibility and enablement into one stream, unlike the paired boolean queries, so
     * the card must subscribe to track changes.
     */
    SCRATCHObservable<Boolean> buttonDeleteSeriesRecordingsIsVisibleAndEnabled();
    boolean buttonManageSeriesRecordingIsEnabled();
    boolean buttonManageSeriesRecordingIsVisible();
    boolean buttonStopRecordingIsEnabled();
    boolean buttonStopRecordingIsVisible();
    /**
     * These return ready-to-display text, letting implementations vary the message and button
     * labels.
     */
    String pvrTypeSpecializedCardMessage();
    String recordButtonText();
    String cancelEpisodeButtonText();
    String cancelSeriesButtonText();
    /**
     * Section flags each gate one option group. Several groups have one flag per named variant, so
     * an implementation picks which variant's group is shown.
     */
    boolean sectionFirstRunRerunOptionGroupIsVisible();
    boolean sectionFrequencyOptionGroupIsVisible();
    boolean sectionKeepUntilOptionGroupIsVisible();
    boolean sectionKeepUntilOptionGroupMroaIsVisible();
    boolean sectionKeepUntilOptionGroupMerlinIsVisible();
    boolean sectionShowTypeOptionGroupIsVisible();
    boolean sectionStartTimeChoiceOptionGroupIsVisible();
    boolean sectionStopRecordingChoiceMediaRoomOptionGroupIsVisible();
    boolean sectionStopRecordingChoiceWindsorOptionGroupIsVisible();
    boolean sectionStopRecordingChoiceMroaOptionGroupIsVisible();
    boolean sectionStopRecordingChoiceMerlinOptionGroupIsVisible();
    boolean sectionKeepChoiceMediaRoomOptionGroupIsVisible();
    boolean sectionKeepChoiceMerlinOptionGroupIsVisible();
    boolean sectionKeepChoiceMroaOptionGroupIsVisible();
    boolean sectionKeepChoiceWindsorOptionGroupIsVisible();
}
