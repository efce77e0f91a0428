/*
 * Connects a MetaPvrStorageInfo, an Accessible and a SCRATCHSubscriptionManager to the storage
 * info views through the meta view binder helpers. Each setter stores its value, sets a dirty bit
 * and requests a rebind. executeBindings later takes and clears those bits under the instance lock
 * and rebinds only the view groups they affect. Storage info drives the texts, badges, percentage
 * and progress bar, and the accessible value drives the container's description. The subscription
 * manager is passed to every binder call, so changing it rebinds everything.
 */
package ca.evtara.fiberemote.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.consumption.view.StartBoundedProgressBar;
import ca.evtara.fiberemote.core.accessibility.element.Accessible;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaProgressBar;
import ca.evtara.fiberemote.core.dynamic.ui.MetaView;
import ca.evtara.fiberemote.core.pvr.MetaPvrStorageInfo;
import ca.evtara.fiberemote.view.meta.MetaViewBinderLinearLayoutKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderProgressBarKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderViewKt;
import ca.virginmobile.tv.android.BR;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class PvrStorageInfoBindingImpl extends PvrStorageInfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views listed here are found by resource ID and placed at the given index of the bindings
     * array; the title at index 12 is the only one, and no data is bound to it.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so mapBindings has nothing to resolve for them.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recording_pvr_info_title, 12);
    }
    /**
     * The root container at index 0 of the bindings array, kept private because only the
     * accessible description is bound to it.
     */
    @NonNull
    private final LinearLayout accessibleContainer;

    // 0x1 accessible, 0x2 subscriptionManager, 0x4 pvrStorageInfo, 0x8 invalidate all
    private long mDirtyFlags = -1L;

    /**
     * 13 is the size of the bindings array, covering indices 0 to 12, which the private
     * constructor casts back to the views.
     */
    public PvrStorageInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private PvrStorageInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable local fields are tracked, which matches onFieldChange always
        // returning false.
        super(bindingComponent, root, 0
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (TextView) bindings[3]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[12]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            , (TextView) bindings[1]
            , (StartBoundedProgressBar) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            );
        // Clearing the tags removes the markers mapBindings used to locate these views.
        this.additionalMessageText.setTag(null);
        this.addressText.setTag(null);
        this.globalRemainingHoursText.setTag(null);
        this.hdRemainingHoursBadge.setTag(null);
        this.hdRemainingHoursText.setTag(null);
        this.accessibleContainer = (LinearLayout) bindings[0];
        this.accessibleContainer.setTag(null);
        this.sdRemainingHoursBadge.setTag(null);
        this.sdRemainingHoursText.setTag(null);
        this.spaceUsedPercentageText.setTag(null);
        this.spaceUsedProgressBar.setTag(null);
        this.uhdRemainingHoursBadge.setTag(null);
        this.uhdRemainingHoursText.setTag(null);
        // Tags root with this binding so that the binding can be found again from the view.
        setRootTag(root);
        // Before this call mDirtyFlags is -1, with every bit set; invalidateAll narrows it to 0x8,
        // which both masks in executeBindings match, so the first pass binds everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR, because the invalidate-all bit already covers
                // every group and the individual bits would add nothing.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a setter or invalidateAll has run since the last executeBindings
            // cleared the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches on the BR constant and returns false, storing nothing, for any other ID; a
        // value of the wrong type throws ClassCastException at the cast.
        if (BR.accessible == variableId) {
            setAccessible((Accessible) variable);
        }
        else if (BR.subscriptionManager == variableId) {
            setSubscriptionManager((SCRATCHSubscriptionManager) variable);
        }
        else if (BR.pvrStorageInfo == variableId) {
            setPvrStorageInfo((MetaPvrStorageInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAccessible(@Nullable Accessible Accessible) {
        // Each setter follows the same sequence: store the value, mark its bit, notify property
        // observers, then schedule a rebind; the views change only at the next executeBindings.
        this.mAccessible = Accessible;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager SubscriptionManager) {
        this.mSubscriptionManager = SubscriptionManager;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setPvrStorageInfo(@Nullable MetaPvrStorageInfo PvrStorageInfo) {
        this.mPvrStorageInfo = PvrStorageInfo;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable local fields are registered, so there is no field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and reset in one locked step, so a setter called while binding runs
        // sets a fresh bit and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Accessible mAccessible = this.mAccessible;
        SCRATCHSubscriptionManager mSubscriptionManager = this.mSubscriptionManager;
        MetaProgressBar spaceUsedProgressMPpvrStorageInfoSpaceUsedProgress = null;
        MetaLabel mPvrStorageInfoAdditionalMessage = null;
        MetaView mPvrStorageInfoUhdRemainingHours = null;
        SCRATCHObservable mAccessibleAccessibleDescription = null;
        SCRATCHObservable mPvrStorageInfoUhdRemainingHoursIsVisible = null;
        MetaLabel mPvrStorageInfoGlobalRemainingHours = null;
        MetaLabel mPvrStorageInfoSdRemainingHours = null;
        SCRATCHObservable mPvrStorageInfoSdRemainingHoursIsVisible = null;
        MetaLabel mPvrStorageInfoAddress = null;
        SCRATCHObservable mPvrStorageInfoHdRemainingHoursIsVisible = null;
        MetaView mPvrStorageInfoHdRemainingHours = null;
        MetaView mPvrStorageInfoSdRemainingHours1 = null;
        MetaLabel mPvrStorageInfoUhdRemainingHours1 = null;
        MetaLabel mPvrStorageInfoSpaceUsedPercentage = null;
        MetaLabel mPvrStorageInfoHdRemainingHours1 = null;
        MetaPvrStorageInfo mPvrStorageInfo = this.mPvrStorageInfo;

        // 0xe covers subscription manager, storage info and invalidate all; for example, a lone
        // setAccessible leaves the flags at 0x1, 0x1 & 0xe is 0, and this whole block is skipped.
        if ((dirtyFlags & 0xeL) != 0) {



                // With null storage info every meta value stays null, and the binders below are
                // still called with those nulls.
                if (mPvrStorageInfo != null) {
                    // read mPvrStorageInfo.additionalMessage
                    mPvrStorageInfoAdditionalMessage = mPvrStorageInfo.additionalMessage();
                    // read mPvrStorageInfo.address
                    mPvrStorageInfoAddress = mPvrStorageInfo.address();
                    // read mPvrStorageInfo.hdRemainingHours
                    mPvrStorageInfoHdRemainingHours = mPvrStorageInfo.hdRemainingHours();
                    // read mPvrStorageInfo.sdRemainingHours
                    mPvrStorageInfoSdRemainingHours = mPvrStorageInfo.sdRemainingHours();
                    // read mPvrStorageInfo.uhdRemainingHours
                    mPvrStorageInfoUhdRemainingHours1 = mPvrStorageInfo.uhdRemainingHours();
                    // read mPvrStorageInfo.sdRemainingHours
                    mPvrStorageInfoSdRemainingHours1 = mPvrStorageInfo.sdRemainingHours();
                    // read mPvrStorageInfo.spaceUsedPercentage
                    mPvrStorageInfoSpaceUsedPercentage = mPvrStorageInfo.spaceUsedPercentage();
                    // read mPvrStorageInfo.uhdRemainingHours
                    mPvrStorageInfoUhdRemainingHours = mPvrStorageInfo.uhdRemainingHours();
                    // read mPvrStorageInfo.globalRemainingHours
                    mPvrStorageInfoGlobalRemainingHours = mPvrStorageInfo.globalRemainingHours();
                    // read mPvrStorageInfo.hdRemainingHours
                    mPvrStorageInfoHdRemainingHours1 = mPvrStorageInfo.hdRemainingHours();
                    // read mPvrStorageInfo.spaceUsedProgress
                    spaceUsedProgressMPpvrStorageInfoSpaceUsedProgress = mPvrStorageInfo.spaceUsedProgress();
                }


                // Each badge's visibility comes from the isVisible observable of the same meta
                // view whose label fills the matching hours text; a null meta view leaves the
                // observable null.
                if (mPvrStorageInfoUhdRemainingHours != null) {
                    // read mPvrStorageInfo.uhdRemainingHours.isVisible()
                    mPvrStorageInfoUhdRemainingHoursIsVisible = mPvrStorageInfoUhdRemainingHours.isVisible();
                }
                if (mPvrStorageInfoSdRemainingHours1 != null) {
                    // read mPvrStorageInfo.sdRemainingHours.isVisible()
                    mPvrStorageInfoSdRemainingHoursIsVisible = mPvrStorageInfoSdRemainingHours1.isVisible();
                }
                if (mPvrStorageInfoHdRemainingHours != null) {
                    // read mPvrStorageInfo.hdRemainingHours.isVisible()
                    mPvrStorageInfoHdRemainingHoursIsVisible = mPvrStorageInfoHdRemainingHours.isVisible();
                }
        }
        // 0xb covers accessible, subscription manager and invalidate all, so a new storage info on
        // its own (0x4) skips the description.
        if ((dirtyFlags & 0xbL) != 0) {



                if (mAccessible != null) {
                    // read Accessible.accessibleDescription
                    mAccessibleAccessibleDescription = mAccessible.accessibleDescription();
                }
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // Every binder receives the current subscription manager, and its bit 0x2 appears in
            // both masks, so replacing it rebinds both groups.
            MetaViewBinderTextViewKt.bind(this.additionalMessageText, mPvrStorageInfoAdditionalMessage, mSubscriptionManager);
            MetaViewBinderTextViewKt.bind(this.addressText, mPvrStorageInfoAddress, mSubscriptionManager);
            MetaViewBinderTextViewKt.bind(this.globalRemainingHoursText, mPvrStorageInfoGlobalRemainingHours, mSubscriptionManager);
            MetaViewBinderViewKt.bind(this.hdRemainingHoursBadge, mPvrStorageInfoHdRemainingHoursIsVisible, mSubscriptionManager);
            MetaViewBinderTextViewKt.bind(this.hdRemainingHoursText, mPvrStorageInfoHdRemainingHours1, mSubscriptionManager);
            MetaViewBinderViewKt.bind(this.sdRemainingHoursBadge, mPvrStorageInfoSdRemainingHoursIsVisible, mSubscriptionManager);
            MetaViewBinderTextViewKt.bind(this.sdRemainingHoursText, mPvrStorageInfoSdRemainingHours, mSubscriptionManager);
            MetaViewBinderTextViewKt.bindPercentage(this.spaceUsedPercentageText, mPvrStorageInfoSpaceUsedPercentage, mSubscriptionManager);
            MetaViewBinderProgressBarKt.bind(this.spaceUsedProgressBar, spaceUsedProgressMPpvrStorageInfoSpaceUsedProgress, mSubscriptionManager);
            MetaViewBinderViewKt.bind(this.uhdRemainingHoursBadge, mPvrStorageInfoUhdRemainingHoursIsVisible, mSubscriptionManager);
            MetaViewBinderTextViewKt.bind(this.uhdRemainingHoursText, mPvrStorageInfoUhdRemainingHours1, mSubscriptionManager);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // The container's description observable is bound with the same subscription manager
            // as the storage views.
            MetaViewBinderLinearLayoutKt.bind(this.accessibleContainer, mAccessibleAccessibleDescription, mSubscriptionManager);
        }
    }
}
