/*
 * Base of the branded TV screens; it hands each lifecycle step to a `BaseTvFragmentSetup` helper.
 * The helper receives this fragment as its callback when the fragment is created and again when
 * its view is created, and it is torn down before the view is destroyed. Subclasses react through
 * the four-argument `onViewCreated`, which comes with a subscription manager.
 */
package ca.evtara.fiberemote.tv;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.app.BrandedSupportFragment;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

/**
 * Base of the branded TV screens (title view and search affordance). It injects the fragment,
 * attaches its controller for each view and binds the views.
 */
public abstract class BaseBrandedFragment extends BrandedSupportFragment implements BaseTvFragmentSetup.Callback
{
    private final BaseTvFragmentSetup baseTvFragmentSetup = new BaseTvFragmentSetup();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        baseTvFragmentSetup.onCreate(savedInstanceState, this);
    }

    /**
     * Final so subclasses cannot skip the helper; they override the four-argument version, which
     * the helper calls with a subscription manager.
     */
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        baseTvFragmentSetup.onViewCreated(view, savedInstanceState, this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
    }

    @Override
    public void onDestroyView()
    {
        // The helper is torn down before the superclass destroys the view, while the view still
        // exists.
        baseTvFragmentSetup.onDestroyView();
        super.onDestroyView();
    }
}
