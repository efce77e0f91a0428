/*
 * Shows the root TV settings screen as leanback rows, one row per settings group with that group's
 * settings as its items. The injected TvRootSettingsController is attached through
 * attachController, and its settingsGroups stream feeds the screen. onCreate builds the row
 * adapter, using the custom row and header presenters. onViewCreated makes the item presenter and
 * subscribes to the groups on the UI dispatch queue. Each emission clears the adapter, rebuilds
 * every row from scratch and installs the adapter again as the main rows adapter. rowsAdapter must
 * therefore exist, which onCreate guarantees, before the first event arrives.
 */
package ca.evtara.fiberemote.tv.settings;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.RowHeaderPresenter;
import androidx.leanback.widget.RowPresenter;

import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsGroup;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvRootSettingsController;
import ca.evtara.fiberemote.injection.component.FragmentTvComponent;
import ca.evtara.fiberemote.tv.BaseRowsFragment;
import ca.evtara.fiberemote.uitree.UITreeQueue;
import ca.evtara.fiberemote.uitree.UITreeRoot;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.List;

import javax.inject.Inject;

public class SettingsTvFragment extends BaseRowsFragment {

    @Inject
    TvRootSettingsController tvRootSettingsController;

    /**
     * A single queue is created per fragment and shared by every item presenter built for it.
     */
    private final UITreeQueue uiTreeQueue = new UITreeRoot();

    /**
     * Built in onViewCreated rather than onCreate because it needs that view's subscription
     * manager; each group's item adapter uses it.
     */
    private SettingItemPresenter itemPresenter;
    /**
     * Created once in onCreate and reused across emissions; its contents are replaced on each
     * groups update.
     */
    private ArrayObjectAdapter rowsAdapter;

    public static SettingsTvFragment newInstance() {
        return new SettingsTvFragment();
    }

    @Override
    public void setupComponent(@NonNull FragmentTvComponent fragmentTvComponent) {
        fragmentTvComponent.inject(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RowPresenter listRowPresenter = new SettingsListRowPresenter();
        RowHeaderPresenter rowHeaderPresenter = new SettingHeaderPresenter();
        // The header presenter must be set before the row presenter is handed to the adapter
        // below, so every row is drawn with it.
        listRowPresenter.setHeaderPresenter(rowHeaderPresenter);

        rowsAdapter = new ArrayObjectAdapter(listRowPresenter);
    }

    @NonNull
    @Override
    public SCRATCHCancelable attachController() {
        return tvRootSettingsController.attach();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);

        itemPresenter = new SettingItemPresenter(subscriptionManager, uiTreeQueue);

        // The callback is registered with subscriptionManager, so it stops with the view;
        // observeOn moves each event to the UI thread, where adapters may be changed.
        tvRootSettingsController.settingsGroups()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(new SCRATCHBaseObservableCallback<List<TvSettingsGroup>>(subscriptionManager) {
                    @Override
                    protected void onEvent(List<TvSettingsGroup> tvSettingsGroups) {
                        // The list is rebuilt entirely on each emission; an empty group list
                        // leaves the screen with no rows.
                        rowsAdapter.clear();

                        for (TvSettingsGroup group : tvSettingsGroups) {
                            // All headers share id 0, so rows are told apart only by position and
                            // title.
                            HeaderItem headerItem = new HeaderItem(0, group.getTitle());
                            // A fresh item adapter per group means each row holds only that
                            // group's settings.
                            ArrayObjectAdapter arrayObjectAdapter = new ArrayObjectAdapter(itemPresenter);

                            for (TvSetting setting : SCRATCHCollectionUtils.nullSafe(group.getSettings())) {
                                arrayObjectAdapter.add(setting);
                            }
                            rowsAdapter.add(new ListRow(headerItem, arrayObjectAdapter));
                        }

                        // The adapter is set again after every rebuild, including the first, which
                        // is when the rows first reach the screen.
                        getMainFragmentRowsAdapter().setAdapter(rowsAdapter);
                    }
                });
    }
}
