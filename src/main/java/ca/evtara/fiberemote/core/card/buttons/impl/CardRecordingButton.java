/*
 * Turns one stream of recording operations into every observable the card button exposes: label,
 * image, accessibility text, automation id, and enabled and visible state. The constructor maps
 * the single input observable five times, so each property updates whenever the operation changes.
 * Subclasses only choose the image used for every operation other than settings, through
 * getRecordingImage. Only the record and settings operations give a usable button. Any other value
 * disables and hides it, and yields an empty label and description and AutomationId.NONE.
 */
package ca.evtara.fiberemote.core.card.buttons.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.card.buttons.base.impl.RecordingOperation;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

public abstract class CardRecordingButton extends CardButtonExImpl
{
    /**
     * Also returned by isVisible, so one emission drives both enabled and visible state.
     */
    private final SCRATCHObservable<Boolean> isEnabled;
    private final SCRATCHObservable<String> label;
    private final SCRATCHObservable<MetaButtonEx.Image> image;
    private final SCRATCHObservable<String> accessibleDescription;
    private final SCRATCHObservable<AutomationId> automationId;

    public CardRecordingButton(SCRATCHObservable<RecordingOperation> recordingOperation)
    {
        // All five fields map the same source independently, so a change of operation reaches
        // every property; none of these mappers depends on another.
        this.automationId = recordingOperation.map(new AutomationIdMapper());
        this.accessibleDescription = recordingOperation.map(new AccessibleDescriptionMapper());
        // True only for RECORD or SETTINGS; any other operation maps to false, which also hides
        // the button.
        this.isEnabled = recordingOperation.map(SCRATCHMappers.isEqualToAnyOf(RecordingOperation.RECORDING_OPERATION_RECORD, RecordingOperation.RECORDING_OPERATION_SETTINGS));
        // The mapper is given this button as its parent so that it can call the subclass's
        // getRecordingImage each time an operation is mapped.
        this.image = recordingOperation.map(new ImageMapper(this));
        this.label = recordingOperation.map(new LabelMapper());
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return automationId;
    }

    /**
     * Used for RECORD and for any operation other than SETTINGS, which always shows
     * RECORD_SETTINGS instead.
     */
    protected abstract MetaButtonEx.Image getRecordingImage();

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image()
    {
        return this.image;
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled()
    {
        return isEnabled;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return isEnabled; // the button is visible only when it is enabled
    }

    @Override
    public SCRATCHObservable<String> label()
    {
        return this.label;
    }

    /**
     * The localized text is fetched on every emission, not cached at construction.
     */
    private static class LabelMapper implements SCRATCHFunction<RecordingOperation, String>
    {
        @Override
        public String apply(RecordingOperation recordingOperation)
        {
            // A null operation throws NullPointerException at this switch, as it would in every
            // mapper in this class.
            switch (recordingOperation)
            {
                case RECORDING_OPERATION_RECORD:
                    return CoreLocalizedStrings.BUTTON_RECORD.get();
                case RECORDING_OPERATION_SETTINGS:
                    return CoreLocalizedStrings.BUTTON_RECORD_SETTINGS.get();
                default:
                    return "";
            }
        }
    }

    /**
     * Only SETTINGS has a fixed image; RECORD and every other operation defer to the subclass
     * through the parent.
     */
    private static class ImageMapper extends SCRATCHFunctionWithWeakParent<RecordingOperation, MetaButtonEx.Image, CardRecordingButton>
    {
        public ImageMapper(CardRecordingButton parent)
        {
            super(parent);
        }

        @Override
        protected MetaButtonEx.Image apply(RecordingOperation recordingOperation, CardRecordingButton parent)
        {
            switch (recordingOperation)
            {
                case RECORDING_OPERATION_SETTINGS:
                    return MetaButtonEx.Image.RECORD_SETTINGS;
                default:
                    return parent.getRecordingImage();
            }
        }

        /**
         * Fallback image offered to the base function class, distinct from any image the subclass
         * returns.
         */
        @Override
        protected MetaButtonEx.Image defaultValue()
        {
            return MetaButtonEx.Image.NONE;
        }
    }

    /**
     * Gives the test-automation identifier matching the operation, with NONE for operations that
     * leave the button hidden.
     */
    private static class AutomationIdMapper implements SCRATCHFunction<RecordingOperation, AutomationId>
    {
        @Override
        public AutomationId apply(RecordingOperation recordingOperation)
        {
            switch (recordingOperation)
            {
                case RECORDING_OPERATION_RECORD:
                    return AutomationId.CARD_BUTTON_RECORDING;
                case RECORDING_OPERATION_SETTINGS:
                    return AutomationId.CARD_BUTTON_RECORDING_SETTINGS;
                default:
                    return AutomationId.NONE;
            }
        }
    }

    /**
     * Mirrors LabelMapper with accessibility wording, so screen-reader text and the visible label
     * change together.
     */
    private static class AccessibleDescriptionMapper implements SCRATCHFunction<RecordingOperation, String>
    {
        @Override
        public String apply(RecordingOperation recordingOperation)
        {
            switch (recordingOperation)
            {
                case RECORDING_OPERATION_RECORD:
                    return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_RECORD.get();
                case RECORDING_OPERATION_SETTINGS:
                    return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_RECORD_SETTINGS.get();
                default:
                    return "";
            }
        }
    }
}
