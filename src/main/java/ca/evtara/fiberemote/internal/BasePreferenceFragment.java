package ca.evtara.fiberemote.internal;

import android.preference.PreferenceFragment;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.injection.component.FragmentComponent;

/**
 * Preference screens inject themselves, calling setupComponent when they need their members.
 */
public abstract class BasePreferenceFragment extends PreferenceFragment
{
    protected abstract void setupComponent(@NonNull FragmentComponent fragmentComponent);
}
