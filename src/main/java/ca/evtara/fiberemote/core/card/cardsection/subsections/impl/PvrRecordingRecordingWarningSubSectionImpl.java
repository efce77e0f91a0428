/*
 * Subsection that maps a PvrRecordingWarning to a localized message and a MetaLabel image. Both
 * getters switch on the same two values, WILL_BE_DELETED_NEXT and WILL_NOT_BE_RECORDED, and throw
 * UnexpectedEnumValueException for any other value. A new warning kind therefore needs a case in
 * each switch, and the accessible description stays the inherited empty string.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.card.cardsection.subsections.PvrRecordingWarningSubSection;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.pvr.datasource.PvrRecordingWarning;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

public class PvrRecordingRecordingWarningSubSectionImpl extends BaseDynamicCardSubSectionImpl implements PvrRecordingWarningSubSection
{
    private final PvrRecordingWarning warning;

    public PvrRecordingRecordingWarningSubSectionImpl(PvrRecordingWarning warning)
    {
        this.warning = warning;
    }

    @Override
    public String getMessage()
    {
        // The switch is evaluated on every call, so a null warning fails here with a
        // NullPointerException rather than at construction.
        switch (warning)
        {
            case WILL_BE_DELETED_NEXT:
                return CoreLocalizedStrings.PVR_RECORDING_WILL_BE_DELETED_SOON.get();
            case WILL_NOT_BE_RECORDED:
                return CoreLocalizedStrings.PVR_NOT_ENOUGH_SPACE_TO_RECORD_EPISODE.get();
            default:
                throw new UnexpectedEnumValueException(warning);
        }
    }

    @Override
    public MetaLabel.Image getMetaLabelImage()
    {
        switch (warning)
        {
            case WILL_BE_DELETED_NEXT:
                return MetaLabel.Image.AVAILABILITY_NPVR_WARNING;
            case WILL_NOT_BE_RECORDED:
                return MetaLabel.Image.ICON_WARNING;
            default:
                throw new UnexpectedEnumValueException(warning);
        }
    }
}
