/*
 * Declares a factory that turns the fullscreen, activity-indicator and controls-hidden boolean
 * streams into a stream of horizontal flow panel lists.
 */
package ca.evtara.fiberemote.core.media.player.factory;

import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public interface MediaPlayerPanelsFactory {
    SCRATCHObservable<List<HorizontalFlowPanel>> create(SCRATCHObservable<Boolean> isFullscreen,
                                                        SCRATCHObservable<Boolean> showActivityIndicator,
                                                        SCRATCHObservable<Boolean> isControlsHidden);
}
