/*
 * Declares the views and variables of the options card layout: a header with a title and back,
 * close and play-on buttons, a section list, a footer and an optional card container. A concrete
 * subclass casts the inflated views into these final fields and implements the two setters. The
 * static inflate methods build the binding from the options card layout resource through the data
 * binding library, which chooses the concrete class.
 */
package ca.evtara.fiberemote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ca.evtara.fiberemote.card.options.OptionsCardAndroidViewModel;
import ca.evtara.fiberemote.view.CardView;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class FragmentOptionsCardBinding extends ViewDataBinding {

    protected SCRATCHSubscriptionManager mSubscriptionManager;

    protected OptionsCardAndroidViewModel mViewModel;

    /**
     * Nullable, unlike the other views: a subclass may pass null when its layout has no card
     * container, so check it before use.
     */
    @Nullable
    public final CardView cardContainer;

    @NonNull
    public final TextView cardOptionsFooter;

    @NonNull
    public final LinearLayout cardOptionsHeader;

    @NonNull
    public final TextView cardOptionsHeaderTitle;

    @NonNull
    public final RecyclerView cardOptionsSections;

    @NonNull
    public final ImageButton headerButtonBack;

    @NonNull
    public final ImageButton headerButtonClose;

    @NonNull
    public final ImageButton headerButtonPlayOn;

    /**
     * Each argument is stored unchanged; subclasses pass views already cast from their mapped
     * bindings array.
     */
    protected FragmentOptionsCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CardView cardContainer, TextView cardOptionsFooter, LinearLayout cardOptionsHeader, TextView cardOptionsHeaderTitle,
            RecyclerView cardOptionsSections, ImageButton headerButtonBack, ImageButton headerButtonClose,
            ImageButton headerButtonPlayOn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardContainer = cardContainer;
        this.cardOptionsFooter = cardOptionsFooter;
        this.cardOptionsHeader = cardOptionsHeader;
        this.cardOptionsHeaderTitle = cardOptionsHeaderTitle;
        this.cardOptionsSections = cardOptionsSections;
        this.headerButtonBack = headerButtonBack;
        this.headerButtonClose = headerButtonClose;
        this.headerButtonPlayOn = headerButtonPlayOn;
    }

    public abstract void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager subscriptionManager);

    public abstract void setViewModel(@Nullable OptionsCardAndroidViewModel viewModel);

    @NonNull
    public static FragmentOptionsCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; a caller that needs another component has to use the
        // four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentOptionsCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root and attachToRoot follow LayoutInflater rules: when attachToRoot is true, the
        // inflated card is added to root.
        return ViewDataBinding.<FragmentOptionsCardBinding>inflateInternal(inflater, R.layout.fragment_options_card, root, attachToRoot, component);
    }

}
