/*
 * Admin settings screen that shows AdminConfigurationFragment as its whole content when created.
 * From there the user can swap in the routes fragment or open the logs activity. Its menu offers a
 * restart that relaunches the app's entry activity and then ends the current process.
 */
package ca.evtara.fiberemote.admin;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.evtara.fiberemote.injection.component.ActivityComponent;
import ca.evtara.fiberemote.internal.BaseFragmentActivity;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class AdminConfigurationActivity extends BaseFragmentActivity {

    @Override
    protected void setupComponent(@NonNull ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onCreate(savedInstanceState, subscriptionManager);
        // Using replace on the root content container swaps out any fragment already there rather
        // than stacking another on top.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new AdminConfigurationFragment()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.admin_config, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_restart) {
            Intent intent = Validate.notNull(getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName()));
            // Combining CLEAR_TASK with NEW_TASK discards the existing task, so the relaunched
            // entry activity starts with an empty back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            // Killing this process right after startActivity makes the relaunch come up in a fresh
            // process, so all in-memory state is rebuilt.
            android.os.Process.killProcess(android.os.Process.myPid());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    public void gotoRoutes() {
        // Adding the transaction to the back stack lets the back button return to the
        // configuration fragment instead of leaving the activity.
        getFragmentManager().beginTransaction()
            .replace(android.R.id.content, new AdminRoutesFragment())
            .addToBackStack("")
            .commit();
    }

    public void gotoLogs() {
        startActivity(new Intent(this, AdminLogsActivity.class));
    }
}
