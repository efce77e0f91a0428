/*
 * Builds and binds a settings row with a switch. The base binding handles icon, title, detail and
 * padding, and this class adds the switch state, a spoken description and a row-wide click that
 * toggles the switch. Everything added goes either to the base localSubscriptionManager or to
 * listeners that unbind clears, so bind must come before unbind.
 */
package ca.evtara.fiberemote.settings.viewholders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import ca.evtara.fiberemote.accessibility.AccessibilityDelegates;
import ca.evtara.fiberemote.accessibility.AccessibleBinder;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.settings.mobile.setting.MobileSwitchSetting;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderSwitchKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class MobileSwitchSettingViewHolder extends MobileBaseSettingViewHolder
{
    @BindView(R.id.meta_switch)
    SwitchCompat metaSwitch;


    public static RecyclerView.ViewHolder newInstance(ViewGroup parent)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_mobile_switch_setting, parent, false);
        return new MobileSwitchSettingViewHolder(view);
    }

    /**
     * No ButterKnife call is needed here, because the base constructor's bind works on the runtime
     * class and so fills metaSwitch too.
     */
    private MobileSwitchSettingViewHolder(@NonNull View itemView)
    {
        super(itemView);

    }

    public void bind(SCRATCHSubscriptionManager subscriptionManager, MobileSwitchSetting mobileSetting, boolean paddedTop, boolean paddedBottom)
    {
        super.bind(subscriptionManager, mobileSetting, paddedTop, paddedBottom);

        MetaViewBinderSwitchKt.bindMetaSwitchCompat(MetaViewBinder.INSTANCE, metaSwitch, mobileSetting.metaSwitch(), localSubscriptionManager);
        // Uses the title text when the accessible description is blank. This is bound to
        // localSubscriptionManager, so unbind cancels it.
        AccessibleBinder.bindContentDescription(mobileSetting.accessibleDescription()
                .compose(Transformers.onlyWhenNotBlankWithFallback(mobileSetting.title().text())),
            itemView, localSubscriptionManager);

        // The row, not the switch, receives this click, so the accessibility delegate built from
        // metaSwitch is set on the row as well.
        itemView.setOnClickListener(view -> metaSwitch.toggle());
        ViewCompat.setAccessibilityDelegate(itemView, AccessibilityDelegates.switchCompat(metaSwitch));
    }

    @Override
    public void unbind()
    {
        // Cancels the subscriptions first, then drops both listeners so a recycled row cannot
        // change the previous setting.
        super.unbind();
        metaSwitch.setOnCheckedChangeListener(null);
        itemView.setOnClickListener(null);
    }
}
