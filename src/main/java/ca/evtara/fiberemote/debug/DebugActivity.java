/*
 * Screen that shows the debug section: the activity component injects it, it reports the DEBUG
 * navigation section, and it hosts a fresh DebugFragment as its content.
 */
package ca.evtara.fiberemote.debug;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.injection.component.ActivityComponent;
import ca.evtara.fiberemote.main.BaseFibeActivity;

public class DebugActivity extends BaseFibeActivity {
    /**
     * Intent that callers pass to startActivity to open this screen; it carries no extras.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, DebugActivity.class);
    }

    @Override
    protected void setupComponent(@NonNull ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    @Override
    public NavigationSection getCurrentNavigationSection() {
        return NavigationSection.DEBUG;
    }

    @Override
    protected Fragment getContentFragment() {
        return DebugFragment.newInstance();
    }
}
