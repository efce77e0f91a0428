/*
 * Receivers section of the settings screens: it fills its controller field through the fragment
 * component and returns that controller from getController for its base class to use.
 */
package ca.evtara.fiberemote.settings;

import androidx.annotation.NonNull;

import javax.inject.Inject;

import ca.evtara.fiberemote.core.settings.SettingsSectionController;
import ca.evtara.fiberemote.core.settings.impl.ReceiversSettingsController;
import ca.evtara.fiberemote.injection.component.FragmentComponent;

public class SettingsReceiverFragment extends BaseSettingsSectionFragment {

    @Inject
    ReceiversSettingsController receiversSettingsController;

    @Override
    protected void setupComponent(@NonNull FragmentComponent component) {
        component.inject(this);
    }

    /**
     * Returns the injected field directly, so it is null until setupComponent has run.
     */
    @NonNull
    @Override
    protected SettingsSectionController getController() {
        return receiversSettingsController;
    }

}
