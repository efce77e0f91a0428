/*
 * Builds the media player's title label, with its displayed text and an accessibility description,
 * from the current playable and the parental-control lock state. Each of the two streams feeds the
 * pair to its own stateful mapper, which picks a title source by playable type: a timeshift's
 * schedule item, the channel title factory, a recording or a VOD asset, and an empty string for
 * anything else. Each mapper remembers that the lock was opened while the current playable was
 * showing, so the unlocked title stays until the playable changes.
 */
package ca.evtara.fiberemote.core.media.player.label;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.epg.CurrentlyPlayingScheduleItem;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.MergedEpgSchedule;
import ca.evtara.fiberemote.core.epg.ScheduleItemDecorator_HideAdultFields;
import ca.evtara.fiberemote.core.fonse.ProgramUtils;
import ca.evtara.fiberemote.core.media.player.factory.TitleForEpgChannelFactory;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public final class MediaPlayerTitleLabel {
    /**
     * Each call builds fresh mapper instances, so the remembered unlock state belongs to this
     * label alone and is never shared with other labels.
     */
    public static MetaLabel from(SCRATCHObservable<SCRATCHOptional<Playable>> playable, SCRATCHObservable<Boolean> isVisibleObservable,
                                 SCRATCHObservable<SCRATCHStateData<CurrentlyPlayingScheduleItem>> currentlyPlayingScheduleItem,
                                 ParentalControlService parentalControlService, SCRATCHObservable<SCRATCHOptional<String>> overriddenTitle,
                                 TitleForEpgChannelFactory titleForEpgChannelFactory) {

        SCRATCHObservable<Boolean> isParentalControlSessionLockedObservable = parentalControlService.isParentalControlSessionLockedObservable();
        // Every playable emission is paired with the latest lock flag, and switchMap moves to the
        // title observable the mapper returns for that pair. The second value is the raw lock
        // flag, so true means locked.
        SCRATCHObservable<String> normalTitle = new SCRATCHObservableCombinePair<>(playable, isParentalControlSessionLockedObservable).switchMap(new TitleForPlayableMapper(currentlyPlayingScheduleItem, titleForEpgChannelFactory)).share();
        // normalTitle is the fallback given to Transformers.orElse for the override stream, so the
        // computed title reaches the label only through that transformer.
        SCRATCHObservable<String> title = overriddenTitle.compose(Transformers.orElse(normalTitle));

        // Uses the same pair as the title but a separate mapper instance with its own unlock
        // memory. Its per-type formatting also differs: recordings and VOD assets get season and
        // episode wording.
        SCRATCHObservable<String> accessibleDescription = new SCRATCHObservableCombinePair<>(playable, isParentalControlSessionLockedObservable).switchMap(new TitleAccessibleDescriptionObservable(currentlyPlayingScheduleItem, titleForEpgChannelFactory)).share();

        return MetaLabelExImpl
                .builder()
                .text(title)
                .isVisible(isVisibleObservable)
                .accessibleDescription(accessibleDescription)
                .build();
    }

    /**
     * Timeshifted playback reads its title straight from the schedule item it carries, so it does
     * not need the currently playing schedule stream that live channels pass to the factory.
     */
    private static SCRATCHObservable<String> titleForEpgChannelTimeshift(EpgScheduleItem epgScheduleItem, boolean parentalControlSessionIsUnlocked) {
        return getTitleRegardingParentalControls(epgScheduleItem, parentalControlSessionIsUnlocked);
    }

    private static SCRATCHObservable<String> titleForRecordingAsset(RecordingAsset recordingAsset) {
        return SCRATCHObservables.just(recordingAsset.getTitleWithEpisode());
    }

    /**
     * When unlocked, a merged schedule is first reduced to its master item, and a master that is a
     * hiding decorator yields its undecorated title. For example, an unlocked MergedEpgSchedule
     * whose master is a hiding decorator gives the master's undecorated title. The same input
     * while locked gives the merged item's own getTitle(), with no unwrapping.
     */
    private static SCRATCHObservable<String> getTitleRegardingParentalControls(EpgScheduleItem scheduleItem, boolean nextProgramIsUnlocked) {
        if (nextProgramIsUnlocked) {
            if (scheduleItem instanceof MergedEpgSchedule) {
                scheduleItem = ((MergedEpgSchedule) scheduleItem).getMasterEpgScheduleItem();
            }
            if (scheduleItem instanceof ScheduleItemDecorator_HideAdultFields) {
                return SCRATCHObservables.just(SCRATCHStringUtils.defaultString(((ScheduleItemDecorator_HideAdultFields) scheduleItem).getUndecoratedTitle()));
            }
        }
        // Reached when the lock is closed, or when the item, possibly already unwrapped, is not a
        // hiding decorator.
        return SCRATCHObservables.just(SCRATCHStringUtils.defaultString(scheduleItem.getTitle()));
    }

    /**
     * Turns each (playable, locked) pair into a title observable and keeps state across calls, so
     * the result depends on the order of earlier pairs.
     */
    private static class TitleForPlayableMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHOptional<Playable>, Boolean>, SCRATCHObservable<String>> {

        /**
         * True once the lock has been seen open while unlockedSessionPlayable was the current
         * playable.
         */
        private boolean parentalControlSessionHasBeenUnlocked;
        /**
         * The playable that was current when the lock was last seen open. It is compared by
         * reference, not by equals.
         */
        private Playable unlockedSessionPlayable;
        private final SCRATCHObservable<SCRATCHStateData<CurrentlyPlayingScheduleItem>> currentlyPlayingScheduleItem;
        private final TitleForEpgChannelFactory titleForEpgChannelFactory;

        TitleForPlayableMapper(SCRATCHObservable<SCRATCHStateData<CurrentlyPlayingScheduleItem>> currentlyPlayingScheduleItem, TitleForEpgChannelFactory titleForEpgChannelFactory) {
            this.currentlyPlayingScheduleItem = currentlyPlayingScheduleItem;
            this.titleForEpgChannelFactory = titleForEpgChannelFactory;
        }

        @Override
        public SCRATCHObservable<String> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHOptional<Playable>, Boolean> pairValue) {
            // An absent playable becomes null, which fails every instanceof check below and so
            // yields an empty string.
            Playable playable = pairValue.first().orElse(null);
            boolean parentalControlIsLocked = pairValue.second();

            // Trace: A locked gives false, A unlocked gives true, A relocked stays true, and B
            // locked resets to false. A new object equal to A also resets the flag, because the
            // comparison is by reference.
            if (playable != unlockedSessionPlayable) {
                // a different playable does not keep the previous unlock
                parentalControlSessionHasBeenUnlocked = false;
            }

            // Runs after the reset, so a playable that arrives already unlocked ends with the flag
            // true and becomes the remembered playable.
            if (!parentalControlIsLocked) {
                parentalControlSessionHasBeenUnlocked = true;
                unlockedSessionPlayable = playable;
            }

            // The first matching type wins, which decides the branch for a playable that
            // implements more than one of these types.
            if (playable instanceof EpgChannelTimeshift) {
                EpgChannelTimeshift epgChannelTimeshift = (EpgChannelTimeshift) playable;
                return titleForEpgChannelTimeshift(epgChannelTimeshift.getEpgScheduleItem(), parentalControlSessionHasBeenUnlocked);
            } else if (playable instanceof EpgChannel) {
                EpgChannel epgChannel = (EpgChannel) playable;
                return titleForEpgChannelFactory.create(currentlyPlayingScheduleItem, epgChannel, parentalControlSessionHasBeenUnlocked);
            } else if (playable instanceof RecordingAsset) {
                RecordingAsset recordingAsset = (RecordingAsset) playable;
                return titleForRecordingAsset(recordingAsset);
            } else if (playable instanceof VodAsset) {
                return SCRATCHObservables.just(ProgramUtils.formatTitleForVodAsset((VodAsset) playable));
            }

            return SCRATCHObservables.justEmptyString();
        }

    }

    /**
     * Tracks unlocks the same way as TitleForPlayableMapper, but in separate fields of its own,
     * and builds accessible descriptions instead of display titles.
     */
    private static class TitleAccessibleDescriptionObservable implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHOptional<Playable>, Boolean>, SCRATCHObservable<String>> {
        private boolean parentalControlSessionHasBeenUnlocked;
        private Playable unlockedSessionPlayable;
        private final SCRATCHObservable<SCRATCHStateData<CurrentlyPlayingScheduleItem>> currentlyPlayingScheduleItem;
        private final TitleForEpgChannelFactory titleForEpgChannelFactory;

        TitleAccessibleDescriptionObservable(SCRATCHObservable<SCRATCHStateData<CurrentlyPlayingScheduleItem>> currentlyPlayingScheduleItem,
                TitleForEpgChannelFactory titleForEpgChannelFactory) {
            this.currentlyPlayingScheduleItem = currentlyPlayingScheduleItem;
            this.titleForEpgChannelFactory = titleForEpgChannelFactory;
        }

        @Override
        public SCRATCHObservable<String> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHOptional<Playable>, Boolean> pairValue) {
            Playable playable = pairValue.first().orElse(null);
            boolean parentalControlIsLocked = pairValue.second();

            if (playable != unlockedSessionPlayable) {
                // a different playable does not keep the previous unlock
                parentalControlSessionHasBeenUnlocked = false;
            }

            if (!parentalControlIsLocked) {
                parentalControlSessionHasBeenUnlocked = true;
                unlockedSessionPlayable = playable;
            }

            if (playable instanceof EpgChannel) {
                EpgChannel epgChannel = (EpgChannel) playable;
                return titleForEpgChannelFactory.create(currentlyPlayingScheduleItem, epgChannel, parentalControlSessionHasBeenUnlocked);
            } else if (playable instanceof RecordingAsset) {
                RecordingAsset recordingAsset = (RecordingAsset) playable;
                // Recordings pass their title, season number and episode number separately, while
                // VOD assets hand the whole asset to the other formatter overload.
                return SCRATCHObservables.just(ProgramUtils.formatTitleAccessibleDescriptionWithSeriesEpisodeNumber(recordingAsset.getTitle(), recordingAsset.getSeasonNumber(), recordingAsset.getEpisodeNumber()));
            } else if (playable instanceof VodAsset) {
                VodAsset vodAsset = (VodAsset) playable;
                return SCRATCHObservables.just(ProgramUtils.formatTitleAccessibleDescriptionWithSeriesEpisodeNumber(vodAsset));
            }

            return SCRATCHObservables.justEmptyString();
        }
    }
}
