/*
 * Activity that shows the recordings screen. It reports RECORDINGS as its current section,
 * supplies a fresh RecordingsFragment as its content and injects itself from the activity
 * component.
 */
package ca.evtara.fiberemote.main;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.injection.component.ActivityComponent;
import ca.evtara.fiberemote.recordings.RecordingsFragment;

public class RecordingActivity extends BaseFibeActivity {

    /**
     * The route is optional; when present it is stored in the intent as its persistable string
     * under "ARGS_ROUTE_KEY", and when null that extra is left out.
     */
    public static Intent newIntent(Context context, @Nullable Route route) {
        Intent intent = new Intent(context, RecordingActivity.class);
        if (route != null) {
            intent.putExtra("ARGS_ROUTE_KEY", route.getPersistableString());
        }
        return intent;
    }

    @Override
    public NavigationSection getCurrentNavigationSection() {
        return NavigationSection.RECORDINGS;
    }

    @Override
    protected Fragment getContentFragment() {
        // Returns a new fragment instance on every call.
        return RecordingsFragment.newInstance();
    }

    @Override
    protected void setupComponent(@NonNull ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }
}
