/*
 * Shows a list of reminder cells in a RecyclerView, inflating one row layout for every position
 * and binding each row with the shared subscription manager. setReminderContentItems replaces the
 * whole list and refreshes every row.
 */
package ca.evtara.fiberemote.settings.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.settings.ReminderContentItem;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

public class RemindersListViewAdapter extends RecyclerView.Adapter<ReminderContentItemViewHolder> {
    private final SCRATCHSubscriptionManager subscriptionManager;
    /**
     * Holds Cell objects, but each one must be a ReminderContentItem, because onBindViewHolder
     * casts it.
     */
    private List<Cell> reminderItems = new ArrayList<>();

    public RemindersListViewAdapter(SCRATCHSubscriptionManager subscriptionManager) {
        this.subscriptionManager = subscriptionManager;
    }

    @NonNull
    @Override
    public ReminderContentItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The adapter has a single view type, so every row uses the same layout.
        return new ReminderContentItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_scheduled_reminder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReminderContentItemViewHolder holder, int position) {
        // A cell that is not a ReminderContentItem throws a ClassCastException here.
        holder.bind((ReminderContentItem) reminderItems.get(position), subscriptionManager);
    }

    @Override
    public int getItemCount() {
        return reminderItems.size();
    }

    public void setReminderContentItems(List<Cell> items) {
        // The given list is kept as passed rather than copied, and the whole list is redrawn.
        reminderItems = items;
        notifyDataSetChanged();
    }
}
