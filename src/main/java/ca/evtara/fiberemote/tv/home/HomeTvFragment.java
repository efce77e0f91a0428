/*
 * Shows the home page of the TV app as a dynamic content root. The base fragment gets the injected
 * HomeController as its content controller and the HOME page name for analytics. The root view's
 * background also changes: the TV background is set once the view is created, and a content item
 * background is set whenever a page placeholder is shown.
 */
package ca.evtara.fiberemote.tv.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.home.HomeController;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRootController;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.injection.component.FragmentTvComponent;
import ca.evtara.fiberemote.tv.dynamic.DynamicContentRootTvFragment;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class HomeTvFragment extends DynamicContentRootTvFragment {
    /**
     * Package-visible so the injector in this package can assign it, and null until injection has
     * run.
     */
    HomeController homeController;

    public static HomeTvFragment newInstance() {
        return new HomeTvFragment();
    }

    @Override
    public void setupComponent(@NonNull FragmentTvComponent component) {
        component.inject(this);
    }

    @NonNull
    @Override
    protected FonseAnalyticsEventPageName getAnalyticsPageName() {
        return FonseAnalyticsEventStaticPageName.HOME;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);
        // Set after the base setup, so it replaces any background applied there.
        view.setBackgroundResource(R.drawable.tv_background);

    }

    @Override
    protected void showPagePlaceholder(PagePlaceholder pagePlaceholder) {
        super.showPagePlaceholder(pagePlaceholder);
        // Showing a placeholder swaps the root background, and nothing here restores the TV
        // background until the view is created again.
        getView().setBackgroundResource(R.drawable.content_item_background);
    }

    @Override
    public Drawable getFragmentBadgeDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_flavor_logo_navigation_alternate);
    }

    @NonNull
    @Override
    protected DynamicContentRootController getDynamicContentRootController() {
        // Returns the injected controller as it is, so the result is null if injection has not
        // happened yet.
        return homeController;
    }
}
