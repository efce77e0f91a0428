/*
 * TV activity that hosts the search screen. Once content is ready, it swaps in a new search
 * fragment, and it reopens itself when search is requested.
 */
package ca.evtara.fiberemote.tv.search;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.injection.component.ActivityTvComponent;
import ca.evtara.fiberemote.tv.BaseTvActivity;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class SearchTvActivity extends BaseTvActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, SearchTvActivity.class);
    }

    @Override
    protected void setupComponent(@NonNull ActivityTvComponent activityComponent) {
        activityComponent.inject(this);
    }

    @Override
    protected void showContent(@NonNull SCRATCHSubscriptionManager menuSubscriptionManager) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_fragment_container, SearchTvFragment.newInstance())
                .commitAllowingStateLoss();
        // Shows the content only after the fragment transaction has been scheduled.
        showContent();
    }

    @Override
    protected int getContentLayout() {
        // Reuses the favorites TV layout, which must provide content_fragment_container for the
        // fragment swap above.
        return R.layout.activity_tv_favorite;
    }

    @Override
    public boolean onSearchRequested() {
        // A search request starts another instance of this same activity, and returning true marks
        // the request as handled.
        startActivity(new Intent(this, SearchTvActivity.class));
        return true;
    }
}
