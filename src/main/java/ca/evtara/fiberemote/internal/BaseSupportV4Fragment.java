/*
 * Gives each phone fragment its component and four nested lifecycle spans, each with a
 * subscription manager created on entry and cancelled on exit: create to destroy, view created to
 * view destroyed, start to stop, resume to pause. Entry methods are final and forward to overloads
 * subclasses fill in; the exit methods can be overridden but must call super so their cancel still
 * runs. Controllers registered once are attached anew on every start through the start manager.
 * The class also sends navigation actions to the host's section loader or the navigation service,
 * and shows at most one onboarding dialog, hidden whenever the fragment pauses.
 */
package ca.evtara.fiberemote.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import ca.evtara.fiberemote.FibeRemoteApplication;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSectionStep;
import ca.evtara.fiberemote.core.onboarding.OnBoardingStep;
import ca.evtara.fiberemote.core.onboarding.OnBoardingStepsProvider;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.injection.component.ActivityComponent;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.main.NoOpSectionLoader;
import ca.evtara.fiberemote.main.SectionLoader;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.newrelic.agent.android.NewRelic;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the phone fragments. It injects the fragment before onCreate, binds the views, and hands
 * subclasses a subscription manager for each lifecycle span: create to destroy, view created to
 * view destroyed, start to stop and resume to pause. Registered controllers are attached from
 * start to stop; the fragment gets its bus events from resume to pause.
 */
public abstract class BaseSupportV4Fragment extends Fragment implements OnboardingStepFragment, SupportV4MetaViewService
{
    /**
     * Package-private so BaseSupportV4Fragment_MembersInjector can assign it; registered with in
     * onResume and unregistered from in onPause.
     */
    Bus bus;
    NavigationService navigationService;

    /**
     * Kept for the fragment's whole life; each entry is attached on every start, so a controller
     * added after onStart waits for the next start.
     */
    private final List<SCRATCHAttachable> controllers = new ArrayList<>();
    private SCRATCHSubscriptionManager onCreateSubscriptionManager;
    private SCRATCHSubscriptionManager onViewCreatedSubscriptionManager;
    private SCRATCHSubscriptionManager onStartSubscriptionManager;
    private SCRATCHSubscriptionManager onResumeSubscriptionManager;
    @Nullable
    private AlertDialog onboardingStepDialog;

