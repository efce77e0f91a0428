/*
 * Describes a controller that publishes, as an observable, a list of sections, each holding a
 * title and rows; each row publishes its own observable title, subtitle and button list, so a view
 * subscribes to each level separately.
 */
package ca.evtara.fiberemote.core.compilation.tv;

import ca.evtara.fiberemote.core.BaseController;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.accessibility.element.Accessible;
import ca.evtara.fiberemote.core.card.cardbutton.CardButton;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;
import java.util.List;

public interface TvCompilationController extends BaseController, Serializable
{
    SCRATCHObservable<List<Section>> sections();

    interface Row extends Accessible, SCRATCHAttachable, Executable
    {
        /**
         * Unlike title and subtitle, buttons are delivered as a list wrapped in SCRATCHStateData.
         */
        SCRATCHObservable<SCRATCHStateData<List<CardButton>>> buttons();
        SCRATCHObservable<String> title();
        SCRATCHObservable<String> subtitle();
    }

    interface Section extends Serializable
    {
        String getTitle();
        List<Row> getRows();
    }
}
