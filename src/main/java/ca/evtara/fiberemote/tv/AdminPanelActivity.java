/*
 * Starts a TV activity whose content is a settings fragment driven by the tv admin panel settings
 * controller. That controller comes from the current environment's controller factory, and the
 * fragment is installed as the root of a leanback guided-step flow.
 */
package ca.evtara.fiberemote.tv;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.leanback.app.GuidedStepSupportFragment;

import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.injection.component.ActivityTvComponent;
import ca.evtara.fiberemote.tv.settings.SubSettingsTvFragment;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class AdminPanelActivity extends BaseTvActivity {

    public static Intent newIntent(final Context context) {
        Intent intent = new Intent(context, AdminPanelActivity.class);
        // With SINGLE_TOP, an instance already at the top of the task receives the intent instead
        // of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected void showContent(@NonNull SCRATCHSubscriptionManager contentSubscriptionsManager) {
        // addAsRoot places the fragment in guided_step_fragment_container as the first step; the
        // controller is created fresh on each call.
        GuidedStepSupportFragment.addAsRoot(this, SubSettingsTvFragment.newInstance(EnvironmentFactory.currentEnvironment.provideControllerFactory().newTvAdminPanelSettingsController()), R.id.guided_step_fragment_container);
    }

    @Override
    protected void setupComponent(@NonNull ActivityTvComponent activityTvComponent) {
        activityTvComponent.inject(this);
    }
}
