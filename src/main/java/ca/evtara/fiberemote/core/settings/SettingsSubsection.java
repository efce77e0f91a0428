/*
 * Serializable subsection with an observable title and an observable list of view items.
 */
package ca.evtara.fiberemote.core.settings;

import ca.evtara.fiberemote.core.dynamic.ui.MetaView;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;
import java.util.List;

public interface SettingsSubsection extends Serializable
{
    SCRATCHObservable<String> title();

    SCRATCHObservable<List<MetaView>> items();
}
