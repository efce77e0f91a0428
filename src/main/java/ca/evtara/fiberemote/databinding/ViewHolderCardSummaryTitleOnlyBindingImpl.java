/*
 * Binds one title text view inside a frame layout to the title of a card decorator's summary, and
 * passes a subscription manager along to the text binder. Each of the two setters stores its
 * value, sets its own dirty bit and requests a rebind. executeBindings takes the bits and clears
 * them under the lock, then follows decorator to summary to title and hands the result to the
 * binder. invalidateAll sets a third bit so that the whole binding runs again.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class ViewHolderCardSummaryTitleOnlyBindingImpl extends ViewHolderCardSummaryTitleOnlyBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ViewHolderCardSummaryTitleOnlyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a two-slot array, with the root frame layout in slot 0 and the title
        // text view in slot 1, so neither the included-layout table nor the id table is needed and
        // both are null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ViewHolderCardSummaryTitleOnlyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        // The tags on the title and the root are cleared once the views have been found. The root
        // is then tagged with this binding, and a full rebind is queued.
        this.cardTitle.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are replaced rather than ORed with the full-rebind bit 0x4, which also
                // overwrites the all-ones start value of mDirtyFlags.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This is true while any bit is set, that is, from construction or from a setter until
            // executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than the two handled here gives false, so the caller can tell that the
        // variable does not belong to this layout.
        if (6 == variableId) {
            setDecorator((ca.evtara.fiberemote.core.card.mobile.MobileCardDecorator2) variable);
        }
        else if (27 == variableId) {
            setSubscriptionManager((SCRATCHSubscriptionManager) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDecorator(@Nullable ca.evtara.fiberemote.core.card.mobile.MobileCardDecorator2 Decorator) {
        this.mDecorator = Decorator;
        synchronized(this) {
            // Bit 0x1 marks the decorator. The lock keeps this OR from racing with the
            // read-and-clear in executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager SubscriptionManager) {
        this.mSubscriptionManager = SubscriptionManager;
        synchronized(this) {
            // Bit 0x2 marks the subscription manager.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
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
            mDirtyFlags = 0;
        }
        ca.evtara.fiberemote.core.card.mobile.MobileCardDecorator2 Decorator = mDecorator;
        SCRATCHSubscriptionManager SubscriptionManager = mSubscriptionManager;

        // The mask 0x7 covers all three bits, so any change rebinds the title. For example,
        // setting only the subscription manager gives flags 0x2, 0x2 & 0x7 is non-zero, and the
        // title is read again from the current decorator.
        if ((dirtyFlags & 0x7L) != 0) {
                ca.evtara.fiberemote.core.card.CardDecorator2.Summary summaryControl = null;
                ca.evtara.fiberemote.core.dynamic.ui.MetaLabel summaryControlTitle = null;

                // A null decorator or a null summary leaves the title null, and the binder is
                // still called with null rather than skipped.
                if (Decorator != null) {
                    // read Decorator.summary()
                    summaryControl = Decorator.summary();
                }
            if (summaryControl != null) {
                // read summaryControl.title()
                summaryControlTitle = summaryControl.title();
            }

            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.cardTitle, summaryControlTitle, SubscriptionManager);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
