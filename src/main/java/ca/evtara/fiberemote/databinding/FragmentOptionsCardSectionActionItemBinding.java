/*
 * Declares the views and variables of one action item row in an options card section. The row has
 * text views for header, title, subtitle, additional info and footer, left, decoration and right
 * images, and two ConstraintLayout barriers. A subclass sets the final view fields through the
 * constructor and implements the three abstract setters for the image flow binder, the
 * subscription manager and the action item view model. The static inflate methods create the
 * binding from the action item layout resource through the data binding library.
 */
package ca.evtara.fiberemote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ActionItemViewModel;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class FragmentOptionsCardSectionActionItemBinding extends ViewDataBinding {

    /**
     * Stored for subclasses; no getter is declared here for this field or for the other two
     * variables.
     */
    protected ImageFlowBinder mImageFlowBinder;

    protected SCRATCHSubscriptionManager mSubscriptionManager;

    protected ActionItemViewModel mViewModel;

    @NonNull
    public final TextView cardOptionsItemActionAdditionalInfo;

    @NonNull
    public final TextView cardOptionsItemActionFooter;

    @NonNull
    public final TextView cardOptionsItemActionHeader;

    @NonNull
    public final ImageView cardOptionsItemActionImageLeft;

    @NonNull
    public final ImageView cardOptionsItemActionImageLeftDecoration;

    /**
     * A Barrier draws nothing; it only positions constraints against the views it references. It
     * is exposed as a field so code can adjust which views it references.
     */
    @NonNull
    public final Barrier cardOptionsItemActionImageLeftDecorationBarrier;

    @NonNull
    public final ImageView cardOptionsItemActionImageRight;

    @NonNull
    public final Barrier cardOptionsItemActionImageRightBarrier;

    @NonNull
    public final TextView cardOptionsItemActionSubtitle;

    @NonNull
    public final TextView cardOptionsItemActionTitle;

    /**
     * The parameters arrive in alphabetical order of field name, not in layout order, so a
     * subclass must match each position exactly. Swapping two views of the same type would still
     * compile.
     */
    protected FragmentOptionsCardSectionActionItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView cardOptionsItemActionAdditionalInfo, TextView cardOptionsItemActionFooter,
            TextView cardOptionsItemActionHeader, ImageView cardOptionsItemActionImageLeft,
            ImageView cardOptionsItemActionImageLeftDecoration,
            Barrier cardOptionsItemActionImageLeftDecorationBarrier, ImageView cardOptionsItemActionImageRight,
            Barrier cardOptionsItemActionImageRightBarrier, TextView cardOptionsItemActionSubtitle,
            TextView cardOptionsItemActionTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardOptionsItemActionAdditionalInfo = cardOptionsItemActionAdditionalInfo;
        this.cardOptionsItemActionFooter = cardOptionsItemActionFooter;
        this.cardOptionsItemActionHeader = cardOptionsItemActionHeader;
        this.cardOptionsItemActionImageLeft = cardOptionsItemActionImageLeft;
        this.cardOptionsItemActionImageLeftDecoration = cardOptionsItemActionImageLeftDecoration;
        this.cardOptionsItemActionImageLeftDecorationBarrier = cardOptionsItemActionImageLeftDecorationBarrier;
        this.cardOptionsItemActionImageRight = cardOptionsItemActionImageRight;
        this.cardOptionsItemActionImageRightBarrier = cardOptionsItemActionImageRightBarrier;
        this.cardOptionsItemActionSubtitle = cardOptionsItemActionSubtitle;
        this.cardOptionsItemActionTitle = cardOptionsItemActionTitle;
    }

    /**
     * Abstract: a subclass decides how storing the binder marks the binding dirty and schedules a
     * rebind.
     */
    public abstract void setImageFlowBinder(@Nullable ImageFlowBinder imageFlowBinder);

    public abstract void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager subscriptionManager);

    public abstract void setViewModel(@Nullable ActionItemViewModel viewModel);

    @NonNull
    public static FragmentOptionsCardSectionActionItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards to the four-argument overload with the library's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentOptionsCardSectionActionItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is false, root only supplies layout parameters, and the caller must
        // add the returned binding's root view itself.
        return ViewDataBinding.<FragmentOptionsCardSectionActionItemBinding>inflateInternal(inflater, R.layout.fragment_options_card_section_action_item, root, attachToRoot, component);
    }

}
