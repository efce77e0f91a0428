/*
 * The secondary marker states a cell can show: none, or one of three recording-related states.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell;

public enum SecondaryCellMarker {
    NONE,
    RECORDING,
    RECORDING_SERIES,
    RECORDING_CONFLICT
}
