/*
 * Shows emergency alert content in a single fragment and dismisses the shown alerts when the
 * screen is left. newIntent packs the alert ids into an extra, and showContent reads them back
 * into alertIds before placing EASDisplayTvFragment. onPause hands that list to the monitoring
 * manager, and onStop finishes the activity so it does not stay around once hidden.
 */
package ca.evtara.fiberemote.tv.eas;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.eas.EASMonitoringManager;
import ca.evtara.fiberemote.injection.component.ActivityTvComponent;
import ca.evtara.fiberemote.ticore.eas.EASAlertInfo;
import ca.evtara.fiberemote.tv.BaseTvActivity;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class EASDisplayTvActivity extends BaseTvActivity {

    @Inject
    EASMonitoringManager easMonitoringManager;

    private List<String> alertIds;

    public static Intent newIntent(Context context, EASAlertInfo easAlertInfo) {
        Intent intent = new Intent(context, EASDisplayTvActivity.class);
        // The same key is read back in showContent. The ids are copied into an ArrayList because
        // putStringArrayListExtra accepts only ArrayList.
        intent.putStringArrayListExtra("extra.alerts.ids", new ArrayList<>(easAlertInfo.getIds()));
        return intent;
    }

    @Override
    protected void setupComponent(@NonNull ActivityTvComponent activityTvComponent) {
        activityTvComponent.inject(this);
    }

    @Override
    protected void showContent(@NonNull SCRATCHSubscriptionManager subscriptionManager) {
        // alertIds stays null until this runs. onPause passes whatever was read, which is null if
        // the intent lacks the extra.
        alertIds = getIntent().getStringArrayListExtra("extra.alerts.ids");

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_fragment_container, EASDisplayTvFragment.newInstance())
                .commit();

        showContent();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (easMonitoringManager != null) {
            easMonitoringManager.dismissAlert(alertIds);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        finish();
    }

}
