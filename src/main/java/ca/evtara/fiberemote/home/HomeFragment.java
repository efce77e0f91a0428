/*
 * Home screen built on the dynamic-content root screen. Once the view exists, it binds the
 * injected home controller's day and day-part streams to the header's description and title. It
 * also hands the same controller to the superclass as the dynamic root controller. The controller
 * must be injected through setupComponent before onViewCreated or getDynamicRootController runs,
 * because both pass it through Validate.notNull.
 */
package ca.evtara.fiberemote.home;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.home.HomeController;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRootController;
import ca.evtara.fiberemote.dynamic.DynamicContentRootFragment;
import ca.evtara.fiberemote.injection.component.FragmentComponent;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

public class HomeFragment extends DynamicContentRootFragment
{
    /**
     * Set by HomeFragment_MembersInjector during setupComponent; package-private so that injector
     * can assign it directly.
     */
    @Nullable
    HomeController homeController;

    public static Fragment newInstance()
    {
        return new HomeFragment();
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent)
    {
        fragmentComponent.inject(this);
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull final SCRATCHSubscriptionManager subscriptionManager)
    {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);
        // The superclass sets up the view first, then both subscriptions are registered with the
        // manager it provides.
        bindController(Validate.notNull(homeController), subscriptionManager);
    }

    private void bindController(@NonNull HomeController homeController, SCRATCHSubscriptionManager subscriptionManager)
    {
        // Each value is moved to the UI thread before it touches the header; if the header is null
        // at that moment, the value is dropped, not kept for later.
        homeController.displayDay()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, description -> {
                    if (header != null) {
                        header.setDescription(description);
                    }
                });

        homeController.displayDayPart()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, title -> {
                    if (header != null) {
                        header.setTitle(title);
                    }
                });
    }

    @Override
    protected String getHeaderTitle()
    {
        // No fixed title is given here; the header title is set from the controller's day-part
        // stream in bindController.
        return null;
    }

    @NonNull
    @Override
    protected DynamicContentRootController getDynamicRootController()
    {
        // The same injected controller drives both the header text and the dynamic content.
        return Validate.notNull(homeController);
    }

    @NonNull
    @Override
    protected NavigationSection getNavigationSectionInfo()
    {
        return NavigationSection.HOME;
    }

    @NonNull
    @Override
    protected FonseAnalyticsEventPageName getAnalyticsPageName()
    {
        return FonseAnalyticsEventStaticPageName.HOME;
    }
}
