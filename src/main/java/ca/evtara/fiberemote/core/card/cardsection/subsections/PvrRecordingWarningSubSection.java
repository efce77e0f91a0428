/*
 * Card subsection contract for a PVR recording warning, giving a message string and a MetaLabel
 * image.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections;

import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;

public interface PvrRecordingWarningSubSection extends DynamicCardSubSection
{
    String getMessage();

    MetaLabel.Image getMetaLabelImage();
}
