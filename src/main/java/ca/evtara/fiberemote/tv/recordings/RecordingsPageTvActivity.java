/*
 * Hosts a recordings page on TV. newIntent stores the page route as its persistable string.
 * showContent later reads that string back and places a RecordingsPageTvFragment built from it in
 * the content container.
 */
package ca.evtara.fiberemote.tv.recordings;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.injection.component.ActivityTvComponent;
import ca.evtara.fiberemote.tv.BaseTvActivity;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class RecordingsPageTvActivity extends BaseTvActivity {

    private static final String ARG_PAGE_ROUTE = "ARG_PAGE_ROUTE";

    public static Intent newIntent(Context context, Route pageRoute) {
        final Intent intent = new Intent(context, RecordingsPageTvActivity.class);
        // The route travels as a string extra; the fragment is given this string, not a Route
        // object.
        intent.putExtra(ARG_PAGE_ROUTE, pageRoute.getPersistableString());
        return intent;
    }

    @Override
    protected void setupComponent(@NonNull final ActivityTvComponent activityTvComponent) {
        activityTvComponent.inject(this);
    }

    @Override
    protected void showContent(@NonNull SCRATCHSubscriptionManager subscriptionManager) {
        String pageRouteString = getIntent().getStringExtra(ARG_PAGE_ROUTE);
        // replace removes any fragment already in the container, so calling showContent again does
        // not stack fragments.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_fragment_container, RecordingsPageTvFragment.newInstance(pageRouteString)).commit();
        showContent();
    }
}
