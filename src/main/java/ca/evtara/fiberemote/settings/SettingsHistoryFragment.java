/*
 * History settings section: it receives its section controller by field injection and returns it
 * from getController, the hook the base section fragment declares; setupComponent must run first
 * or the field is still null.
 */
package ca.evtara.fiberemote.settings;

import androidx.annotation.NonNull;

import javax.inject.Inject;

import ca.evtara.fiberemote.core.settings.HistorySettingsController;
import ca.evtara.fiberemote.core.settings.SettingsSectionController;
import ca.evtara.fiberemote.injection.component.FragmentComponent;

public class SettingsHistoryFragment extends BaseSettingsSectionFragment {
    @Inject
    HistorySettingsController historySettingsController;

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @NonNull
    @Override
    protected SettingsSectionController getController() {
        return historySettingsController;
    }
}
