/*
 * Builds and binds a section header row in the mobile settings list. newInstance inflates the
 * header layout, the constructor binds the title field and marks the row as an accessibility
 * heading, and bind sets the group name. bind must run before unbind, because unbind cancels the
 * manager that bind creates.
 */
package ca.evtara.fiberemote.settings.viewholders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class MobileGroupHeaderSettingViewHolder extends RecyclerView.ViewHolder implements BindableViewHolder
{
    @BindView(R.id.title)
    TextView title;

    private SCRATCHSubscriptionManager localSubscriptionManager;

    public static RecyclerView.ViewHolder newInstance(ViewGroup parent)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_mobile_group_header_settings, parent, false);
        return new MobileGroupHeaderSettingViewHolder(view);
    }

    private MobileGroupHeaderSettingViewHolder(@NonNull View itemView)
    {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // Set once here rather than in bind, because every header row is a heading whatever its
        // text.
        ViewCompat.setAccessibilityHeading(itemView, true);
    }

    public void bind(SCRATCHSubscriptionManager subscriptionManager, String groupName) {
        // Nothing in this class attaches to this manager, but unbind cancels it, so without this
        // line unbind would fail on a null field.
        subscriptionManager.add(localSubscriptionManager = new SCRATCHSubscriptionManager());
        title.setText(groupName);
    }

    @Override
    public void unbind()
    {
        localSubscriptionManager.cancel();

    }
}
