/*
 * Bootstrap step for the admin section: once application initialization reports completion, it
 * opens the admin configuration screen and closes itself.
 */
package ca.evtara.fiberemote.admin;

import android.content.Context;
import android.content.Intent;

import ca.evtara.fiberemote.FibeRemoteApplicationInitializationResult;
import ca.evtara.fiberemote.boot.BootstrapActivity;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class AdminBootstrapActivity extends BootstrapActivity {

    @Override
    protected void onFibeRemoteApplicationInitialized(FibeRemoteApplicationInitializationResult initializationResult, SCRATCHSubscriptionManager subscriptionManager) {
        Intent intent = new Intent(this, AdminConfigurationActivity.class);
        startActivity(intent);
        // Finishing here takes the bootstrap screen off the back stack, so backing out of
        // configuration does not land on it again.
        finish();
    }

    /**
     * @return an intent that will start the admin section.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, AdminBootstrapActivity.class);
        // The new-task flag lets a caller holding only a non-activity context start this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
