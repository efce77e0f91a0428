/*
 * Declares the two ways to obtain an options-card controller: one chosen from a navigation route,
 * and one built for a recording card's settings.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.factories;

import ca.evtara.fiberemote.core.card.RecordingCard;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController;
import ca.evtara.fiberemote.core.route.Route;

public interface OptionsCardViewModelControllerFactory {
    OptionsCardViewModelController createOptionsCardViewModelController(Route route);
    OptionsCardViewModelController createRecordingSettingsOptionsCardViewModelController(RecordingCard recordingCard);
}
