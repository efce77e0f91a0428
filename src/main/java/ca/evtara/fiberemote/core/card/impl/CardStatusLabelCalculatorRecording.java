/*
 * Picks one recording-related label from the asset's recording states and skip reason. It checks
 * conditions in a fixed priority order and returns on the first match: conflict, then the two skip
 * reasons, then series, recorded and episode.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.RecordingState;
import ca.evtara.fiberemote.core.card.AssetStatusProperties;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.card.CardStatusLabelCalculator;
import ca.evtara.fiberemote.core.pvr.datasource.SkipReason;

import java.util.Set;

import static ca.evtara.fiberemote.core.card.CardStatusLabel.IN_CONFLICT;
import static ca.evtara.fiberemote.core.card.CardStatusLabel.NONE;
import static ca.evtara.fiberemote.core.card.CardStatusLabel.RECORDED;
import static ca.evtara.fiberemote.core.card.CardStatusLabel.RECORDING_EPISODE;
import static ca.evtara.fiberemote.core.card.CardStatusLabel.RECORDING_SERIES;
import static ca.evtara.fiberemote.core.card.CardStatusLabel.SKIP_REASON_DUPLICATED_EVENT;
import static ca.evtara.fiberemote.core.card.CardStatusLabel.SKIP_REASON_EVENT_EXISTS_IN_PVR;

public class CardStatusLabelCalculatorRecording implements CardStatusLabelCalculator {

    @Override
    public CardStatusLabel calculate(AssetStatusProperties assetStatusProperties) {
        Set<RecordingState> recordingStates = assetStatusProperties.recordingStates;
        SkipReason skipReason = assetStatusProperties.skipReason;

        // A null set gives NONE, which ends the label chain. A present set that matches nothing
        // falls through to null and lets the next calculator decide.
        if (recordingStates == null) {
            return NONE;
        }

        if (recordingStates.contains(RecordingState.RECORDING_CONFLICT)) {
            return IN_CONFLICT;
        }

        // Skip reasons are checked only after the conflict check, so a conflicting item that also
        // has a skip reason still shows IN_CONFLICT.
        if (skipReason == SkipReason.DUPLICATED_EVENT) {
            return SKIP_REASON_DUPLICATED_EVENT;
        }

        if (skipReason == SkipReason.EVENT_EXISTS_IN_PVR) {
            return SKIP_REASON_EVENT_EXISTS_IN_PVR;
        }

        // Series wins over recorded and episode: a set holding both RECORDING_SERIES and RECORDED
        // yields RECORDING_SERIES.
        if (recordingStates.contains(RecordingState.RECORDING_SERIES)) {
            return RECORDING_SERIES;
        }

        if (recordingStates.contains(RecordingState.RECORDED)) {
            return RECORDED;
        }

        if (recordingStates.contains(RecordingState.RECORDING_EPISODE)) {
            return RECORDING_EPISODE;
        }

        return null;
    }

}
