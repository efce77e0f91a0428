/*
 * Binds a card-detail layout to a decorator and a subscription manager. The constructor locates
 * eight views. Each setter stores its variable, sets a dirty bit and asks for a rebind, and
 * executeBindings later reads the dirty bits and pushes the decorator's values into the views. The
 * dirty-bit word is the shared state, and every method here touches it only inside
 * synchronized(this). Observable values such as labels, badges, headlines, critics scores,
 * description and visibility go to binder functions together with the subscription manager; the
 * title is a plain string set during the bind pass.
 */
package ca.evtara.fiberemote.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.card.CardDetailAdapterKt;
import ca.evtara.fiberemote.core.card.CardDecorator2;
import ca.evtara.fiberemote.core.card.mobile.MobileCardDecorator2;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.tv.card.revamp.tvcarddetails.TvCardDetailsRowPresenterKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderLinearLayoutKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderViewKt;
import ca.virginmobile.tv.android.BR;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class ViewHolderCardDetailBindingImpl extends ViewHolderCardDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public ViewHolderCardDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills one slot for each bound view, at indices 0 to 7. The layout declares
        // no included layouts and no views found only by id, so both lookup tables are null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ViewHolderCardDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero is the count of observable local fields, which is why onFieldChange has nothing
        // to react to. Each index must match the slot the view holds in the layout, or the cast
        // fails during construction.
        super(bindingComponent, root, 0
            , (com.google.android.flexbox.FlexboxLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags mapBindings used to find each view, now that each view is held in a
        // field.
        this.cardDetailBadges.setTag(null);
        this.cardDetailCriticsScores.setTag(null);
        this.cardDetailDescription.setTag(null);
        this.cardDetailHeadlines.setTag(null);
        this.cardDetailLabels.setTag(null);
        this.cardDetailTitle.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Ties this binding to the root view. invalidateAll then schedules a first bind pass, so
        // the views are filled even if no setter is ever called.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, which drops the all-ones start value. Bit 0x4 lies in
                // both masks in executeBindings, so the next pass rebinds the title and every
                // observable view.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any id other than the two variables, so the caller can tell this
        // layout does not use it. A value of the wrong type fails the cast with
        // ClassCastException.
        if (BR.subscriptionManager == variableId) {
            setSubscriptionManager((SCRATCHSubscriptionManager) variable);
        }
        else if (BR.decorator == variableId) {
            setDecorator((MobileCardDecorator2.Detail) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager subscriptionManager) {
        this.mSubscriptionManager = subscriptionManager;
        // Sets only bit 0x1. In executeBindings, 0x1 & 0x7 is non-zero but 0x1 & 0x6 is zero, so a
        // new manager re-runs the observable binders and leaves the title as it was.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setDecorator(@Nullable MobileCardDecorator2.Detail Decorator) {
        this.mDecorator = Decorator;
        // Bit 0x2 is in both masks: 0x2 & 0x7 and 0x2 & 0x6 are both non-zero. A new decorator
        // therefore refreshes the observables and the title.
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits in one locked step. A setter that runs after this point sets
        // a fresh bit for another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        CardDecorator2.Detail decorator = mDecorator;
        java.lang.String cardDecoratorTitle = null;
        SCRATCHObservable<List<MetaLabel>> labels = null;
        SCRATCHObservable<List<MetaLabel>> badges = null;
        SCRATCHObservable<List<MetaLabel>> headlines = null;
        SCRATCHObservable<List<MetaLabel>> criticsScores = null;
        SCRATCHObservable<Boolean> isVisible = null;
        SCRATCHObservable<String> description = null;

        if ((dirtyFlags & 0x7L) != 0) {



                // When the decorator is null, every local stays null, and those nulls are what the
                // binders and setText below receive.
                if (decorator != null) {
                    // read CardDecorator2.Detail.labels()
                    labels = decorator.labels();
                    // read CardDecorator2.Detail.badges()
                    badges = decorator.badges();
                    // read CardDecorator2.Detail.headlines()
                    headlines = decorator.headlines();
                    // read CardDecorator2.Detail.criticsScores()
                    criticsScores = decorator.criticsScores();
                    // read CardDecorator2.Detail.isVisible()
                    isVisible = decorator.isVisible();
                    // read CardDecorator2.Detail.description()
                    description = decorator.description();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {



                if (decorator != null) {
                    // read decorator.getTitle()
                    cardDecoratorTitle = decorator.getTitle();
                }
        }

        if ((dirtyFlags & 0x7L) != 0) {

            TvCardDetailsRowPresenterKt.bind(this.cardDetailBadges, badges, true, subscriptionManager);
            MetaViewBinderLinearLayoutKt.bindMetaLabels(this.cardDetailCriticsScores, criticsScores, subscriptionManager);
            MetaViewBinderTextViewKt.bind(this.cardDetailDescription, description, subscriptionManager);
            CardDetailAdapterKt.bindMetaLabels(this.cardDetailHeadlines, headlines, subscriptionManager);
            MetaViewBinderLinearLayoutKt.bindMetaLabels(this.cardDetailLabels, labels, subscriptionManager);
            MetaViewBinderViewKt.bind(this.mboundView1, isVisible, subscriptionManager);
        }
        // For example, dirty bits of 0x1 alone skip this block, so the title keeps the text from
        // the previous pass.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cardDetailTitle, cardDecoratorTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): subscriptionManager
        flag 1 (0x2L): decorator
        flag 2 (0x4L): invalidateAll
    flag mapping end*/
}
