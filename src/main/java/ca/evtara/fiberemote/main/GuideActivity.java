/*
 * Activity that shows the program guide as a grid or as a list, depending on the stored EPG format
 * preference. onCreate reads the current choice and subscribes to later changes through the given
 * subscription manager, so the subscription ends together with that manager. Each change stores
 * the new format and reloads the content, which rebuilds the fragment from getContentFragment.
 * newIntent puts an optional route on the intent as a string extra. The home menu item navigates
 * up to the parent activity.
 */
package ca.evtara.fiberemote.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;

import ca.evtara.fiberemote.core.epg.EpgFormat;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.epg.EpgFragment;
import ca.evtara.fiberemote.epg.EpgListFragment;
import ca.evtara.fiberemote.injection.component.ActivityComponent;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class GuideActivity extends BaseFibeActivity {

    /**
     * Starts as GRID and is replaced by the stored preference in onCreate.
     */
    private EpgFormat epgFormat = EpgFormat.GRID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onCreate(savedInstanceState, subscriptionManager);
        // The preference is read after super.onCreate has run.
        epgFormat = applicationPreferences.getChoice(FonseApplicationPreferenceKeys.EPG_FORMAT);
        // Each emitted format replaces the field before loadContent, so getContentFragment sees
        // the new value.
        applicationPreferences.observableValue(FonseApplicationPreferenceKeys.EPG_FORMAT).subscribe(subscriptionManager, epgFormat -> {
            this.epgFormat = epgFormat;
            loadContent();
        });
    }

    public static Intent newIntent(Context context, @Nullable Route route) {
        Intent intent = new Intent(context, GuideActivity.class);
        if (route != null) {
            // Uses the same "ARGS_ROUTE_KEY" extra as HomeActivity; a null route adds no extra at
            // all.
            intent.putExtra("ARGS_ROUTE_KEY", route.getPersistableString());
        }
        return intent;
    }

    @Override
    protected Fragment getContentFragment() {
        switch (this.epgFormat) {
            case GRID:
                return EpgFragment.newInstance();
            case LIST:
                return EpgListFragment.newInstance();
            default:
                // Any format other than GRID or LIST throws instead of falling back to a default.
                throw new UnexpectedEnumValueException(this.epgFormat);
        }
    }

    @Override
    public NavigationSection getCurrentNavigationSection() {
        return NavigationSection.GUIDE;
    }
    @Override
    protected void setupComponent(@NonNull ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home item goes to the parent activity given by NavUtils and consumes the event;
            // all other items go to the base class.
            NavUtils.navigateUpTo(this, NavUtils.getParentActivityIntent(this));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
