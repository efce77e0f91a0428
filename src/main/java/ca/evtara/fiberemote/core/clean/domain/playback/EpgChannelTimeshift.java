/*
 * Describes an EpgChannel tied to one EpgScheduleItem for timeshifted playback. Provider answers,
 * per schedule item, with an observable optional timeshift channel, which can be empty. Factory
 * builds the lookback and restart variants from a channel and an item. Both nested contracts are
 * Serializable.
 */
package ca.evtara.fiberemote.core.clean.domain.playback;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;

import java.io.Serializable;

public interface EpgChannelTimeshift extends EpgChannel {

    EpgScheduleItem getEpgScheduleItem();

    interface Provider extends Serializable {
        SCRATCHObservable<SCRATCHOptional<EpgChannelTimeshift>> provideEpgChannelTimeshift(EpgScheduleItem epgScheduleItem);
    }

    interface Factory extends Serializable {
        EpgChannelTimeshift createEpgChannelLookback(EpgChannel channel, EpgScheduleItem epgScheduleItem);

        EpgChannelTimeshift createEpgChannelRestart(EpgChannel channel, EpgScheduleItem epgScheduleItem);
    }
}
