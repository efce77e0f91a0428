/*
 * Adapts a show card for the mobile view. The subtitle is the formatted channel number and the
 * card's playback time detail, joined by a dot separator. The squashed subtitle is the card's
 * start time string, returned unchanged. Progress handling is inherited from the playable-card
 * decorator.
 */
package ca.evtara.fiberemote.core.card.mobile;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.card.mobile.mappers.CardSectionTransformerFactory;
import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.core.logging.FirebaseLogger;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.util.Arrays;

public class MobileCardDecoratorShowCard extends MobileCardDecoratorPlayableCard<ShowCard> {

    MobileCardDecoratorShowCard(ShowCard cardToDecorate, CardSectionTransformerFactory transformerFactory, HeaderButtonFactory headerButtonFactory,
            SCRATCHOperationQueue backgroundQueue, FirebaseLogger firebaseLogger) {
        super(cardToDecorate, transformerFactory, headerButtonFactory, backgroundQueue, firebaseLogger);
    }

    @Override
    public SCRATCHObservable<String> subtitle() {
        // Each playback time detail the card emits is mapped through a new SubtitleMapper, so the
        // subtitle changes whenever the detail changes.
        return card.playbackTimeDetail().map(new SubtitleMapper());
    }

    @Override
    public SCRATCHObservable<String> squashedCardSubTitle() {
        return card.startTimeDisplayString();
    }

    /**
     * A non-static inner class, so it reads the card's channel number each time a detail arrives
     * rather than once at construction.
     */
    private class SubtitleMapper implements SCRATCHFunction<String, String> {
        @Override
        public String apply(String detail) {
            // The channel text always comes first and the detail second, so a detail emission
            // becomes "channel text, separator, detail" in that order.
            return StringUtils.joinStringsWithDotSeparator(Arrays.asList(
                    CoreLocalizedStrings.CHANNEL_NUMBER_MASK.getFormatted(card.getChannelNumber()),
                    detail
            ));
        }
    }
}
