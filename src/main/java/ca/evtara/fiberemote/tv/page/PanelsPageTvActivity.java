/*
 * TV activity that shows one page of panels: newIntent packs the page route into the launch intent
 * as a string, and showContent reads it back and puts a PanelsPageTvFragment for it into the
 * content container. It also sets up a layout inflater that inflates vertical content item views
 * ahead of time, and it opens search when a search is requested.
 */
package ca.evtara.fiberemote.tv.page;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.injection.component.ActivityTvComponent;
import ca.evtara.fiberemote.tv.BaseTvActivity;
import ca.evtara.fiberemote.tv.dynamic.AsyncLayoutInflater;
import ca.evtara.fiberemote.tv.dynamic.PreemptiveAsyncLayoutInflater;
import ca.evtara.fiberemote.tv.search.SearchTvActivity;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class PanelsPageTvActivity extends BaseTvActivity {

    /**
     * The route must be non-null, since it is turned into its persistable string here; only that
     * string travels in the intent.
     */
    public static Intent newIntent(Context context, Route pageRoute) {
        Intent intent = new Intent(context, PanelsPageTvActivity.class);
        intent.putExtra(ARG_PAGE_ROUTE, pageRoute.getPersistableString());
        return intent;
    }

    private static final String ARG_PAGE_ROUTE = "ARG_PAGE_ROUTE";
    /**
     * How many vertical content item views the inflater prepares in advance.
     */
    private static final int PRE_INFLATION_COUNT = 200;

    @Override
    protected void setupComponent(@NonNull ActivityTvComponent component) {
        component.inject(this);
    }

    @NonNull
    @Override
    protected AsyncLayoutInflater createAsyncLayoutInflater() {
        PreemptiveAsyncLayoutInflater preemptiveAsyncLayoutInflater = new PreemptiveAsyncLayoutInflater(this);
        // Only R.layout.view_tv_content_item_vertical is set for advance inflation, with
        // PRE_INFLATION_COUNT copies.
        preemptiveAsyncLayoutInflater.setPreemptiveInflationCountForResId(R.layout.view_tv_content_item_vertical, PRE_INFLATION_COUNT);
        return preemptiveAsyncLayoutInflater;
    }

    @Override
    protected void showContent(@NonNull SCRATCHSubscriptionManager subscriptions) {
        // Null if the activity was started with an intent not built by newIntent; the value is
        // passed on to the fragment unchanged.
        String persistableString = getIntent().getStringExtra(ARG_PAGE_ROUTE);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_fragment_container, PanelsPageTvFragment.newInstance(persistableString))
                .commitAllowingStateLoss();
        // The base no-argument overload is called only after the fragment transaction has been
        // committed.
        showContent();
    }

    @Override
    public boolean onSearchRequested() {
        // Returning true tells the framework the search request was handled here.
        startActivity(new Intent(this, SearchTvActivity.class));
        return true;
    }
}
