/*
 * Declares the attachable, serializable view model for the download settings section: a title
 * label, a switch, a message label and two buttons that a view reads and renders, with state
 * filled in by an implementation once attached.
 */
package ca.evtara.fiberemote.core.settings.videoquality;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSwitch;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;

import java.io.Serializable;

public interface DownloadQualitySettingsPresenter extends SCRATCHAttachable, Serializable
{

    MetaLabel downloadsQualitySectionTitle();
    MetaSwitch downloadsQualitySwitch();
    MetaLabel downloadsQualityMessage();
    MetaButton downloadsQualityButton();
    MetaButton downloadsLocationButton();

}
