/*
 * Base for recording card buttons: each subclass passes a Button constant whose enum name becomes
 * the MetaButtonImpl identifier.
 */
package ca.evtara.fiberemote.core.card.buttons.recording.impl;

import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;

public abstract class BaseRecordingButton extends MetaButtonImpl
{
	/**
	 * Passes buttonType.name() to the MetaButtonImpl constructor, for example the string
	 * CANCEL_SERIES.
	 */
	BaseRecordingButton(Button buttonType)
	{
		super(buttonType.name());
	}

    public enum Button
    {
        CANCEL_EPISODE,
        CANCEL_SERIES,
        STOP_RECORDING,
        DELETE_RECORDING,
        DELETE_SERIES_RECORDINGS,
        RECORD_EPISODE,
        SAVE,
        MANAGE_SERIES_RECORDING
    }
}
