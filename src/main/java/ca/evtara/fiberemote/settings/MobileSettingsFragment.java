/*
 * A settings screen that shows the injected MobileSettingsController's settings groups in a
 * vertical RecyclerView. Injection runs through setupComponent, and the list is built in
 * onViewCreated with the fragment's subscription manager.
 */
package ca.evtara.fiberemote.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import ca.evtara.fiberemote.core.settings.mobile.controller.MobileSettingsController;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.internal.BaseSupportV4Fragment;
import ca.evtara.fiberemote.settings.adapters.MobileSettingsAdapter;
import ca.virginmobile.tv.android.R;

import com.dralanor.gofragmentmanager.BackableFragment;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

/**
 * An Android fragment to be used with the {@link MobileSettingsController}.
 */
public class MobileSettingsFragment extends BaseSupportV4Fragment implements BackableFragment {

    @BindView(R.id.mobile_settings_recycler_view)
    RecyclerView recyclerView;

    /**
     * Set by the members injector during setupComponent; onViewCreated reads it without a null
     * check.
     */
    MobileSettingsController mobileSettingsController;

    @NonNull
    public static Fragment newInstance() {
        return new MobileSettingsFragment();
    }


    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @NonNull
    @Override
    public String getNewRelicInteractionName() {
        // Uses the class's simple name as the interaction name.
        return MobileSettingsFragment.class.getSimpleName();
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mobile_settings, container, false);
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);

        // A linear layout manager gives a single vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the subscription manager passed to onViewCreated, so its subscriptions
        // are tied to that manager.
        recyclerView.setAdapter(new MobileSettingsAdapter(subscriptionManager, mobileSettingsController.settingsGroups()));

    }


    @Override
    public boolean onBackPressed() {
        // Always returns false for every back press.
        return false;
    }
}
