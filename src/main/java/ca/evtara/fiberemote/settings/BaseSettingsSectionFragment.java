/*
 * A base fragment for one settings section. The subclass supplies the controller through
 * getController, which this class registers in onCreate and also uses for the analytics page name.
 * Once the view exists, it observes the controller's subsections on the UI thread. On each
 * emission it rebuilds the scroll view's children, one SettingsSubsectionView per subsection, with
 * the child subscription manager for that emission.
 */
package ca.evtara.fiberemote.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.settings.SettingsSectionController;
import ca.evtara.fiberemote.core.settings.SettingsSubsection;
import ca.evtara.fiberemote.internal.BaseAnalyticsAwareFragment;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

/**
 * A base Android fragment to be used with a {@link SettingsSectionController}. It shows one view per subsection of
 * the controller.
 */
public abstract class BaseSettingsSectionFragment extends BaseAnalyticsAwareFragment {

    /**
     * Bound by the matching ViewBinding class; it is only usable between view creation and unbind.
     */
    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @NonNull
    @Override
    protected FonseAnalyticsEventPageName getAnalyticsPageName() {
        // getController is called here and in later lifecycle steps, so it must return a usable
        // controller each time.
        return getController().analyticsEventPageName();
    }

    @NonNull
    protected abstract SettingsSectionController getController();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_meta_views, container, false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onCreate(savedInstanceState, subscriptionManager);
        SettingsSectionController controller = getController();
        // Registered in onCreate, before any view exists, so the controller is in place before
        // onViewCreated subscribes to it.
        registerController(controller);
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull final SCRATCHSubscriptionManager subscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);

        // Emissions are moved onto the UI thread because the handler changes views.
        getController().subsections()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager, (settingsSubSections, childSubscriptionManager) -> {
            // Clearing first makes each emission replace the list. For example, three subsections
            // followed by an emission of two leaves two views, not five.
            scrollView.removeAllViews();
            for (SettingsSubsection settingsSubsection : SCRATCHCollectionUtils.safeIterable(settingsSubSections)) {
                // Each view receives this emission's child subscription manager rather than the
                // fragment-wide one.
                scrollView.addView(
                    SettingsSubsectionView.newInstance(scrollView.getContext(), settingsSubsection, childSubscriptionManager)
                );
            }
        });
    }
}
