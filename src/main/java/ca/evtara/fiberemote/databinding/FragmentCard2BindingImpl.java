/*
 * Binds a card layout whose root is a FrameLayout. It maps the inflated views, including an
 * included header with its own child binding, into the base class fields, and stores the variables
 * handed to it. It then pushes the decorator, image binder and subscription manager into the
 * artwork, background and header views. Setters record what changed as bits in mDirtyFlags and
 * request a rebind. executeBindings later reads and clears those bits under the object lock, runs
 * only the branches whose inputs changed, and then flushes the header binding.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.virginmobile.tv.android.BR;

public class FragmentCard2BindingImpl extends FragmentCard2Binding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Seven binding slots. Slot 0 (the root) contains the fragment_card_2_header include,
        // whose binding is stored in slot 3.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"fragment_card_2_header"},
            new int[] {3},
            new int[] {ca.virginmobile.tv.android.R.layout.fragment_card_2_header});
        // These views are found by id rather than by binding tag. gradient, top_gradient and
        // recycler_view fill slots 4, 5 and 6.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.gradient, 4);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.top_gradient, 5);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.recycler_view, 6);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentCard2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns an array of 7 entries indexed as set up
        // in the static block. The private constructor then reads views from that array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentCard2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // This layout has no card container, so null is passed for that base field. Slots 1 and 2
        // hold the background and artwork views.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            , (android.view.View) bindings[1]
            , null
            , (ca.evtara.fiberemote.databinding.FragmentCard2HeaderBinding) bindings[3]
            , (android.view.View) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            );
        // Clears the tags that marked these views for mapping.
        this.cardArtwork.setTag(null);
        this.cardBackground.setTag(null);
        // Links the header binding to this one as a contained binding. invalidateAll,
        // hasPendingBindings and executeBindings below also reach into it.
        setContainedBinding(this.cardHeader);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with 0x40, so the first executeBindings takes every
        // branch.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is the full-refresh bit. It is part of both masks in executeBindings (0x4e
                // and 0x48), so every branch reruns.
                mDirtyFlags = 0x40L;
        }
        // The header keeps its own dirty flags, so it has to be invalidated separately.
        cardHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this binding has dirty bits or the included header does.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (cardHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids return false so the caller can tell that the variable does not belong to
        // this layout. A value of the wrong type fails its cast with ClassCastException.
        boolean variableSet = true;
        if (BR.imageFlowBinder == variableId) {
            setImageFlowBinder((com.dralanor.imageloader.ImageFlowBinder) variable);
        }
        else if (BR.subscriptionManager == variableId) {
            setSubscriptionManager((com.dralanor.scratch.core.event.SCRATCHSubscriptionManager) variable);
        }
        else if (BR.decorator == variableId) {
            setDecorator((ca.evtara.fiberemote.core.card.mobile.MobileCardDecorator2) variable);
        }
        else if (BR.canGoBack == variableId) {
            setCanGoBack((java.lang.Boolean) variable);
        }
        else if (BR.navigationService == variableId) {
            setNavigationService((ca.evtara.fiberemote.core.navigation.NavigationService) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setImageFlowBinder(@Nullable com.dralanor.imageloader.ImageFlowBinder ImageFlowBinder) {
        this.mImageFlowBinder = ImageFlowBinder;
        synchronized(this) {
            // Bit 0x2 selects the artwork and background branch on the next executeBindings.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    public void setSubscriptionManager(@Nullable com.dralanor.scratch.core.event.SCRATCHSubscriptionManager SubscriptionManager) {
        this.mSubscriptionManager = SubscriptionManager;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    public void setDecorator(@Nullable ca.evtara.fiberemote.core.card.mobile.MobileCardDecorator2 Decorator) {
        this.mDecorator = Decorator;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    /**
     * Only stores the value. It sets no dirty bit and requests no rebind, and executeBindings here
     * never reads mCanGoBack.
     */
    public void setCanGoBack(@Nullable java.lang.Boolean CanGoBack) {
        this.mCanGoBack = CanGoBack;
    }
    /**
     * Only stores the value; no method of this binding reads it.
     */
    public void setNavigationService(@Nullable ca.evtara.fiberemote.core.navigation.NavigationService NavigationService) {
        this.mNavigationService = NavigationService;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this always returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the flags and clears them under the lock. A setter that runs during
        // binding then marks a fresh rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dralanor.imageloader.ImageFlowBinder imageFlowBinder = mImageFlowBinder;
        com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        ca.evtara.fiberemote.core.card.mobile.MobileCardDecorator2 decorator = mDecorator;
        // 0x4e = 0x40 | 0x8 | 0x4 | 0x2. A full refresh, or any change to the decorator,
        // subscription manager or image binder, redraws artwork and background. Example:
        // setDecorator alone yields 0x8, and 0x8 & 0x4e is non-zero.
        if ((dirtyFlags & 0x4eL) != 0) {
            ca.evtara.fiberemote.card.CardFragment2Kt.bindArtwork(this.cardArtwork, decorator, imageFlowBinder, subscriptionManager);
            // The cast requires the background view in this layout to be a TwoThreeImageView.
            ca.evtara.fiberemote.card.CardFragment2Kt.bindBackground((ca.evtara.fiberemote.view.TwoThreeImageView) this.cardBackground, decorator, imageFlowBinder, subscriptionManager);
        }
        // 0x48 = 0x40 | 0x8, so the header is only handed a new decorator on a decorator change or
        // a full refresh.
        if ((dirtyFlags & 0x48L) != 0) {
            this.cardHeader.setDecorator(decorator);
        }
        // Runs the header's own pending bindings after it has received the decorator.
        executeBindingsOn(cardHeader);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 1 (0x2L): imageFlowBinder
        flag 2 (0x4L): subscriptionManager
        flag 3 (0x8L): decorator
        flag 4 (0x10L): canGoBack
        flag 6 (0x40L): null
    flag mapping end*/
}
