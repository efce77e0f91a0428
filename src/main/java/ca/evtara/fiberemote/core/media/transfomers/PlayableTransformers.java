/*
 * Provides a shared transformer that turns a playable stream into a stream of rated content for
 * parental control. Null playables are filtered out first. Each remaining playable is either its
 * own rated content, or owns one, or is a live channel whose currently playing schedule item is
 * used, and any other playable throws.
 */
package ca.evtara.fiberemote.core.media.transfomers;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.parentalcontrol.RatedContent;
import ca.evtara.fiberemote.core.parentalcontrol.RatedContentOwner;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

public final class PlayableTransformers {

    public static SCRATCHObservableTransformer<Playable, RatedContent> asRatedContent() {
        return PlayableToRatedContentTransformer.sharedInstance();
    }

    private static final class PlayableToRatedContentTransformer implements SCRATCHObservableTransformer<Playable, RatedContent> {

        private static final PlayableToRatedContentTransformer SHARED_INSTANCE = new PlayableToRatedContentTransformer();

        public PlayableToRatedContentTransformer() {
        }

        @Override
        public SCRATCHObservable<RatedContent> apply(SCRATCHObservable<Playable> input) {
            // Filtering nulls first means the mapper never sees null, so a null playable is
            // skipped instead of reaching the throwing branch.
            return input
                .filter(SCRATCHFilters.<Playable>isNotNull())
                .switchMap(new SCRATCHFunction<Playable, SCRATCHObservable<RatedContent>>() {

                    @Override
                    public SCRATCHObservable<RatedContent> apply(Playable playable) {
                        if (playable instanceof RatedContent) {
                            return SCRATCHObservables.just((RatedContent) playable);
                        } else if (playable instanceof RatedContentOwner) {
                            return SCRATCHObservables.just(((RatedContentOwner) playable).getRatedContent());
                        } else if (playable instanceof EpgChannel) {
                            EpgChannel epgChannel = (EpgChannel) playable;
                            // Channels use the global service factory in EnvironmentFactory to
                            // look up the schedule item playing on that channel id. Only
                            // successful state-data values pass, and they are up-cast to
                            // RatedContent, so the output changes each time that stream emits a
                            // new successful item.
                            return EnvironmentFactory.currentServiceFactory.provideEpgChannelService()
                                    .currentlyPlayingScheduleItemForChannelId(epgChannel.getId())
                                    .compose(Transformers.<EpgScheduleItem>stateDataSuccessValue())
                                    .map(SCRATCHMappers.<RatedContent>upCast());
                        } else {
                            // The exception message includes the playable's string form.
                            throw new RuntimeException("Cannot map rated content for playable " + playable);
                        }
                    }
                });
        }

        public static SCRATCHObservableTransformer<Playable, RatedContent> sharedInstance() {
            return SHARED_INSTANCE;
        }
    }
}
