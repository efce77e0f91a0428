/*
 * Injects each TV fragment in onCreate from a newly built TV fragment component, and gives
 * subclasses a subscription manager tied to the current view. The final onViewCreated cancels any
 * earlier manager, creates a new auto-cleanup one and passes it to the abstract three-argument
 * onViewCreated. onDestroyView cancels that manager and drops it. A behaviour subject tracks
 * picture-in-picture mode: it is seeded from the host activity in onCreate and updated by the
 * mode-change callback.
 */
package ca.evtara.fiberemote.tv;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ca.evtara.fiberemote.FibeRemoteApplication;
import ca.evtara.fiberemote.injection.component.FragmentTvComponent;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManagerAutoCleanup;

/**
 * Base of the plain TV fragments. The fragment is injected when created, and each view it creates
 * gets a subscription manager that is cancelled when that view is destroyed.
 */
public abstract class BaseTvFragment extends Fragment
{
    /**
     * Starts at false. It stays false below API 24 or with no host activity, because the mode is
     * then never read.
     */
    private final SCRATCHBehaviorSubject<Boolean> isPictureInPictureActive = SCRATCHObservables.behaviorSubject(false);
    @Nullable
    private SCRATCHSubscriptionManager viewSubscriptionManager;

    /**
     * Receives the component built in onCreate, before any view of the fragment exists.
     */
    protected abstract void setupComponent(@NonNull FragmentTvComponent component);

    /**
     * Called after onViewCreated with a manager that lives as long as the view.
     */
    protected abstract void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupComponent(FibeRemoteApplication.getInstance().getComponent()
                .activityTvBuilder()
                .build()
                .fragmentTvComponentBuilder()
                .build());

        FragmentActivity activity = getActivity();
        // isInPictureInPictureMode exists only from API 24 (N), and getActivity returns null while
        // the fragment is not attached.
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            isPictureInPictureActive.notifyEventIfChanged(activity.isInPictureInPictureMode());
        }
    }

    /**
     * Final, so subclasses hook in only through the three-argument overload, which always receives
     * a fresh manager.
     */
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Ends any manager left from an earlier view. On the first view the field is still null,
        // and safeCancel is called with it anyway.
        SCRATCHCancelableUtil.safeCancel(viewSubscriptionManager);
        viewSubscriptionManager = new SCRATCHSubscriptionManagerAutoCleanup();
        onViewCreated(view, savedInstanceState, viewSubscriptionManager);
    }

    @Override
    public void onDestroyView()
    {
        SCRATCHCancelableUtil.safeCancel(viewSubscriptionManager);
        // Nulled so that nothing can reach the cancelled manager after the view is gone.
        viewSubscriptionManager = null;
        super.onDestroyView();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode)
    {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        // Keeps the subject in step as the host activity enters or leaves picture-in-picture.
        isPictureInPictureActive.notifyEventIfChanged(isInPictureInPictureMode);
    }

    /**
     * @return whether the host activity is in picture in picture, updated as it enters and leaves
     */
    protected SCRATCHObservable<Boolean> isPictureInPictureActive()
    {
        return isPictureInPictureActive;
    }
}
