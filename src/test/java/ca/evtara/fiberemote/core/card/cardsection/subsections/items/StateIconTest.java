/*
 * Checks StateIcon.valueOf for each listed RecordingState. Every recording state gives a
 * one-element list with its icon, and NONE gives an empty list rather than null. Both episode
 * recording and series recording are covered, and an episode maps to the plain RECORDING icon.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections.items;

import static org.junit.Assert.assertEquals;

import ca.evtara.fiberemote.core.RecordingState;
import ca.evtara.fiberemote.core.card.cardsection.subsections.items.DynamicCardSubSectionItem.StateIcon;

import java.util.Collections;

import org.junit.Test;

/** The icon an item shows for each recording state. */
public class StateIconTest
{
    @Test
    public void eachRecordingStateGivesItsOwnIcon()
    {
        assertEquals(Collections.singletonList(StateIcon.RECORDED), StateIcon.valueOf(RecordingState.RECORDED));
        assertEquals(Collections.singletonList(StateIcon.RECORDING), StateIcon.valueOf(RecordingState.RECORDING_EPISODE));
        assertEquals(Collections.singletonList(StateIcon.RECORDING_SERIES), StateIcon.valueOf(RecordingState.RECORDING_SERIES));
        assertEquals(Collections.singletonList(StateIcon.RECORDING_CONFLICT), StateIcon.valueOf(RecordingState.RECORDING_CONFLICT));
        assertEquals(Collections.emptyList(), StateIcon.valueOf(RecordingState.NONE));
    }
}
