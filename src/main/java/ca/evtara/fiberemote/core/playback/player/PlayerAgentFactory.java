/*
 * Supplies the player-agent string as an observable that can change over time.
 */
package ca.evtara.fiberemote.core.playback.player;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface PlayerAgentFactory
{
    SCRATCHObservable<String> createPlayerAgent();
}
