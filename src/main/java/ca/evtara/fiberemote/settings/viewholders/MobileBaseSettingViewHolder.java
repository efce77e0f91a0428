/*
 * Shared row binding for mobile settings. ButterKnife fills the four view fields at construction,
 * bind drives the icon, title and detail from the setting through a fresh subscription manager and
 * sets vertical padding, and unbind cancels that manager. Subclasses call super.bind first and
 * then attach their own subscriptions to localSubscriptionManager, so one cancel releases them
 * all.
 */
package ca.evtara.fiberemote.settings.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.accessibility.AccessibleBinder;
import ca.evtara.fiberemote.core.settings.mobile.setting.MobileSetting;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderImageViewKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class MobileBaseSettingViewHolder extends RecyclerView.ViewHolder implements BindableViewHolder {

    @BindView(R.id.container)
    LinearLayout container;

    @BindView(R.id.icon)
    ImageView icon;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.detail)
    TextView detail;

    /**
     * Null until the first bind and replaced on each bind, so unbind must not be called before
     * bind.
     */
    protected SCRATCHSubscriptionManager localSubscriptionManager;

    /**
     * Package-private, so only the subclasses in this package create rows. The ButterKnife call
     * here works on the runtime class, so it also fills subclass fields.
     */
    MobileBaseSettingViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(SCRATCHSubscriptionManager subscriptionManager, MobileSetting mobileSetting, boolean paddedTop, boolean paddedBottom)
    {
        // A new manager on each bind keeps this row's subscriptions separate from other rows,
        // while still registering them with the caller's manager.
        subscriptionManager.add(localSubscriptionManager = new SCRATCHSubscriptionManager());
        AccessibleBinder.bindAccessible(mobileSetting, itemView, localSubscriptionManager);

        MetaViewBinder metaViewBinder = MetaViewBinder.INSTANCE;
        MetaViewBinderImageViewKt.bindMetaImage(metaViewBinder, icon, mobileSetting.icon(), localSubscriptionManager);
        MetaViewBinderTextViewKt.bindMetaLabel(metaViewBinder, title, mobileSetting.title(), false, localSubscriptionManager);
        MetaViewBinderTextViewKt.bindMetaLabel(metaViewBinder, detail, mobileSetting.detail(), true, localSubscriptionManager);
        // Only top and bottom change, and left and right keep the layout's padding. For example,
        // paddedTop true and paddedBottom false give 8 dp converted to pixels on top and 0 at the
        // bottom.
        container.setPadding(container.getPaddingLeft(), paddedTop ? ViewHelper.dpToPixels(8) : 0, container.getPaddingRight(), paddedBottom ? ViewHelper.dpToPixels(8) : 0);

    }

    @Override
    public void unbind() {
        // Cancels everything bound since the last bind. The field stays set, and a later bind
        // simply replaces it.
        localSubscriptionManager.cancel();

    }
}
