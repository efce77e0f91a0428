/*
 * Gives each phone screen its dependency component, built from the application's component and
 * passed to setupComponent before the platform's onCreate runs, so fragments restored during that
 * call can already reach it through getComponent. The lifecycle entry points are final and forward
 * to overloads that receive a fresh subscription manager, which the base cancels at the matching
 * teardown. Back presses walk the visible fragment tree before the default behaviour gets them,
 * and routes are offered to the registered handlers, newest first.
 */
package ca.evtara.fiberemote.internal;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import ca.evtara.fiberemote.FibeRemoteApplication;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.injection.component.ActivityComponent;
import ca.evtara.fiberemote.main.route.RouteHandler;
import ca.evtara.fiberemote.util.FibeLayoutUtil;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Base of the phone activities. It injects the activity before onCreate, hands subclasses a
 * subscription manager for each lifecycle span (create to destroy, resume to pause), binds the
 * views of every content view set, and routes through the registered route handlers.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements BaseActivity
{
    @Inject
    Bus bus;

    private ActivityComponent component;
    /**
     * Ordered newest first; findRouteHandler scans it from the start, so earlier entries win.
     */
    private final List<RouteHandler> routeHandlers = new ArrayList<>();
    private SCRATCHSubscriptionManager onCreateSubscriptionManager;
    private SCRATCHSubscriptionManager onResumeSubscriptionManager;

    protected abstract void setupComponent(@NonNull ActivityComponent activityComponent);

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState)
    {
        // Built before super.onCreate: a fragment restored inside that call asks getComponent for
        // its parent component, which would otherwise still be null.
        component = FibeRemoteApplication.getInstance().getComponent().activityBuilder().build();
        setupComponent(component);
        super.onCreate(savedInstanceState);
        lockOrientation();
        // A new manager for each creation; onDestroy cancels it, ending everything subclasses tied
        // to the whole life of the activity.
        onCreateSubscriptionManager = new SCRATCHSubscriptionManager();
        onCreate(savedInstanceState, onCreateSubscriptionManager);
    }

    /**
     * The manager is cancelled in onDestroy.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
    }

    @Override
    protected final void onResume()
    {
        super.onResume();
        // Each resume gets its own manager, so subscriptions made in one resumed span never
        // outlive the next pause.
        onResumeSubscriptionManager = new SCRATCHSubscriptionManager();
        onResume(onResumeSubscriptionManager);
    }

    /**
     * The manager is cancelled in onPause.
     */
    protected void onResume(@NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
    }

    @Override
    protected final void onResumeFragments()
    {
        super.onResumeFragments();
        // Reuses the manager created in onResume rather than making another, so the single cancel
        // in onPause ends both sets of subscriptions.
        onResumeFragments(onResumeSubscriptionManager);
    }

    /**
     * Gets the same manager as onResume, cancelled in onPause.
     */
    protected void onResumeFragments(@NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
    }

    @Override
    protected void onPause()
    {
        // Cancelled before the platform pause runs; this ends the subscriptions of both onResume
        // and onResumeFragments.
        onResumeSubscriptionManager.cancel();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        onCreateSubscriptionManager.cancel();
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Binding after each setContentView means the views of a replaced layout are rebound to
        // the same fields.
        ButterKnife.bind(this);
    }

    /**
     * Phones are locked to portrait; tablets keep free rotation.
     */
    protected void lockOrientation()
    {
        if (!FibeLayoutUtil.isTablet(this))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * A visible fragment that consumes the press stops it here.
     */
    @Override
    public void onBackPressed()
    {
        // Only when no fragment claims the press does the activity pop its back stack or finish as
        // usual.
        if (!dispatchBackPressed(getSupportFragmentManager()))
        {
            super.onBackPressed();
        }
    }

    private static boolean dispatchBackPressed(FragmentManager fragmentManager)
    {
        for (Fragment fragment : fragmentManager.getFragments())
        {
            // Depth first: a fragment's children get the press before the fragment itself, and
            // fragments are tried in the manager's list order until one returns true. A hidden
            // fragment and its whole subtree are skipped. Example: a visible parent whose visible
            // child consumes the press returns true without the parent's onBackPressed being
            // called.
            if (fragment.isVisible() && (dispatchBackPressed(fragment.getChildFragmentManager())
                    || (fragment instanceof BaseSupportV4Fragment && ((BaseSupportV4Fragment) fragment).onBackPressed())))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The handler registered last is asked first.
     */
    public void registerRouteHandler(@NonNull RouteHandler routeHandler)
    {
        // Inserted at index 0; registering the same handler twice leaves two entries, and
        // unregisterRouteHandler removes only the first of them.
        routeHandlers.add(0, routeHandler);
    }

    public void unregisterRouteHandler(@NonNull RouteHandler routeHandler)
    {
        routeHandlers.remove(routeHandler);
    }

    protected boolean canHandleRoute(Route route)
    {
        return findRouteHandler(route) != null;
    }

    /**
     * Returns whether a registered handler took the route.
     */
    protected boolean handleRoute(Route route)
    {
        // Example: A is registered, then B; the list is [B, A], so when both can handle the route
        // only B navigates and true is returned.
        RouteHandler routeHandler = findRouteHandler(route);
        if (routeHandler != null)
        {
            routeHandler.navigateToRoute(route);
        }
        return routeHandler != null;
    }

    @Nullable
    private RouteHandler findRouteHandler(Route route)
    {
        for (RouteHandler routeHandler : routeHandlers)
        {
            if (routeHandler.canHandleRoute(route))
            {
                return routeHandler;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public Bus getEventBus()
    {
        return bus;
    }

    @NonNull
    @Override
    public ActivityComponent getComponent()
    {
        return component;
    }
}
