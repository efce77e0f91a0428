/*
 * Turns each list of settings groups from an observable into one flat RecyclerView list, where
 * each group gives a header row followed by one row per setting. Each new list is handled on the
 * UI thread by flattenGroupsValues, which builds position-keyed lookup tables and a view-type
 * list. getItemCount, getItemViewType, onCreateViewHolder and onBindViewHolder all read those
 * tables, so they must agree position by position. Setting rows are bound with flags marking the
 * first and last row of their group, and recycled bindable holders are unbound.
 */
package ca.evtara.fiberemote.settings.adapters;

import android.annotation.SuppressLint;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import ca.evtara.fiberemote.core.settings.mobile.group.MobileSettingsGroup;
import ca.evtara.fiberemote.core.settings.mobile.setting.MobileActionSetting;
import ca.evtara.fiberemote.core.settings.mobile.setting.MobileSetting;
import ca.evtara.fiberemote.core.settings.mobile.setting.MobileSwitchSetting;
import ca.evtara.fiberemote.core.util.SparseArray;
import ca.evtara.fiberemote.settings.viewholders.BindableViewHolder;
import ca.evtara.fiberemote.settings.viewholders.MobileActionSettingViewHolder;
import ca.evtara.fiberemote.settings.viewholders.MobileGroupHeaderSettingViewHolder;
import ca.evtara.fiberemote.settings.viewholders.MobileSwitchSettingViewHolder;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MobileSettingsAdapter extends ListAdapter<MobileSettingsGroup, RecyclerView.ViewHolder> {
    /**
     * Owns the subscription to the groups observable and is handed to every holder's bind call.
     */
    private final SCRATCHSubscriptionManager subscriptionManager;
    /**
     * These three maps are keyed by adapter position, and each position is in at most one of them.
     * The one that holds a position matches that position's entry in viewTypes.
     */
    private SparseArray<MobileSettingsGroup> groups = new SparseArray<>();
    private SparseArray<MobileActionSetting> actionSettings = new SparseArray<>();
    private SparseArray<MobileSwitchSetting> switchSettings = new SparseArray<>();
    /**
     * Positions of the first setting row of each group, used only to style setting rows; header
     * positions are never added.
     */
    private Set<Integer> firstCellInSectionIndexes = new HashSet<>();
    private Set<Integer> lastCellInSectionIndexes = new HashSet<>();
    /**
     * Holds the view type for each row position, so its size is the item count the adapter
     * reports.
     */
    private List<Integer> viewTypes = new ArrayList<>();

    public MobileSettingsAdapter(SCRATCHSubscriptionManager subscriptionManager, SCRATCHObservable<List<MobileSettingsGroup>> observable) {
        // The item callback compares whole groups with equals.
        super(new DiffUtils());
        this.subscriptionManager = subscriptionManager;
        // Delivering events on the UI thread lets flattenGroupsValues replace the tables and call
        // notifyDataSetChanged on the thread RecyclerView expects.
        observable.observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(new SCRATCHObservableCallbackWithWeakParent<List<MobileSettingsGroup>, MobileSettingsAdapter>(subscriptionManager, this) {
                    @Override
                    protected void onEvent(List<MobileSettingsGroup> event, @NonNull MobileSettingsAdapter parent) {
                        // The adapter arrives as the callback's parent argument, and the rebuild
                        // runs on that instance.
                        parent.flattenGroupsValues(event);
                    }
                });
    }

    /**
     * Builds everything into locals first and swaps the fields only at the end, so the table
     * fields are never left partly rebuilt. Example: group A with two settings and group B with
     * one gives header A at 0, A's rows at 1 (first) and 2 (last), header B at 3, and B's row at 4
     * (both first and last), for an item count of 5.
     */
    private void flattenGroupsValues(List<MobileSettingsGroup> groups) {
        List<Integer> viewTypes = new ArrayList<>();
        SparseArray<MobileSettingsGroup> groupsMap = new SparseArray<>();
        SparseArray<MobileActionSetting> actionSettings = new SparseArray<>();
        SparseArray<MobileSwitchSetting> switchSettings = new SparseArray<>();
        Set<Integer> firstCellInSectionIndexes = new HashSet<>();
        Set<Integer> lastCellInSectionIndexes = new HashSet<>();

        int currentPosition = 0;
        for (MobileSettingsGroup group : groups) {
            // view type 0: group header
            viewTypes.add(0);
            // The header takes the current position, then the counter moves on to its first
            // setting.
            groupsMap.put(currentPosition++, group);

            // A group with no settings adds only its header and marks no first or last row.
            for (int i = 0; i < group.settings().size(); i++) {
                // IMPORTANT: Keep this call BEFORE currentPosition++ since we're dealing with indexes and it works
                // only if both condition are treated BEFORE currentPosition++
                if (i == 0) {
                    firstCellInSectionIndexes.add(currentPosition);
                }
                // In a one-setting group this is the same index as the first, so that row is both
                // first and last.
                if (i == group.settings().size() - 1) {
                    lastCellInSectionIndexes.add(currentPosition);
                }

                MobileSetting setting = group.settings().get(i);
                if (setting instanceof MobileActionSetting) {
                    // view type 1: action setting
                    viewTypes.add(1);
                    actionSettings.put(currentPosition, (MobileActionSetting) setting);
                } else if (setting instanceof MobileSwitchSetting) {
                    // view type 2: switch setting
                    viewTypes.add(2);
                    switchSettings.put(currentPosition, (MobileSwitchSetting) setting);
                } else {
                    // Any other setting type stops the rebuild before the fields are replaced, so
                    // the previous rows stay in place.
                    throw new RuntimeException("Not supported setting");
                }
                currentPosition++;
            }
        }

        this.viewTypes = viewTypes;
        this.groups = groupsMap;
        this.actionSettings = actionSettings;
        this.switchSettings = switchSettings;
        this.firstCellInSectionIndexes = firstCellInSectionIndexes;
        this.lastCellInSectionIndexes = lastCellInSectionIndexes;

        // Positions can shift wholesale between lists, so the whole list is refreshed instead of
        // diffed.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return viewTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypes.get(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These numbers must match the ones written to viewTypes in flattenGroupsValues.
        switch (viewType) {
            case 0:
                return MobileGroupHeaderSettingViewHolder.newInstance(parent);
            case 1:
                return MobileActionSettingViewHolder.newInstance(parent);
            case 2:
                return MobileSwitchSettingViewHolder.newInstance(parent);
            default:
                throw new RuntimeException("Not supported viewType");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // For a header position both flags are false, and headers ignore them.
        boolean isFirst = firstCellInSectionIndexes.contains(position);
        boolean isLast = lastCellInSectionIndexes.contains(position);

        switch (viewType) {
            case 1:
                ((MobileActionSettingViewHolder) holder).bind(this.subscriptionManager, this.actionSettings.get(position), isFirst, isLast);
                break;
            case 2:
                ((MobileSwitchSettingViewHolder) holder).bind(this.subscriptionManager, this.switchSettings.get(position), isFirst, isLast);
                break;
            case 0:
                ((MobileGroupHeaderSettingViewHolder) holder).bind(this.subscriptionManager, this.groups.get(position).title());
                break;
            default:
                throw new RuntimeException("Not supported viewType");
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only holders that implement BindableViewHolder get unbind; other holders are left as
        // they are.
        if (holder instanceof BindableViewHolder) {
            ((BindableViewHolder) holder).unbind();
        }
    }

    /**
     * Uses equals both for whether two groups are the same item and for whether their contents
     * match.
     */
    private static class DiffUtils extends DiffUtil.ItemCallback<MobileSettingsGroup> {

        @Override
        public boolean areItemsTheSame(@NonNull MobileSettingsGroup oldItem, @NonNull MobileSettingsGroup newItem) {
            return oldItem.equals(newItem);
        }

        @SuppressLint("DiffUtilEquals")
        @Override
        public boolean areContentsTheSame(@NonNull MobileSettingsGroup oldItem, @NonNull MobileSettingsGroup newItem) {
            return oldItem.equals(newItem);
        }
    }
}