    protected abstract void setupComponent(@NonNull FragmentComponent fragmentComponent);

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState)
    {
        // Injection runs before super.onCreate, so injected fields are ready by the time the
        // create overload runs.
        setupComponent(activityComponent(getActivity()).fragmentComponentBuilder().build());
        super.onCreate(savedInstanceState);
        onCreateSubscriptionManager = new SCRATCHSubscriptionManager();
        onCreate(savedInstanceState, onCreateSubscriptionManager);
    }

    static ActivityComponent activityComponent(@Nullable Activity activity)
    {
        // A host that is not a BaseActivity, or no host at all, gets a component newly built from
        // the application's on every call, not the host's shared one.
        return activity instanceof BaseActivity
                ? ((BaseActivity) activity).getComponent()
                : FibeRemoteApplication.getInstance().getComponent().activityBuilder().build();
    }

    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Binds against the given view; the view subscriptions made next end in onDestroyView,
        // while the fragment itself may live on without a view.
        ButterKnife.bind(this, view);
        onViewCreatedSubscriptionManager = new SCRATCHSubscriptionManager();
        onViewCreated(view, savedInstanceState, onViewCreatedSubscriptionManager);
    }

    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        onStartSubscriptionManager = new SCRATCHSubscriptionManager();
        for (SCRATCHAttachable controller : controllers)
        {
            // Each attach returns a subscription held by the start manager, so cancelling that
            // manager in onStop detaches every controller together.
            onStartSubscriptionManager.add(controller.attach());
        }
        onStart(onStartSubscriptionManager);
    }

    protected void onStart(@NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
    }

    @Override
    public void onStop()
    {
        onStartSubscriptionManager.cancel();
        super.onStop();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Set on each resume, so the monitoring interaction name follows whichever fragment
        // resumed last.
        NewRelic.setInteractionName(getNewRelicInteractionName());
        // Bus events reach the fragment only while it is resumed; onPause unregisters it.
        bus.register(this);
        onResumeSubscriptionManager = new SCRATCHSubscriptionManager();
        onResume(onResumeSubscriptionManager);
    }

    protected void onResume(@NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
    }

    @Override
    public void onPause()
    {
        // Teardown mirrors onResume, in order: subscriptions, bus, then any onboarding dialog, all
        // before super.onPause.
        onResumeSubscriptionManager.cancel();
        bus.unregister(this);
        hideCurrentOnboardingStep();
        super.onPause();
    }

    @Override
    public void onDestroyView()
    {
        onViewCreatedSubscriptionManager.cancel();
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        onCreateSubscriptionManager.cancel();
        super.onDestroy();
    }

    /**
     * The controller is attached on each start and detached on the matching stop.
     */
    protected void registerController(@NonNull SCRATCHAttachable controller)
    {
        controllers.add(controller);
    }

    /**
     * Returns true when the fragment consumed the back press.
     */
    public boolean onBackPressed()
    {
        return false;
    }

    public String getNewRelicInteractionName()
    {
        // Example: a subclass named GuideFragment reports GuideFragment unless it overrides this.
        return getClass().getSimpleName();
    }

    public Bus getBus()
    {
        return bus;
    }

    protected BaseActivity getBaseActivity()
    {
        // requireActivity throws IllegalStateException when the fragment is detached, and the cast
        // fails when the host is not a BaseActivity.
        return (BaseActivity) requireActivity();
    }

    /**
     * The host activity when it loads sections, otherwise a loader that does nothing.
     */
    @NonNull
    protected SectionLoader getSectionLoader()
    {
        Activity activity = getActivity();
        // The shared no-op fallback lets showSearch, closeCard and closeClick be called while
        // detached or under another host without a null check.
        return activity instanceof SectionLoader ? (SectionLoader) activity : NoOpSectionLoader.sharedInstance;
    }

    protected void showSearch()
    {
        getSectionLoader().loadSearch();
    }

    protected void showSettings()
    {
        navigationService.navigateToRoute(RouteUtil.createSettingsRoute(), NavigationService.Transition.ANIMATED);
    }

    protected static boolean argExists(@Nullable Bundle arguments, String key)
    {
        // False for null arguments; true for a key that is present even when its value is null.
        return arguments != null && arguments.containsKey(key);
    }

    /**
     * Dismisses the dialogs shown over the host screen and inside this fragment.
     */
    protected void dismissDialog()
    {
        // The parent manager holds dialogs shown beside this fragment, the child manager those
        // shown from inside it.
        dismissDialogs(getParentFragmentManager());
        dismissDialogs(getChildFragmentManager());
    }

    private static void dismissDialogs(FragmentManager fragmentManager)
    {
        for (Fragment fragment : fragmentManager.getFragments())
        {
            // Only added dialogs are dismissed; dismissAllowingStateLoss lets this run even after
            // the host has saved its state.
            if (fragment instanceof DialogFragment && fragment.isAdded())
            {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Closes the open card.
     */
    public void closeCard()
    {
        getSectionLoader().closeOpenedCard();
    }

    protected void closeClick()
    {
        getSectionLoader().close();
    }

    /**
     * Shows the step over this screen; the provider records it as seen once the user closes it.
     * A null step, or NO_STEP once every step is seen, only hides the current one.
     */
    protected void showOnboardingStep(@Nullable OnBoardingStep onBoardingStep, @NonNull OnBoardingStepsProvider onBoardingStepsProvider)
    {
        // Hidden first, so a call with no step still clears the old dialog and at most one step is
        // ever on screen.
        hideCurrentOnboardingStep();
        Activity activity = getActivity();
        // A paused or detached fragment shows nothing, since onPause is where a visible dialog
        // gets hidden.
        if (onBoardingStep == null || onBoardingStep == OnBoardingSectionStep.NO_STEP || activity == null || !isResumed())
        {
            return;
        }
        // Both the OK button and a cancel, such as back or a tap outside, report the step as seen;
        // a dismiss from hideCurrentOnboardingStep does not, so a step hidden on pause stays
        // unseen and can be shown again.
        onboardingStepDialog = new AlertDialog.Builder(activity)
                .setTitle(onBoardingStep.getTitle())
                .setMessage(onBoardingStep.getMessage())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onBoardingStepsProvider.onBoardingStepSeen(onBoardingStep))
                .setOnCancelListener(dialog -> onBoardingStepsProvider.onBoardingStepSeen(onBoardingStep))
                .show();
    }

    @Override
    public void hideCurrentOnboardingStep()
    {
        if (onboardingStepDialog != null)
        {
            onboardingStepDialog.dismiss();
            // Cleared after dismissing so repeated hides, such as onPause after the user already
            // closed the dialog, are no-ops.
            onboardingStepDialog = null;
        }
    }
}
