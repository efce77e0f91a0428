/*
 * Declares the attachable, serializable view model for the streaming settings section, exposing a
 * title label, a switch, a message label and one button for a view to read and render.
 */
package ca.evtara.fiberemote.core.settings.videoquality;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSwitch;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;

import java.io.Serializable;

public interface StreamingQualitySettingsPresenter extends SCRATCHAttachable, Serializable
{

    MetaLabel streamingQualitySectionTitle();
    MetaSwitch streamingQualitySwitch();
    MetaLabel streamingQualityMessage();
    MetaButton streamingQualityButton();

}
