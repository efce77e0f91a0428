/*
 * Declares the one lookup that turns a selected NavigationSection into the ordered list of header
 * action buttons to show; implementations must be Serializable.
 */
package ca.evtara.fiberemote.core.section;

import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.section.header.SectionHeaderActionButton;

import java.io.Serializable;
import java.util.List;

public interface SectionService extends Serializable
{

    public List<SectionHeaderActionButton> headerActionButtons(NavigationSection selectedSection);

}
