/*
 * Base of the phone dialogs, with the same injection, view binding, controller and bus handling as
 * the fragment base but without per-span managers handed to subclasses. Its lifecycle methods are
 * not final: an override that skips super loses injection, binding, controller attachment or bus
 * registration.
 */
package ca.evtara.fiberemote.internal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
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
 * Base of the phone dialogs. The dialog is injected before onCreate and its views are bound in
 * onViewCreated; registered controllers are attached from start to stop; the dialog gets its bus
 * events from resume to pause.
 */
public abstract class LegacyDialogFragment extends DialogFragment
{
    /**
     * Package-private so LegacyDialogFragment_MembersInjector can assign it along with
     * applicationPreferences.
     */
    Bus bus;
    ApplicationPreferences applicationPreferences;

    private final List<SCRATCHAttachable> controllers = new ArrayList<>();
    private SCRATCHSubscriptionManager onStartSubscriptionManager;

    protected abstract void setupComponent(@NonNull FragmentComponent fragmentComponent);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        // Reuses the fragment base's lookup, so a dialog outside a BaseActivity gets a newly built
        // component; injection happens before super.onCreate.
        setupComponent(BaseSupportV4Fragment.activityComponent(getActivity()).fragmentComponentBuilder().build());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Only the start span has a manager here; it holds each attach subscription and cancels
        // them together in onStop.
        onStartSubscriptionManager = new SCRATCHSubscriptionManager();
        for (SCRATCHAttachable controller : controllers)
        {
            onStartSubscriptionManager.add(controller.attach());
        }
    }

    @Override
    public void onStop()
    {
        onStartSubscriptionManager.cancel();
        super.onStop();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        NewRelic.setInteractionName(getNewRelicInteractionName());
        bus.register(this);
    }

    @Override
    public void onPause()
    {
        // Unregistered before super.onPause, pairing with the register in onResume so each resume
        // is matched by one pause.
        bus.unregister(this);
        super.onPause();
    }

    /**
     * The controller is attached on each start and detached on the matching stop.
     */
    protected void registerController(@NonNull SCRATCHAttachable controller)
    {
        controllers.add(controller);
    }

    public String getNewRelicInteractionName()
    {
        return getClass().getSimpleName();
    }

    public Bus getBus()
    {
        return bus;
    }

    @NonNull
    protected SectionLoader getSectionLoader()
    {
        Activity activity = getActivity();
        // A detached dialog or a host that is not a loader gets the shared no-op loader instead of
        // null.
        return activity instanceof SectionLoader ? (SectionLoader) activity : NoOpSectionLoader.sharedInstance;
    }
}
