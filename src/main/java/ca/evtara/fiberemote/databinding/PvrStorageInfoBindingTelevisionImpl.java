/*
 * Binds a PVR storage summary and an accessibility description onto a television layout with
 * storage text, per-quality remaining-hours rows and a usage progress bar. mapBindings finds the
 * views once and places them in a 14-slot array, and the constructor caches them as fields. Each
 * of the three setters stores a value, sets one dirty bit and requests a rebind. executeBindings
 * later takes a snapshot of the bits, reads only the model values those bits cover, and passes
 * each value to a MetaViewBinder helper together with the subscription manager. Every method
 * touches mDirtyFlags only under synchronized(this), so that field records which inputs changed
 * between a setter call and the next pass.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.virginmobile.tv.android.BR;

public class PvrStorageInfoBindingTelevisionImpl extends PvrStorageInfoBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // This layout has no included layouts, so mapBindings has no sub-bindings to create.
        sIncludes = null;
        // The title view is located by its view id rather than by a binding tag, and it lands in
        // slot 13.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 13 is passed to the superclass as its sixth view argument, so changing this index
        // also means changing the constructor.
        sViewsWithIds.put(ca.virginmobile.tv.android.R.id.recording_pvr_info_title, 13);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final android.widget.LinearLayout accessibleLayout;
    /**
     * The uhd, hd and sd containers never receive text; each is bound only to the isVisible
     * observable of the matching remaining-hours element.
     */
    @NonNull
    private final android.widget.TextView uhdContainer;
    @NonNull
    private final android.widget.TextView hdContainer;
    @NonNull
    private final android.widget.TextView sdContainer;

    public PvrStorageInfoBindingTelevisionImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 14 must exceed the highest slot used, which is 13; a higher index in
        // the layout would need a larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private PvrStorageInfoBindingTelevisionImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each null fills a superclass view parameter that this layout variant has no view for, so
        // that inherited field stays null here; the local field count of 0 means no observable
        // fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[4]
            , null
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[13]
            , null
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (ca.evtara.fiberemote.consumption.view.StartBoundedProgressBar) bindings[3]
            , null
            , (android.widget.TextView) bindings[6]
            );
        // mapBindings found these views through their tags; clearing the tags once lookup is
        // finished leaves them unused.
        this.additionalMessageText.setTag(null);
        this.addressText.setTag(null);
        this.globalRemainingHoursText.setTag(null);
        this.hdRemainingHoursText.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.accessibleLayout = (android.widget.LinearLayout) bindings[1];
        this.accessibleLayout.setTag(null);
        this.uhdContainer = (android.widget.TextView) bindings[5];
        this.uhdContainer.setTag(null);
        this.hdContainer = (android.widget.TextView) bindings[7];
        this.hdContainer.setTag(null);
        this.sdContainer = (android.widget.TextView) bindings[9];
        this.sdContainer.setTag(null);
        this.sdRemainingHoursText.setTag(null);
        this.spaceUsedPercentageText.setTag(null);
        this.spaceUsedProgressBar.setTag(null);
        this.uhdRemainingHoursText.setTag(null);
        // setRootTag links the root view to this binding, and invalidateAll queues a first full
        // pass so the views are filled even if no setter is ever called.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the flag-3 bit, and both branch masks (0xb and 0xe) include it, so this
                // single bit makes the next pass rebind both the accessible group and the storage
                // group.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones value the field starts with.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An unknown id returns false so the caller can route the value elsewhere; a known id
        // given a value of the wrong type throws ClassCastException from the cast.
        if (BR.accessible == variableId) {
            setAccessible((ca.evtara.fiberemote.core.accessibility.element.Accessible) variable);
        }
        else if (BR.subscriptionManager == variableId) {
            setSubscriptionManager((com.dralanor.scratch.core.event.SCRATCHSubscriptionManager) variable);
        }
        else if (BR.pvrStorageInfo == variableId) {
            setPvrStorageInfo((ca.evtara.fiberemote.core.pvr.MetaPvrStorageInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAccessible(@Nullable ca.evtara.fiberemote.core.accessibility.element.Accessible Accessible) {
        // The value is stored before bit 0 is raised, so a pass that sees the bit also reads this
        // value.
        this.mAccessible = Accessible;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property-change listeners are told about the change before a rebind is scheduled.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setSubscriptionManager(@Nullable com.dralanor.scratch.core.event.SCRATCHSubscriptionManager SubscriptionManager) {
        // Bit 0x2 is in both branch masks because every bind call in both groups takes the
        // manager.
        this.mSubscriptionManager = SubscriptionManager;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setPvrStorageInfo(@Nullable ca.evtara.fiberemote.core.pvr.MetaPvrStorageInfo PvrStorageInfo) {
        this.mPvrStorageInfo = PvrStorageInfo;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    /**
     * No observable fields are registered (the local field count is 0), so there is never a field
     * change to act on.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared in one locked step; a setter that runs during the pass
        // sets a fresh bit, and its requestRebind causes another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are copied to locals so the whole pass works from one consistent set of
        // inputs.
        ca.evtara.fiberemote.core.accessibility.element.Accessible Accessible = mAccessible;
        com.dralanor.scratch.core.event.SCRATCHSubscriptionManager SubscriptionManager = mSubscriptionManager;
        ca.evtara.fiberemote.core.pvr.MetaPvrStorageInfo PvrStorageInfo = mPvrStorageInfo;

        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel PvrStorageInfoAddress = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel PvrStorageInfoAdditionalMessage = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel PvrStorageInfoGlobalRemainingHoursText = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel PvrStorageInfoSpaceUsedPercentage = null;
        com.dralanor.scratch.core.event.SCRATCHObservable AccessibleAccessibleDescription = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel PvrStorageInfoUhdRemainingHours = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaProgressBar PvrStorageInfoSpaceUsedProgress = null;
        com.dralanor.scratch.core.event.SCRATCHObservable PvrStorageInfoUhdVisible = null;
        com.dralanor.scratch.core.event.SCRATCHObservable PvrStorageInfoSdVisible = null;
        com.dralanor.scratch.core.event.SCRATCHObservable PvrStorageInfoHdVisible = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel PvrStorageInfoHdRemainingHours = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaView PvrStorageInfoHdRemainingHoursElement = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel PvrStorageInfoSdRemainingHours = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaView PvrStorageInfoSdRemainingHoursElement = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaView PvrStorageInfoUhdRemainingHoursElement = null;

        // 0xb covers bits 0, 1 and 3. For example, setPvrStorageInfo alone leaves 0x4, and 0x4 &
        // 0xb is 0, so the accessible description is not read again and the layout keeps its
        // current binding.
        if ((dirtyFlags & 0xbL) != 0) {



                if (Accessible != null) {
                    // read Accessible.accessibleDescription
                    AccessibleAccessibleDescription = Accessible.accessibleDescription();
                }
        }
        // 0xe covers bits 1, 2 and 3; with 0x4 from setPvrStorageInfo, 0x4 & 0xe is 0x4, so every
        // storage view is rebound.
        if ((dirtyFlags & 0xeL) != 0) {



                // When PvrStorageInfo is null, all these locals stay null and are still passed to
                // the binders below. Each remaining-hours element is read twice, once typed as
                // MetaView to get its isVisible observable and once as MetaLabel for the text, and
                // a null element yields a null visibility value.
                if (PvrStorageInfo != null) {
                    // read PvrStorageInfo.address
                    PvrStorageInfoAddress = PvrStorageInfo.address();
                    // read PvrStorageInfo.hdRemainingHours
                    PvrStorageInfoHdRemainingHoursElement = PvrStorageInfo.hdRemainingHours();
                    // read PvrStorageInfo.sdRemainingHours
                    PvrStorageInfoSdRemainingHours = PvrStorageInfo.sdRemainingHours();
                    // read PvrStorageInfo.additionalMessage
                    PvrStorageInfoAdditionalMessage = PvrStorageInfo.additionalMessage();
                    // read PvrStorageInfo.uhdRemainingHours
                    PvrStorageInfoUhdRemainingHoursElement = PvrStorageInfo.uhdRemainingHours();
                    // read PvrStorageInfo.sdRemainingHours
                    PvrStorageInfoSdRemainingHoursElement = PvrStorageInfo.sdRemainingHours();
                    // read PvrStorageInfo.spaceUsedPercentage
                    PvrStorageInfoSpaceUsedPercentage = PvrStorageInfo.spaceUsedPercentage();
                    // read PvrStorageInfo.uhdRemainingHours
                    PvrStorageInfoUhdRemainingHours = PvrStorageInfo.uhdRemainingHours();
                    // read PvrStorageInfo.globalRemainingHours
                    PvrStorageInfoGlobalRemainingHoursText = PvrStorageInfo.globalRemainingHours();
                    // read PvrStorageInfo.hdRemainingHours
                    PvrStorageInfoHdRemainingHours = PvrStorageInfo.hdRemainingHours();
                    // read PvrStorageInfo.spaceUsedProgress
                    PvrStorageInfoSpaceUsedProgress = PvrStorageInfo.spaceUsedProgress();
                }


                // read PvrStorageInfo.hdRemainingHours != null ? PvrStorageInfo.hdRemainingHours.isVisible() : null
                PvrStorageInfoHdVisible = ((PvrStorageInfoHdRemainingHoursElement) != (null)) ? PvrStorageInfoHdRemainingHoursElement.isVisible() : null;
                // read PvrStorageInfo.sdRemainingHours != null ? PvrStorageInfo.sdRemainingHours.isVisible() : null
                PvrStorageInfoSdVisible = ((PvrStorageInfoSdRemainingHoursElement) != (null)) ? PvrStorageInfoSdRemainingHoursElement.isVisible() : null;
                // read PvrStorageInfo.uhdRemainingHours != null ? PvrStorageInfo.uhdRemainingHours.isVisible() : null
                PvrStorageInfoUhdVisible = ((PvrStorageInfoUhdRemainingHoursElement) != (null)) ? PvrStorageInfoUhdRemainingHoursElement.isVisible() : null;
        }
        // This uses the same mask as the read block, so the views only receive values computed in
        // this pass; each call also gets the current subscription manager.
        if ((dirtyFlags & 0xeL) != 0) {

                ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.additionalMessageText, PvrStorageInfoAdditionalMessage, SubscriptionManager);
                ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.addressText, PvrStorageInfoAddress, SubscriptionManager);
                ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.globalRemainingHoursText, PvrStorageInfoGlobalRemainingHoursText, SubscriptionManager);
                ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.hdRemainingHoursText, PvrStorageInfoHdRemainingHours, SubscriptionManager);
                ca.evtara.fiberemote.view.meta.MetaViewBinderViewKt.bind(this.uhdContainer, PvrStorageInfoUhdVisible, SubscriptionManager);
                ca.evtara.fiberemote.view.meta.MetaViewBinderViewKt.bind(this.hdContainer, PvrStorageInfoHdVisible, SubscriptionManager);
                ca.evtara.fiberemote.view.meta.MetaViewBinderViewKt.bind(this.sdContainer, PvrStorageInfoSdVisible, SubscriptionManager);
                ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.sdRemainingHoursText, PvrStorageInfoSdRemainingHours, SubscriptionManager);
                // The used-space value goes through bindPercentage rather than bind, unlike the
                // other labels.
                ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bindPercentage(this.spaceUsedPercentageText, PvrStorageInfoSpaceUsedPercentage, SubscriptionManager);
                ca.evtara.fiberemote.view.meta.MetaViewBinderProgressBarKt.bind(this.spaceUsedProgressBar, PvrStorageInfoSpaceUsedProgress, SubscriptionManager);
                ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.uhdRemainingHoursText, PvrStorageInfoUhdRemainingHours, SubscriptionManager);
        }
        // This block runs only when bit 0 (accessible), bit 1 (manager) or bit 3 (full
        // invalidation) was set.
        if ((dirtyFlags & 0xbL) != 0) {

                ca.evtara.fiberemote.view.meta.MetaViewBinderLinearLayoutKt.bind(this.accessibleLayout, AccessibleAccessibleDescription, SubscriptionManager);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Accessible
        flag 1 (0x2L): SubscriptionManager
        flag 2 (0x4L): PvrStorageInfo
        flag 3 (0x8L): null
    flag mapping end*/
}
