/*
 * Binds a TV card details row from a decorator and a subscription manager. Each setter stores its
 * value, sets a dirty bit and requests a rebind. executeBindings snapshots and clears the bits,
 * then reads the badge, critics score, label and headline observables from the decorator. It
 * passes them, with the subscription manager, to a binder function for each of the seven views.
 * The description and right-side visibility calls receive the decorator itself rather than a
 * single observable.
 */
package ca.evtara.fiberemote.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.card.tv.TvCardDecorator2;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.virginmobile.tv.android.BR;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class ViewHolderTvCardDetailsBindingImpl extends ViewHolderTvCardDetailsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because every view in this layout is found by tag, so no view needs an id-to-slot
     * entry.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout mboundView0;

    public ViewHolderTvCardDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: index 0 for the root LinearLayout and 1 through 7 for the card detail
        // views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ViewHolderTvCardDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.flexbox.FlexboxLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[3]
            );
        // All eight mapped views have their lookup tags cleared once mapping is done.
        this.cardDetailBadges.setTag(null);
        this.cardDetailCriticsScores.setTag(null);
        this.cardDetailDescription.setTag(null);
        this.cardDetailDivider.setTag(null);
        this.cardDetailHeadline.setTag(null);
        this.cardDetailLabels.setTag(null);
        this.cardDetailRightContainer.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the invalidation flag and lies inside the 0x7 mask, so the first pass
                // runs all seven binder calls.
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
        // Returns false for any id other than these two variables, leaving state unchanged; a
        // value of the wrong type throws ClassCastException at the cast.
        if (BR.subscriptionManager == variableId) {
            setSubscriptionManager((SCRATCHSubscriptionManager) variable);
        }
        else if (BR.decorator == variableId) {
            setDecorator((TvCardDecorator2.Detail) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager SubscriptionManager) {
        this.mSubscriptionManager = SubscriptionManager;
        synchronized(this) {
            // The bit is set under the lock so it cannot be lost while executeBindings reads and
            // clears mDirtyFlags.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setDecorator(@Nullable TvCardDecorator2.Detail Decorator) {
        this.mDecorator = Decorator;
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
        // The snapshot and the clear happen together, so a setter running after this point
        // schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        TvCardDecorator2.Detail decorator = mDecorator;
        SCRATCHObservable<List<MetaLabel>> badgesObservable = null;
        SCRATCHObservable<List<MetaLabel>> criticsScoresObservable = null;
        SCRATCHObservable<List<MetaLabel>> labelsObservable = null;
        SCRATCHObservable<String> headlineObservable = null;

        // The 0x7 mask covers both variables and invalidation, so any change reruns every binding;
        // for example, setSubscriptionManager sets 0x1, and 0x1 & 0x7 is nonzero.
        if ((dirtyFlags & 0x7L) != 0) {

                // With a null decorator all four observables stay null and are still passed to the
                // binders below, which then receive null for a cleared card.
                if (decorator != null) {
                    // read decorator.badges
                    badgesObservable = decorator.badges();
                    // read decorator.criticsScores
                    criticsScoresObservable = decorator.criticsScores();
                    // read decorator.labels
                    labelsObservable = decorator.labels();
                    // read decorator.headline
                    headlineObservable = decorator.headline();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Every call shares the same subscription manager; the badge and headline calls also
            // pass true as an extra flag argument.
            ca.evtara.fiberemote.tv.card.revamp.tvcarddetails.TvCardDetailsRowPresenterKt.bind(this.cardDetailBadges, badgesObservable, true, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderLinearLayoutKt.bindMetaLabels(this.cardDetailCriticsScores, criticsScoresObservable, subscriptionManager);
            ca.evtara.fiberemote.tv.card.revamp.tvcarddetails.TvCardDetailsRowPresenterKt.bindDescription(this.cardDetailDescription, decorator, subscriptionManager);
            // The divider and the right container both go through bindRightTextsVisibility with
            // the same decorator.
            ca.evtara.fiberemote.tv.card.revamp.tvcarddetails.TvCardDetailsRowPresenterKt.bindRightTextsVisibility(this.cardDetailDivider, decorator, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.cardDetailHeadline, headlineObservable, true, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderLinearLayoutKt.bindMetaLabels(this.cardDetailLabels, labelsObservable, subscriptionManager);
            ca.evtara.fiberemote.tv.card.revamp.tvcarddetails.TvCardDetailsRowPresenterKt.bindRightTextsVisibility(this.cardDetailRightContainer, decorator, subscriptionManager);
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll call then replaces this value
     * with 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): subscriptionManager
        flag 1 (0x2L): decorator
        flag 2 (0x4L): null
    flag mapping end*/
}
