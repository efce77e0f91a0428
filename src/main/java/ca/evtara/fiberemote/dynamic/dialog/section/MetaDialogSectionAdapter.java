/*
 * Shows a fixed list of dialog sections in a RecyclerView. MetaDialogSectionViewHolderFactory
 * picks each position's view type from the section's class and builds the matching holder. Binding
 * passes the section and the shared subscription manager to the holder. Recycling cancels that
 * holder's own subscriptions. The list is kept by reference, not copied.
 */
package ca.evtara.fiberemote.dynamic.dialog.section;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogSection;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class MetaDialogSectionAdapter extends RecyclerView.Adapter<MetaDialogSectionViewHolder> {

  private final List<MetaDialogSection> metaDialogSections;
  private final SCRATCHSubscriptionManager subscriptionManager;

  public MetaDialogSectionAdapter(List<MetaDialogSection> metaDialogSections, SCRATCHSubscriptionManager subscriptionManager) {
    this.metaDialogSections = metaDialogSections;
    this.subscriptionManager = subscriptionManager;
  }

  @Override
  public MetaDialogSectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return MetaDialogSectionViewHolderFactory.getViewHolder(parent, viewType);
  }

  @Override
  public int getItemViewType(int position) {
    // The factory throws for any section class it has no type for, so every section in the list
    // must be a kind it knows.
    return MetaDialogSectionViewHolderFactory.getViewType(metaDialogSections.get(position));
  }

  @Override
  public void onBindViewHolder(@NonNull MetaDialogSectionViewHolder holder, int position) {
    holder.bind(metaDialogSections.get(position), subscriptionManager);
  }

  @Override
  public void onViewRecycled(@NonNull MetaDialogSectionViewHolder holder) {
    super.onViewRecycled(holder);
    // Stops the holder's subscriptions to its old section, so a reused holder no longer updates
    // from it.
    holder.unbind();
  }

  @Override
  public int getItemCount() {
    return metaDialogSections.size();
  }

}
