/*
 * Declares a factory that maps a stream of optional current media to a stream of card status
 * labels.
 */
package ca.evtara.fiberemote.core.media.player.factory;

import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.media.Media;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;

public interface MediaPlayerStatusLabelFactory {
    SCRATCHObservable<CardStatusLabel> create(SCRATCHObservable<SCRATCHOptional<Media>> currentMedia);
}
