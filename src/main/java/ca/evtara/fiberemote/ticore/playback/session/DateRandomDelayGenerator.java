/*
 * Takes an instant and returns an instant with randomness added.
 */
package ca.evtara.fiberemote.ticore.playback.session;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface DateRandomDelayGenerator
{
    KompatInstant addRandomnessToDate(KompatInstant date);
}
