/*
 * Builds and binds the row for an action setting. newInstance inflates the default setting layout.
 * bind then adds accessibility and the action on top of the shared base binding for icon, title,
 * detail and padding. bind must run before unbind, because unbind cancels the subscriptions the
 * base bind creates and then clears the click listener on itemView.
 */
package ca.evtara.fiberemote.settings.viewholders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import ca.evtara.fiberemote.accessibility.AccessibilityDelegates;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.settings.mobile.setting.MobileActionSetting;
import ca.evtara.fiberemote.core.settings.mobile.setting.impl.MobileLinkSetting;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class MobileActionSettingViewHolder extends MobileBaseSettingViewHolder
{

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the item view itself.
     */
    public static RecyclerView.ViewHolder newInstance(ViewGroup parent)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_mobile_default_setting, parent, false);
        return new MobileActionSettingViewHolder(view);
    }

    private MobileActionSettingViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bind(SCRATCHSubscriptionManager subscriptionManager, MobileActionSetting mobileSetting, boolean paddedTop, boolean paddedBottom) {
        super.bind(subscriptionManager, mobileSetting, paddedTop, paddedBottom);

        // Link settings get a delegate that announces the row as a link and names the click action
        // with the setting's hint. Every other setting resets the delegate to null, because a
        // recycled holder would otherwise keep a previous link row's delegate.
        if (mobileSetting instanceof MobileLinkSetting) {
            MobileLinkSetting mobileLinkSetting = (MobileLinkSetting) mobileSetting;
            AccessibilityDelegateCompat delegateCompat = AccessibilityDelegates.builder()
                    .roleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_LINK.get())
                    .actionLabel(AccessibilityNodeInfo.ACTION_CLICK, mobileLinkSetting.linkAccessibleHint())
                    .build();
            ViewCompat.setAccessibilityDelegate(itemView, delegateCompat);
        } else {
            ViewCompat.setAccessibilityDelegate(itemView, null);
        }
        // The action is bound to the whole row and is not passed localSubscriptionManager, so
        // nothing here ties it to the subscriptions that unbind cancels.
        MetaViewBinderViewKt.bindMetaAction(MetaViewBinder.INSTANCE, itemView, mobileSetting.action());
    }

    @Override
    public void unbind()
    {
        // Cancels the base subscriptions first, then drops the row's click listener so a recycled
        // holder does not react to clicks for its previous setting.
        super.unbind();
        itemView.setOnClickListener(null);
    }

}
