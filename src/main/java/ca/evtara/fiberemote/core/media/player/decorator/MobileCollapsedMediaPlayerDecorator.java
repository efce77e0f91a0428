/*
 * Declares the contract for a collapsed media player: a layout that exposes an expand action and a
 * media information stream, plus a stream that says whether to show an activity indicator.
 */
package ca.evtara.fiberemote.core.media.player.decorator;

import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.ui.dynamic.item.MediaInformationDecorator;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

public interface MobileCollapsedMediaPlayerDecorator extends SCRATCHAttachable, Serializable {
    interface Layout extends SCRATCHAttachable, Serializable {
        MetaAction<Boolean> expand();
        SCRATCHObservable<MediaInformationDecorator> mediaInformation();
    }
    Layout layout();
    SCRATCHObservable<Boolean> showActivityIndicator();

}
