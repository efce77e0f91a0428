/*
 * Shows the reminders settings page as a list that switches between loading, content and
 * placeholder states. The injected factory builds a controller in onCreate. Once the view exists,
 * the controller's page streams its panels, and each flow panel streams its cells. Every cell list
 * reaches the list adapter on the UI thread. A separate placeholder stream from the controller
 * fills the placeholder view, which is shown only when the panel list is empty.
 */
package ca.evtara.fiberemote.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.settings.alerts.RemindersSettingsController;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.page.PagerAdapterToColdObservableList;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.PanelsPage;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.internal.BaseAnalyticsAwareFragment;
import ca.evtara.fiberemote.settings.adapters.RemindersListViewAdapter;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.view.PagePlaceHolderView;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderPagePlaceHolderViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class SettingsRemindersFragment extends BaseAnalyticsAwareFragment {

    /**
     * Read in onCreate to build the controller, so injection through setupComponent has to have
     * filled it before then.
     */
    @Inject
    ControllerFactory controllerFactory;

    @BindView(R.id.view_animator)
    ViewAnimator viewAnimator;

    @BindView(R.id.recycler_view)
    RecyclerView remindersListView;

    @BindView(R.id.placeholder_view)
    PagePlaceHolderView pagePlaceHolderView;

    /**
     * Created once in onCreate and read by onViewCreated and getAnalyticsPageName, so neither
     * works before onCreate has run.
     */
    private RemindersSettingsController remindersSettingsController;
    /**
     * Rebuilt on each onViewCreated; the panel and cell callbacks write into whichever adapter is
     * current.
     */
    private RemindersListViewAdapter scheduledRemindersListViewAdapter;

    @Override
    protected void setupComponent(@NonNull FragmentComponent component) {
        component.inject(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to container here; the layout must hold all three bound ids, or the view
        // binding throws.
        return inflater.inflate(R.layout.fragment_settings_alerts, container, false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onCreate(savedInstanceState, subscriptionManager);
        this.remindersSettingsController = controllerFactory.newRemindersSettingsController();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);
        // Consume all touches on the root view
        view.setOnTouchListener((v, event) -> true);
        // The adapter and layout manager are set before any panel data is subscribed, so the first
        // cell list already has a list to land in.
        this.scheduledRemindersListViewAdapter = new RemindersListViewAdapter(subscriptionManager);
        this.remindersListView.setAdapter(scheduledRemindersListViewAdapter);
        this.remindersListView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        PanelsPage page = remindersSettingsController.getPage();
        // Loading stays up until either an empty panel list selects the placeholder or a cell list
        // selects the content.
        showLoading();
        // Turns the page's panel pager into a list stream; each list reaches panelsChanged on the
        // UI thread along with a child of the view's subscription manager.
        new PagerAdapterToColdObservableList<>(page.onPanelsPagerUpdated())
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager, panelsChanged());
        // Bound independently of the panel stream; its content only becomes visible when
        // panelsChanged receives an empty list and selects the placeholder child.
        this.remindersSettingsController.pagePlaceholder()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager, (pagePlaceHolder, localSubscriptionManager) -> {
                    MetaViewBinderPagePlaceHolderViewKt.bindPlaceHolder(MetaViewBinder.INSTANCE, pagePlaceHolderView, pagePlaceHolder, localSubscriptionManager);
                    // Enabled and given the placeholder's own accessibility description once its
                    // content has been bound.
                    pagePlaceHolderView.setEnabled(true);
                    pagePlaceHolderView.setContentDescription(pagePlaceHolder.getAccessibilityDescription());
                });
    }

    /**
     * Builds the panel-list callback. An empty list shows the placeholder and clears the adapter.
     * Otherwise each FlowPanel gets its own subscription to its cell pager, and any other panel
     * type is only logged. With two flow panels, both feed the same adapter, and whichever emits
     * last decides the cells on screen.
     */
    private SCRATCHConsumer2<List<Panel>, SCRATCHSubscriptionManager> panelsChanged() {
        return new SCRATCHConsumer2<List<Panel>, SCRATCHSubscriptionManager>() {
            @Override
            public void accept(final List<Panel> panels, final SCRATCHSubscriptionManager subscriptionManager) {
                if (panels.isEmpty()) {
                    showPagePlaceholder();
                    // Clearing drops cells left over from an earlier non-empty panel list.
                    scheduledRemindersListViewAdapter.setReminderContentItems(Collections.<Cell>emptyList());
                } else {
                    for (Panel panel : panels) {
                        if (panel instanceof FlowPanel) {
                            FlowPanel alertsPanel = (FlowPanel) panel;
                            // The cell subscription is tied to the manager handed to this callback
                            // rather than to the view's manager.
                            new PagerAdapterToColdObservableList<>(alertsPanel.onCellsPagerUpdated())
                                    .observeOn(UiThreadDispatchQueue.newInstance())
                                    .subscribe(remindersItemsChanged(subscriptionManager));
                        } else {
                            // Panels that are not flow panels are skipped, not rendered; the
                            // warning names their concrete class.
                            LoggerFactory
                                    .withName(getClass())
                                    .build()
                                    .w("Unexpected panel type [%s] for Settings Reminders items", panel.getClass().getName());
                        }
                    }
                }
            }
        };
    }

    /**
     * Each cell list switches to content (child 1) and replaces the adapter's items. An empty cell
     * list still shows the content child, just with no rows; the callback's lifetime follows the
     * given subscription manager.
     */
    private SCRATCHBaseObservableCallback<List<Cell>> remindersItemsChanged(SCRATCHSubscriptionManager subscriptionManager) {
        return new SCRATCHBaseObservableCallback<List<Cell>>(subscriptionManager) {
            @Override
            public void onEvent(List<Cell> cells) {
                showContent();
                scheduledRemindersListViewAdapter.setReminderContentItems(cells);
            }
        };
    }

    /**
     * These three helpers are the only places the animator is switched: index 0 is loading, 1 is
     * content, 2 is the placeholder.
     */
    private void showLoading() {
        viewAnimator.setDisplayedChild(0);
    }

    private void showContent() {
        viewAnimator.setDisplayedChild(1);
    }

    private void showPagePlaceholder() {
        viewAnimator.setDisplayedChild(2);
    }

    @NonNull
    @Override
    protected FonseAnalyticsEventPageName getAnalyticsPageName() {
        // Reads the page through the controller, so it relies on onCreate having set the
        // controller.
        return this.remindersSettingsController.getPage().analyticsEventPageName();
    }
}
