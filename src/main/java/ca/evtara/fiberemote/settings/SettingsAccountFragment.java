/*
 * Account settings section. It injects an AccountSettingsController, returns it to
 * BaseSettingsSectionFragment through getController, and, once the view is created, listens for
 * the controller's send-logs event. Each emitted email address triggers LogUtils.sendLogs on the
 * UI thread.
 */
package ca.evtara.fiberemote.settings;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import ca.evtara.fiberemote.admin.LogUtils;
import ca.evtara.fiberemote.core.settings.AccountSettingsController;
import ca.evtara.fiberemote.core.settings.SettingsSectionController;
import ca.evtara.fiberemote.injection.component.FragmentComponent;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

public class SettingsAccountFragment extends BaseSettingsSectionFragment
{
    AccountSettingsController accountSettingsController;

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);

        accountSettingsController.sendLogsToEmailAddressEvent().observeOn(UiThreadDispatchQueue.newInstance())
               .subscribe(subscriptionManager, email -> {
                   FragmentActivity fragmentActivity = getActivity();
                   // The event can arrive after the fragment has left its activity; the email is
                   // then dropped rather than sent.
                   if(fragmentActivity != null) {
                       LogUtils.sendLogs(fragmentActivity, email);
                   }
               });
    }

    @NonNull
    @Override
    protected SettingsSectionController getController() {
        // Returns the injected field, which is null before setupComponent has run.
        return accountSettingsController;
    }
}
