package ca.evtara.fiberemote.core.card.buttons.base.impl;

/**
 * Identify the future operation that needs to be done on a recording
 */
public enum RecordingOperation {
    /**
     * NONE marks that no recording operation is pending.
     */
    RECORDING_OPERATION_NONE,
    RECORDING_OPERATION_RECORD,
    RECORDING_OPERATION_SETTINGS
}
