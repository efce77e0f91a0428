/*
 * Binds the card header layout. It maps six views, stores a decorator and a subscription manager,
 * and on each binding pass reads the decorator's summary title and play-on button. It hands these,
 * with the subscription manager, to the text view and image button binders. Setters set dirty bits
 * and request a rebind. executeBindings snapshots and clears them and runs a single branch when
 * any bit is set.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.virginmobile.tv.android.BR;

public class FragmentCard2HeaderBindingImpl extends FragmentCard2HeaderBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no includes. Slots 0 to 2 are tagged views (root, title, play-on button), and
        // slots 3 to 5 are found by id.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.card_header_background, 3);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.header_button_back, 4);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.header_button_close, 5);
    }

    public FragmentCard2HeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns 6 entries laid out as in the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentCard2HeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: nothing observable is tracked, so onFieldChange has nothing to
        // handle.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[2]
            );
        // Only the tagged views have their mapping tags cleared. The background and the back and
        // close buttons were found by id.
        this.cardHeaderTitle.setTag(null);
        this.fragmentCard2Header.setTag(null);
        this.headerButtonPlayOn.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with 0x4 so the first pass binds both views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies outside both variable bits (0x1 and 0x2) but inside the 0x7 mask,
                // forcing a full rebind.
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
        // Returns false for any id other than these two. A value of the wrong type fails its cast.
        if (BR.subscriptionManager == variableId) {
            setSubscriptionManager((com.dralanor.scratch.core.event.SCRATCHSubscriptionManager) variable);
        }
        else if (BR.decorator == variableId) {
            setDecorator((ca.evtara.fiberemote.core.card.mobile.MobileCardDecorator2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSubscriptionManager(@Nullable com.dralanor.scratch.core.event.SCRATCHSubscriptionManager SubscriptionManager) {
        this.mSubscriptionManager = SubscriptionManager;
        synchronized(this) {
            // Bit 0x1 falls inside 0x7, so both header views are rebound with the new subscription
            // manager.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    public void setDecorator(@Nullable ca.evtara.fiberemote.core.card.mobile.MobileCardDecorator2 Decorator) {
        this.mDecorator = Decorator;
        synchronized(this) {
            // Bit 0x2 falls inside 0x7. The summary title and play-on button are re-read from the
            // new decorator.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so this always returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a setter that runs during binding schedules
        // another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel decoratorSummaryTitle = null;
        com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        ca.evtara.fiberemote.core.card.CardDecorator2.Summary decoratorSummary = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx decoratorPlayOnButton = null;
        ca.evtara.fiberemote.core.card.mobile.MobileCardDecorator2 decorator = mDecorator;
        // 0x7 covers the subscription manager, decorator and full-refresh bits. Example:
        // setSubscriptionManager alone (0x1) still re-reads the decorator and rebinds both views.
        if ((dirtyFlags & 0x7L) != 0) {
            // A null decorator leaves the summary and play-on button null, and a null summary
            // leaves the title null. The binders below then receive null instead of this code
            // throwing.
            if (decorator != null) {
                // read decorator.summary
                decoratorSummary = decorator.summary();
                // read decorator.playOnButton
                decoratorPlayOnButton = decorator.playOnButton();
            }


            if (decoratorSummary != null) {
                // read decorator.summary.title
                decoratorSummaryTitle = decoratorSummary.title();
            }
        }
        // Same mask as above. Each view binder receives its value together with the subscription
        // manager.
        if ((dirtyFlags & 0x7L) != 0) {
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.cardHeaderTitle, decoratorSummaryTitle, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderImageButtonKt.bind(this.headerButtonPlayOn, decoratorPlayOnButton, subscriptionManager);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): subscriptionManager
        flag 1 (0x2L): decorator
    flag mapping end*/
}
