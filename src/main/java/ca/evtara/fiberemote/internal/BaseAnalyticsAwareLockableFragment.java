/*
 * Adds a lock flag to analytics-aware fragments. The flag starts locked and is carried across
 * state save and restore through the instance bundle.
 */
package ca.evtara.fiberemote.internal;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class BaseAnalyticsAwareLockableFragment extends BaseAnalyticsAwareFragment
{
    private static final String FRAGMENT_LOCKED = "saveStateIsFragmentLocked";
    /**
     * Starts locked. Subclasses read and change it, and its value at save time is what gets
     * restored.
     */
    protected boolean isFragmentLocked = true;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putBoolean(FRAGMENT_LOCKED, isFragmentLocked);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        super.onCreate(savedInstanceState, subscriptionManager);

        if (savedInstanceState != null)
        {
            // Restored only when saved state exists, and a missing key also falls back to locked.
            isFragmentLocked = savedInstanceState.getBoolean(FRAGMENT_LOCKED, true);
        }
    }
}
