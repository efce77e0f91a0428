/*
 * Binds the wide recording card layout with the same dirty bits and steps as the narrow variant,
 * over a 14-slot view array. Here the root is a LinearLayout of its own, and
 * cardRecordingContainer is a separate view found by id. Setters store a value, raise one bit and
 * request a rebind. executeBindings reads from the card only what the set bits call for, hands it
 * to the footer, radio group and action button binders, sets the button icons on a full
 * invalidate, and then runs both buttons' bindings.
 */
package ca.evtara.fiberemote.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public class FragmentCardRecordingBindingW656dpImpl extends FragmentCardRecordingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 2 and 3 each include a card_ripple layout, bound into slots 8 and 9 for the back
        // and close buttons.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(2, 
            new String[] {"card_ripple"},
            new int[] {8},
            new int[] {R.layout.card_ripple});
        sIncludes.setIncludes(3, 
            new String[] {"card_ripple"},
            new int[] {9},
            new int[] {R.layout.card_ripple});
        // Views found only by id, including cardRecordingContainer, go into slots 10 to 13.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_recording_container, 10);
        sViewsWithIds.put(R.id.card_image_background, 11);
        sViewsWithIds.put(R.id.header_with_content, 12);
        sViewsWithIds.put(R.id.card_recording_root, 13);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    /**
     * Stays null when mapBindings left slot 7 empty.
     */
    @Nullable
    private final ViewSquashedHeaderBinding mboundView11;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final android.widget.LinearLayout mboundView5;

    public FragmentCardRecordingBindingW656dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentCardRecordingBindingW656dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Unlike the narrow variant, cardRecordingContainer comes from slot 10 by id rather than
        // being the root, so its tag is not cleared below.
        super(bindingComponent, root, 2
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.ImageView) bindings[11]
            , (android.view.View) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.FrameLayout) bindings[3]
            , (ca.evtara.fiberemote.databinding.CardRippleBinding) bindings[8]
            , (ca.evtara.fiberemote.databinding.CardRippleBinding) bindings[9]
            , (android.widget.LinearLayout) bindings[12]
            );
        this.backContainer.setTag(null);
        this.cardRecordingFooter.setTag(null);
        this.closeContainer.setTag(null);
        setContainedBinding(this.headerButtonBack);
        setContainedBinding(this.headerButtonClose);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (bindings[7] != null) ? ViewSquashedHeaderBinding.bind((android.view.View) bindings[7]) : null;
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        // Attaches this binding to the root before invalidateAll schedules the first pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all bits with 0x20; because every mask in executeBindings includes
                // 0x20, the next pass runs every step.
                mDirtyFlags = 0x20L;
        }
        headerButtonBack.invalidateAll();
        // Both buttons keep their own flags, so each is invalidated too.
        headerButtonClose.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either included button counts as pending for this binding.
        if (headerButtonBack.hasPendingBindings()) {
            return true;
        }
        if (headerButtonClose.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 22, 23 and 27 are the ids the setters pass to notifyPropertyChanged; other ids
        // change nothing and return false.
        if (22 == variableId) {
            setRecordingCard((ca.evtara.fiberemote.core.card.RecordingCard) variable);
        }
        else if (23 == variableId) {
            setRecordingCardFragment((ca.evtara.fiberemote.card.RecordingCardFragment) variable);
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
    public void setRecordingCard(@Nullable ca.evtara.fiberemote.core.card.RecordingCard RecordingCard) {
        this.mRecordingCard = RecordingCard;
        synchronized(this) {
            // Bit 0x4 marks the card; all three card masks contain it, so footer, radio groups and
            // action buttons are re-read on the next pass.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    @Override
    public void setRecordingCardFragment(@Nullable ca.evtara.fiberemote.card.RecordingCardFragment RecordingCardFragment) {
        this.mRecordingCardFragment = RecordingCardFragment;
        synchronized(this) {
            // Bit 0x8 marks the fragment; 0x8 & 0x34 is 0, so only the radio groups and action
            // buttons rebind.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    @Override
    public void setSubscriptionManager(@Nullable com.dralanor.scratch.core.event.SCRATCHSubscriptionManager SubscriptionManager) {
        this.mSubscriptionManager = SubscriptionManager;
        synchronized(this) {
            // Bit 0x10 marks the subscription manager; 0x10 & 0x2c is 0, so the radio groups are
            // skipped while the footer and action buttons rebind.
            mDirtyFlags |= 0x10L;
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
        // Copy and clear under the lock, so a bit raised during this pass survives for the next
        // one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ca.evtara.fiberemote.core.card.RecordingCard recordingCard = mRecordingCard;
        List recordingCardRadioGroups = null;
        ca.evtara.fiberemote.card.RecordingCardFragment recordingCardFragment = mRecordingCardFragment;
        com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        SCRATCHObservable recordingCardFooter = null;
        SCRATCHObservable recordingCardRecordingActionButtons = null;

        // 0x34 covers the card, subscription manager and full invalidate; a null card leaves the
        // footer observable null when it is bound.
        if ((dirtyFlags & 0x34L) != 0) {



                if (recordingCard != null) {
                    // read recordingCard.footer()
                    recordingCardFooter = recordingCard.footer();
                }
        }
        // 0x2c covers the card, fragment and full invalidate, the inputs of bindRadioGroups.
        if ((dirtyFlags & 0x2cL) != 0) {



                if (recordingCard != null) {
                    // read recordingCard.getRadioGroups()
                    recordingCardRadioGroups = recordingCard.getRadioGroups();
                }
        }
        // 0x3c covers all four bits, because the action buttons depend on the card, the fragment
        // and the subscription manager.
        if ((dirtyFlags & 0x3cL) != 0) {



                if (recordingCard != null) {
                    // read recordingCard.getRecordingActionButtons()
                    recordingCardRecordingActionButtons = recordingCard.getRecordingActionButtons();
                }
        }
        if ((dirtyFlags & 0x34L) != 0) {

            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.cardRecordingFooter, recordingCardFooter, subscriptionManager);
        }
        // Only a full invalidate raises 0x20, so the drawables are loaded once per invalidate
        // rather than on every setter.
        if ((dirtyFlags & 0x20L) != 0) {

            this.headerButtonBack.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.header_icn_back));
            this.headerButtonClose.setIcon(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.ic_close_21));
        }
        if ((dirtyFlags & 0x2cL) != 0) {

            ca.evtara.fiberemote.card.RecordingCardFragment.bindRadioGroups(this.mboundView4, recordingCardRadioGroups, recordingCardFragment);
        }
        if ((dirtyFlags & 0x3cL) != 0) {

            ca.evtara.fiberemote.card.RecordingCardFragment.bindRecordingActionButtons(this.mboundView5, recordingCardRecordingActionButtons, recordingCardFragment, subscriptionManager);
        }
        // The child bindings run after their icons have been set above.
        executeBindingsOn(headerButtonBack);
        executeBindingsOn(headerButtonClose);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
