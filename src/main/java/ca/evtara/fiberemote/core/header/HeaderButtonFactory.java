/*
 * Declares the header buttons a screen can request: per-section content filter buttons, a play-on
 * button, and buttons for search and settings.
 */
package ca.evtara.fiberemote.core.header;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public interface HeaderButtonFactory
{
    /**
     * Unlike the other filter buttons, the home one is built from an observable of the panel list
     * state.
     */
    MetaButtonEx contentFilterButtonForHome(SCRATCHObservable<SCRATCHStateData<List<Panel>>> panels);

    MetaButtonEx contentFilterButtonForGuide();

    MetaButtonEx contentFilterButtonForSeries();

    MetaButtonEx contentFilterButtonForMovies();

    MetaButtonEx playOnButton();

    MetaButtonEx searchButton();

    MetaButtonEx settingsButton();


}
