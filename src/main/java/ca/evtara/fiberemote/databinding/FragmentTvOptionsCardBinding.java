/*
 * Declares the options card views: a footer label and a vertical grid of sections. It also holds
 * the card view model and subscription manager, which are set through the abstract setters and
 * bound by a concrete subclass.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.VerticalGridView;

import ca.evtara.fiberemote.card.options.OptionsCardAndroidViewModel;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class FragmentTvOptionsCardBinding extends ViewDataBinding {

    @NonNull
    public final TextView cardOptionsFooter;
    /**
     * Located by id; the shown subclass binds no data to it, so its contents have to be supplied
     * some other way.
     */
    @NonNull
    public final VerticalGridView cardOptionsSections;

    protected SCRATCHSubscriptionManager mSubscriptionManager;

    protected OptionsCardAndroidViewModel mViewModel;

    protected FragmentTvOptionsCardBinding(Object bindingComponent, View root, int localFieldCount,
                                           TextView cardOptionsFooter,
                                           VerticalGridView cardOptionsSections) {
        super(bindingComponent, root, localFieldCount);
        this.cardOptionsFooter = cardOptionsFooter;
        this.cardOptionsSections = cardOptionsSections;
    }

    /**
     * Implementations store the value and request a rebind of the footer label.
     */
    public abstract void setViewModel(@Nullable OptionsCardAndroidViewModel viewModel);
    public abstract void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager subscriptionManager);
}
