/*
 * Declares the contract for building the list of card buttons shown for a channel, given an
 * observable that emits the channel's loading state.
 */
package ca.evtara.fiberemote.core.card.buttons.channel;

import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.epg.EpgChannel;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public interface ChannelCardButtonsProvider
{
    List<CardButtonEx> buttonsFor( SCRATCHObservable<SCRATCHStateData<EpgChannel>> channel );
}
