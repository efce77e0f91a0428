/*
 * PIN dialog that checks the entered code against the panel PIN settings and, on a match, opens
 * the admin bootstrap screen and finishes the current activity. The dialog is dismissed whether or
 * not the PIN is accepted, so a wrong PIN only closes it.
 */
package ca.evtara.fiberemote.admin;

import android.app.Activity;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.configuration.FonsePanelPinSettings;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.internal.BasePINDialogFragment;

import com.dralanor.coffeeshop.crema.view.ViewHelper;

import javax.inject.Inject;

public class AdminConfigurationPinDialogFragment extends BasePINDialogFragment
{
    @Inject
    FonsePanelPinSettings pinSettings;

    @Override
    protected void onPinEntered(String pin)
    {
        ViewHelper.closeSoftInput(getView());
        boolean correctPin = pinSettings.validatePIN(pin);
        // The activity is read before dismiss, while the dialog is still attached to it.
        final Activity currentActivity = getActivity();
        if (correctPin)
        {
            startActivity(AdminBootstrapActivity.newIntent(currentActivity));
            currentActivity.finish();
        }
        dismiss();
    }

    public static AdminConfigurationPinDialogFragment newInstance()
    {
        return new AdminConfigurationPinDialogFragment();
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent)
    {
        fragmentComponent.inject(this);
    }
}
