/*
 * Binds the narrow recording card layout. mapBindings fills a 13-slot view array, and the
 * constructor hands those views to FragmentCardRecordingBinding, clears their tags and keeps the
 * two card_ripple buttons as child bindings. Each setter stores its value, raises one dirty bit
 * and requests a rebind. executeBindings then reads the card's footer, radio groups and action
 * buttons only for outputs whose input bits are set, and passes them to the binders along with the
 * fragment and subscription manager. It finishes by running both buttons' own bindings. Here the
 * root view itself serves as cardRecordingContainer.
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

public class FragmentCardRecordingBindingImpl extends FragmentCardRecordingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 2 and 3 each include a card_ripple layout, bound into slots 8 and 9 for the back
        // and close buttons.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(2, 
            new String[] {"card_ripple"},
            new int[] {8},
            new int[] {R.layout.card_ripple});
        sIncludes.setIncludes(3, 
            new String[] {"card_ripple"},
            new int[] {9},
            new int[] {R.layout.card_ripple});
        // Views found only by id go into slots 10 to 12.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_image_background, 10);
        sViewsWithIds.put(R.id.header_with_content, 11);
        sViewsWithIds.put(R.id.card_recording_root, 12);
    }
    // views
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

    public FragmentCardRecordingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentCardRecordingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root view, passed in as cardRecordingContainer; 2 is the local field count
        // for the base binding.
        super(bindingComponent, root, 2
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.ImageView) bindings[10]
            , (android.view.View) bindings[0]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.FrameLayout) bindings[3]
            , (ca.evtara.fiberemote.databinding.CardRippleBinding) bindings[8]
            , (ca.evtara.fiberemote.databinding.CardRippleBinding) bindings[9]
            , (android.widget.LinearLayout) bindings[11]
            );
        this.backContainer.setTag(null);
        this.cardRecordingContainer.setTag(null);
        this.cardRecordingFooter.setTag(null);
        this.closeContainer.setTag(null);
        setContainedBinding(this.headerButtonBack);
        setContainedBinding(this.headerButtonClose);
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
                // Every mask in executeBindings (0x34, 0x2c, 0x3c, 0x20) contains 0x20, so a full
                // invalidate re-runs every step, including the icons.
                mDirtyFlags = 0x20L;
        }
        headerButtonBack.invalidateAll();
        // Both buttons keep their own flags, so each is invalidated as well.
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
        // Ids 22, 23 and 27 are the same ids the setters pass to notifyPropertyChanged; any other
        // id changes nothing and returns false.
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
            // Bit 0x4 is in all three card-reading masks, so a new card re-reads the footer, radio
            // groups and action buttons, but 0x4 & 0x20 is 0 and the icons are not reloaded.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    @Override
    public void setRecordingCardFragment(@Nullable ca.evtara.fiberemote.card.RecordingCardFragment RecordingCardFragment) {
        this.mRecordingCardFragment = RecordingCardFragment;
        synchronized(this) {
            // Bit 0x8: 0x8 & 0x2c and 0x8 & 0x3c are non-zero, so the radio groups and action
            // buttons rebind, while 0x8 & 0x34 is 0 and the footer is left alone.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    @Override
    public void setSubscriptionManager(@Nullable com.dralanor.scratch.core.event.SCRATCHSubscriptionManager SubscriptionManager) {
        this.mSubscriptionManager = SubscriptionManager;
        synchronized(this) {
            // Bit 0x10 is used by the footer (0x34) and the action buttons (0x3c) but not by the
            // radio groups (0x2c).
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
        // Copy and clear under the lock, so that a setter called during this pass sets its bit for
        // the next pass instead of losing it.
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

        // 0x34 covers the card, subscription manager and full invalidate; with a null card the
        // footer observable stays null, and null is what gets bound.
        if ((dirtyFlags & 0x34L) != 0) {



                if (recordingCard != null) {
                    // read recordingCard.footer()
                    recordingCardFooter = recordingCard.footer();
                }
        }
        // 0x2c covers the card, fragment and full invalidate, which are the inputs of
        // bindRadioGroups.
        if ((dirtyFlags & 0x2cL) != 0) {



                if (recordingCard != null) {
                    // read recordingCard.getRadioGroups()
                    recordingCardRadioGroups = recordingCard.getRadioGroups();
                }
        }
        // 0x3c covers all four bits, since the action buttons depend on the card, the fragment and
        // the subscription manager.
        if ((dirtyFlags & 0x3cL) != 0) {



                if (recordingCard != null) {
                    // read recordingCard.getRecordingActionButtons()
                    recordingCardRecordingActionButtons = recordingCard.getRecordingActionButtons();
                }
        }
        if ((dirtyFlags & 0x34L) != 0) {

            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.cardRecordingFooter, recordingCardFooter, subscriptionManager);
        }
        // Icons are set only on a full invalidate; none of the setters raises 0x20.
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
        // The child bindings run last, after their icons have been set above.
        executeBindingsOn(headerButtonBack);
        executeBindingsOn(headerButtonClose);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
