/*
 * Displays an emergency alert: the launch intent carries the alert ids, and the activity hosts
 * EASDisplayFragment in a container built in code. Each pause reports those ids as dismissed to
 * the monitoring manager, and each stop finishes the activity so it never returns from the back
 * stack.
 */
package ca.evtara.fiberemote.eas;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.eas.EASMonitoringManager;
import ca.evtara.fiberemote.injection.component.ActivityComponent;
import ca.evtara.fiberemote.internal.BaseFragmentActivity;
import ca.evtara.fiberemote.ticore.eas.EASAlertInfo;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the emergency alerts whose ids arrive in the launch intent. Leaving the screen reports
 * them as shown, and the screen never comes back from the back stack.
 */
public class EASDisplayActivity extends BaseFragmentActivity
{
    private static final String EXTRA_ALERT_IDS = "extra.alerts.ids";

    EASMonitoringManager easMonitoringManager;

    @Nullable
    private List<String> alertIds;

    public static Intent newIntent(Context context, EASAlertInfo easAlertInfo)
    {
        Intent intent = new Intent(context, EASDisplayActivity.class);
        // Copied into an ArrayList because the intent extra takes that type.
        intent.putStringArrayListExtra(EXTRA_ALERT_IDS, new ArrayList<>(easAlertInfo.getIds()));
        return intent;
    }

    @Override
    protected void setupComponent(@NonNull ActivityComponent activityComponent)
    {
        activityComponent.inject(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        super.onCreate(savedInstanceState, subscriptionManager);
        // Null when the intent has no such extra; then onPause dismisses nothing.
        alertIds = getIntent().getStringArrayListExtra(EXTRA_ALERT_IDS);
        FrameLayout container = new FrameLayout(this);
        // The fragment transaction needs a container id, so one is generated for the view built in
        // code.
        container.setId(View.generateViewId());
        setContentView(container);
        // After a recreation the fragment manager restores the fragment itself; adding it again
        // would show two.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), EASDisplayFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (easMonitoringManager != null && alertIds != null)
        {
            // Runs on every pause, so the same ids may be dismissed more than once.
            easMonitoringManager.dismissAlert(alertIds);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Finishing on every stop means that going to another screen or to home ends this screen.
        finish();
    }
}
