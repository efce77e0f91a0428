/*
 * Binds a card layout whose root is a LinearLayout and which also has a CardView container. It
 * maps views and the included header binding, and stores its variables. It feeds the decorator,
 * image binder and subscription manager to the artwork, background and header. It also uses
 * canGoBack to pick the root's background color. Setters mark bits in mDirtyFlags and request a
 * rebind. executeBindings snapshots and clears those bits, computes the color only when canGoBack
 * or a full refresh is pending, applies each changed branch, and finally flushes the header
 * binding.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.virginmobile.tv.android.BR;

public class FragmentCard2BindingW656dpImpl extends FragmentCard2Binding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eight binding slots. Slot 1 (the card container) holds the fragment_card_2_header
        // include, whose binding is stored in slot 4.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(1, 
            new String[] {"fragment_card_2_header"},
            new int[] {4},
            new int[] {ca.virginmobile.tv.android.R.layout.fragment_card_2_header});
        sViewsWithIds = new android.util.SparseIntArray();
        // gradient, top_gradient and recycler_view are found by id and fill slots 5, 6 and 7.
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.gradient, 5);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.top_gradient, 6);
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.recycler_view, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentCard2BindingW656dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns 8 entries indexed as configured in the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentCard2BindingW656dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is a CardView passed as the card container. Slots 2 and 3 hold the background and
        // artwork views.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[3]
            , (android.view.View) bindings[2]
            , (ca.evtara.fiberemote.view.CardView) bindings[1]
            , (ca.evtara.fiberemote.databinding.FragmentCard2HeaderBinding) bindings[4]
            , (android.view.View) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            );
        this.cardArtwork.setTag(null);
        this.cardBackground.setTag(null);
        // Clears the mapping tags, including the one on the card container, which this layout has.
        this.cardContainer.setTag(null);
        setContainedBinding(this.cardHeader);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with 0x40 so the first pass runs every branch.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 falls inside the 0x4e, 0x48 and 0x50 masks, so a full refresh redoes the
                // images, the header decorator and the background color.
                mDirtyFlags = 0x40L;
        }
        // The header's dirty flags are separate and must be reset on their own.
        cardHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending if this binding or the included header has dirty bits.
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
        // Returns false for ids this layout does not declare. A value of the wrong type fails the
        // cast.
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
            // Bit 0x2 falls inside 0x4e and triggers the artwork and background branch.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    public void setSubscriptionManager(@Nullable com.dralanor.scratch.core.event.SCRATCHSubscriptionManager SubscriptionManager) {
        this.mSubscriptionManager = SubscriptionManager;
        synchronized(this) {
            // Bit 0x4 also falls inside 0x4e, because both image binders take the subscription
            // manager.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    public void setDecorator(@Nullable ca.evtara.fiberemote.core.card.mobile.MobileCardDecorator2 Decorator) {
        this.mDecorator = Decorator;
        synchronized(this) {
            // Bit 0x8 falls inside both 0x4e and 0x48, so a decorator change redraws the images
            // and updates the header.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    public void setCanGoBack(@Nullable java.lang.Boolean CanGoBack) {
        this.mCanGoBack = CanGoBack;
        synchronized(this) {
            // Marks 0x10, which falls inside 0x50, the mask that recomputes and applies the root
            // background color.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public void setNavigationService(@Nullable ca.evtara.fiberemote.core.navigation.NavigationService NavigationService) {
        // Only stores the value; no method of this binding reads it.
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
        // Snapshot and clear under the lock, so setters that run while binding schedule a new pass
        // instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are kept when the canGoBack branch is skipped. In that case neither value
        // is used later.
        int colorIntCanGoBack = 0;
        com.dralanor.imageloader.ImageFlowBinder imageFlowBinder = mImageFlowBinder;
        com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        ca.evtara.fiberemote.core.card.mobile.MobileCardDecorator2 decorator = mDecorator;
        java.lang.Boolean canGoBack = mCanGoBack;
        boolean safeUnboxCanGoBack = false;
        // 0x50 = 0x40 | 0x10: the color is recomputed on a full refresh or a canGoBack change.
        if ((dirtyFlags & 0x50L) != 0) {
            // safeUnbox turns a null Boolean into false, so an unset canGoBack yields the
            // black_75_percent background.
            safeUnboxCanGoBack = androidx.databinding.ViewDataBinding.safeUnbox(canGoBack);
            if((dirtyFlags & 0x50L) != 0) {
                if(safeUnboxCanGoBack) {
                        // Bits 0x100 and 0x80 are set only in the local copy and record which
                        // color branch was taken. No later check in this method reads them.
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
                // Example: canGoBack = true selects transparent, while false or null selects
                // black_75_percent. Both are resolved through the root view's resources.
                if (safeUnboxCanGoBack) {
                    colorIntCanGoBack = androidx.databinding.ViewDataBinding.getColorFromResource(mboundView0, ca.virginmobile.tv.android.R.color.transparent);
                } else {
                    colorIntCanGoBack = androidx.databinding.ViewDataBinding.getColorFromResource(mboundView0, ca.virginmobile.tv.android.R.color.black_75_percent);
                }
        }
        if ((dirtyFlags & 0x4eL) != 0) {
            ca.evtara.fiberemote.card.CardFragment2Kt.bindArtwork(this.cardArtwork, decorator, imageFlowBinder, subscriptionManager);
            // The cast requires the background view in this layout to be a FourThreeImageView.
            ca.evtara.fiberemote.card.CardFragment2Kt.bindBackground((ca.evtara.fiberemote.view.FourThreeImageView) this.cardBackground, decorator, imageFlowBinder, subscriptionManager);
        }
        // 0x48 = 0x40 | 0x8: the header depends only on the decorator.
        if ((dirtyFlags & 0x48L) != 0) {
            this.cardHeader.setDecorator(decorator);
        }
        // This is the same 0x50 mask as the computation above, so colorIntCanGoBack is always
        // computed before it is applied here.
        if ((dirtyFlags & 0x50L) != 0) {
            // The color int is wrapped in a drawable because setBackground takes a Drawable.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, androidx.databinding.adapters.Converters.convertColorToDrawable(colorIntCanGoBack));
        }
        // Flushes the header's pending bindings after it has received the decorator.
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
        flag 7 (0x80L): safeUnbox(canGoBack) is false, @color/black_75_percent
        flag 8 (0x100L): safeUnbox(canGoBack) is true, @color/transparent
    flag mapping end*/
}
