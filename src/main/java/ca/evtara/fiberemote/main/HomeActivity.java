/*
 * Activity for the home section that hosts a new HomeFragment as its content and injects itself
 * through the activity component. newIntent builds an intent for this activity and adds the route
 * as a string extra only when one is given.
 */
package ca.evtara.fiberemote.main;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.home.HomeFragment;
import ca.evtara.fiberemote.injection.component.ActivityComponent;

public class HomeActivity extends BaseFibeActivity {

    public static Intent newIntent(Context context, @Nullable Route route) {
        Intent intent = new Intent(context, HomeActivity.class);
        // The route is stored as its persistable string under "ARGS_ROUTE_KEY"; a null route
        // leaves the intent without the extra.
        if (route != null) {
            intent.putExtra("ARGS_ROUTE_KEY", route.getPersistableString());
        }
        return intent;
    }

    @Override
    public NavigationSection getCurrentNavigationSection() {
        return NavigationSection.HOME;
    }

    @Override
    protected Fragment getContentFragment() {
        // Returns a new HomeFragment instance on every call.
        return HomeFragment.newInstance();
    }


    @Override
    protected void setupComponent(@NonNull ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }
}
