/*
 * Binds a card button model to its icon, root button and text view, reading image, label and
 * action label as observables and handing them, with the subscription manager, to the card
 * decorator binders. Setters mark a dirty bit and request a rebind, and executeBindings takes and
 * clears the bits under the lock before reapplying all three views. The subtitle and spacer are
 * mapped by id but receive no data.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.virginmobile.tv.android.BR;
import ca.virginmobile.tv.android.R;

public class ViewTvCardButtonBindingImpl extends ViewTvCardButtonBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // subtitle and space2 have ids but no binding tags, so this map assigns them slots 3 and 4
        // and mapBindings still stores them.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.subtitle, 3);
        sViewsWithIds.put(R.id.space2, 4);
    }

    public ViewTvCardButtonBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots are filled: 0 for the root button, 1 for the text and 2 for the icon come
        // from tags, and 3 and 4 come from the id map above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ViewTvCardButtonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (ca.evtara.fiberemote.tv.card.revamp.TvCardButton) bindings[0]
            , (android.widget.Space) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // Only the three tagged views are cleared; subtitle and space2 were located by id and are
        // left untouched.
        this.icon.setTag(null);
        this.linearLayout.setTag(null);
        this.text.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 marks everything; here 0x1 is the subscription manager and 0x2 the card
                // button, so the 0x7 mask tests all three bits.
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
        // Returns false for any id other than these two; a value of the wrong type throws
        // ClassCastException from the cast.
        boolean variableSet = true;
        if (BR.subscriptionManager == variableId) {
            setSubscriptionManager((com.dralanor.scratch.core.event.SCRATCHSubscriptionManager) variable);
        }
        else if (BR.cardButton == variableId) {
            setCardButton((ca.evtara.fiberemote.core.card.buttons.CardButtonEx) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSubscriptionManager(@Nullable com.dralanor.scratch.core.event.SCRATCHSubscriptionManager SubscriptionManager) {
        this.mSubscriptionManager = SubscriptionManager;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setCardButton(@Nullable ca.evtara.fiberemote.core.card.buttons.CardButtonEx CardButton) {
        this.mCardButton = CardButton;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and zeroing the mask together keeps any setter call made during binding for
            // the next pass.
            mDirtyFlags = 0;
        }
        com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        ca.evtara.fiberemote.core.card.buttons.CardButtonEx cardButton = mCardButton;
        com.dralanor.scratch.core.event.SCRATCHObservable<ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx.Image> cardButtonCardDecoratorHelperButtonImageHelperObj = null;
        com.dralanor.scratch.core.event.SCRATCHObservable<java.lang.String> cardButtonActionLabel = null;
        com.dralanor.scratch.core.event.SCRATCHObservable<java.lang.String> cardButtonLabelCardDecoratorHelperButtonTextHelperObj = null;

        if ((dirtyFlags & 0x7L) != 0) {



                // With a null card button the three observables stay null, and the binders below
                // still run and receive those nulls.
                if (cardButton != null) {
                    // read CardButton.actionLabel
                    cardButtonActionLabel = cardButton.actionLabel();
                    // read CardButton.label
                    cardButtonLabelCardDecoratorHelperButtonTextHelperObj = cardButton.label();
                    // read CardButton.image
                    cardButtonCardDecoratorHelperButtonImageHelperObj = cardButton.image();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            ca.evtara.fiberemote.tv.card.revamp.CardDecoratorBinderKt.bindCardButtonImage(this.icon, cardButtonCardDecoratorHelperButtonImageHelperObj, subscriptionManager);
            ca.evtara.fiberemote.tv.card.revamp.CardDecoratorBinderKt.bindCardButtonEx(this.linearLayout, cardButton, subscriptionManager);
            // The text view gets both the label and the action label observables, so its content
            // can depend on either one.
            ca.evtara.fiberemote.tv.card.revamp.CardDecoratorBinderKt.bindCardButtonLabel(this.text, cardButtonLabelCardDecoratorHelperButtonTextHelperObj, cardButtonActionLabel, subscriptionManager);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
