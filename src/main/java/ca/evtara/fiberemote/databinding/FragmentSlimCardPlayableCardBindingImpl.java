/*
 * Connects a slim playable card layout to a media information decorator, so that the card's
 * header, title and footer text views follow the decorator's string observables. Each of the two
 * setters stores its value, sets a dirty bit under the instance lock and requests a rebind.
 * executeBindings later takes and clears those bits, then passes the decorator's three
 * observables, together with the subscription manager, into the text views. Bits 0x1, 0x2 and 0x4
 * mark the decorator, the subscription manager and a full invalidation, and any one of them
 * rebinds all three views.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.virginmobile.tv.android.R;

public class FragmentSlimCardPlayableCardBindingImpl extends FragmentSlimCardPlayableCardBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the container needs an id lookup, and it goes to slot 4; slots 0 to 3 hold the root
        // and the three text views, which mapBindings locates by their binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.playableInformationContainer, 4);
    }

    public FragmentSlimCardPlayableCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots cover indexes 0 to 4, and the slot a view lands in fixes which cast the
        // private constructor applies to it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentSlimCardPlayableCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags that mapBindings used to find these views, so each of them ends with a
        // null tag.
        this.fragmentSlimCardPlayableCard.setTag(null);
        this.slimCardFooter.setTag(null);
        this.slimCardHeader.setTag(null);
        this.slimCardTitle.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value of mDirtyFlags with 0x4 and schedules the first
        // binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so earlier bits are dropped, but 0x4 alone still
                // falls inside the 0x7 mask and rebinds everything.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one set by a setter after the last pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 14 is the decorator and 27 the subscription manager, matching the ids the setters
        // pass to notifyPropertyChanged. Any other id leaves both fields unchanged and returns
        // false, and a value of the wrong type fails the cast with ClassCastException.
        if (14 == variableId) {
            setMediaInformationDecorator((ca.evtara.fiberemote.core.ui.dynamic.item.MediaInformationDecorator) variable);
        }
        else if (27 == variableId) {
            setSubscriptionManager((com.dralanor.scratch.core.event.SCRATCHSubscriptionManager) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMediaInformationDecorator(@Nullable ca.evtara.fiberemote.core.ui.dynamic.item.MediaInformationDecorator MediaInformationDecorator) {
        this.mMediaInformationDecorator = MediaInformationDecorator;
        synchronized(this) {
            // ORed under the lock, so a bit that the other setter sets in between is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setSubscriptionManager(@Nullable com.dralanor.scratch.core.event.SCRATCHSubscriptionManager SubscriptionManager) {
        this.mSubscriptionManager = SubscriptionManager;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    // No observable fields are tracked by this binding.
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags together; a setter that runs during this pass sets fresh bits
        // and requests another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ca.evtara.fiberemote.core.ui.dynamic.item.MediaInformationDecorator mediaInformationDecorator = mMediaInformationDecorator;
        com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        com.dralanor.scratch.core.event.SCRATCHObservable<java.lang.String> mediaInformationDecoratorFooter = null;
        com.dralanor.scratch.core.event.SCRATCHObservable<java.lang.String> mediaInformationDecoratorTitle = null;
        com.dralanor.scratch.core.event.SCRATCHObservable<java.lang.String> mediaInformationDecoratorHeader = null;

        // 0x7 covers all three bits, so a call to setSubscriptionManager alone (flags 0x2) still
        // reads all three decorator observables again.
        if ((dirtyFlags & 0x7L) != 0) {
                // With a null decorator the three observables stay null and are still handed to
                // bind below.
                if (mediaInformationDecorator != null) {
                    // read mediaInformationDecorator.title()
                    mediaInformationDecoratorTitle = mediaInformationDecorator.title();
                    // read mediaInformationDecorator.footer()
                    mediaInformationDecoratorFooter = mediaInformationDecorator.footer();
                    // read mediaInformationDecorator.header()
                    mediaInformationDecoratorHeader = mediaInformationDecorator.header();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Each bind call receives its observable along with the same subscription manager.
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.slimCardFooter, mediaInformationDecoratorFooter, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.slimCardHeader, mediaInformationDecoratorHeader, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.slimCardTitle, mediaInformationDecoratorTitle, subscriptionManager);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
