/*
 * Binds the TV playback overlay's control row layout to a watch-on-device overlay decorator, a
 * subscription manager, an image-flow binder and a page placeholder. Each setter stores its
 * variable, sets one bit in mDirtyFlags and requests a rebind. executeBindings then takes and
 * clears those bits and reruns only the groups of view bindings whose masks they hit. The
 * decorator supplies one button model per control, and static helpers attach each model to its
 * view along with the subscription manager. An included progress-bar binding gets the decorator
 * and subscription manager from this binding and is executed at the end of each pass.
 */
package ca.evtara.fiberemote.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.TvWatchOnDeviceOverlayDecorator;
import ca.evtara.fiberemote.tv.playback.overlay.TvOverlayDecoratorContainer;
import ca.virginmobile.tv.android.BR;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class TvOverlayControlRowBindingImpl extends TvOverlayControlRowBinding {

    /**
     * Describes the one included layout: a progress-bar binding whose root sits inside view slot 0
     * and is stored in slot 21 of the 33-entry bindings array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps resource ids of views that carry no binding expressions, such as the hint labels and
     * the two barriers, to slots 22 to 32, so mapBindings can find them by id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(33);
        sIncludes.setIncludes(0, new String[] {"tv_overlay_progress_bar"}, new int[] {21}, new int[] {R.layout.tv_overlay_progress_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_overlay_controls_skip_back_button_hint, 22);
        sViewsWithIds.put(R.id.tv_overlay_controls_skip_forward_button_hint, 23);
        sViewsWithIds.put(R.id.tv_overlay_controls_previous_button_hint, 24);
        sViewsWithIds.put(R.id.tv_overlay_controls_next_button_hint, 25);
        sViewsWithIds.put(R.id.tv_overlay_controls_rec_button_hint, 26);
        sViewsWithIds.put(R.id.tv_overlay_controls_info_button_hint, 27);
        sViewsWithIds.put(R.id.tv_overlay_controls_cc_button_hint, 28);
        sViewsWithIds.put(R.id.tv_overlay_controls_guide_button_hint, 29);
        sViewsWithIds.put(R.id.tv_overlay_controls_pip_button_hint, 30);
        sViewsWithIds.put(R.id.buttons_barrier, 31);
        sViewsWithIds.put(R.id.progress_bar_barrier, 32);
    }
    
    /**
     * Dirty bits: 0x2 subscription manager, 0x4 image-flow binder, 0x8 overlay decorator, 0x10
     * page placeholder, 0x20 full invalidation. Starting at -1 marks everything dirty until the
     * constructor's invalidateAll replaces it with 0x20.
     */
    private long mDirtyFlags = -1L;

    public TvOverlayControlRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated view tree once and returns an Object[33] indexed by the
        // slot numbers used in the private constructor below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private TvOverlayControlRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count given to ViewDataBinding; each remaining argument casts
        // one bindings slot to the type the base class field expects, so a layout change that
        // moves or retypes a view must be matched here.
        super(bindingComponent, root, 1
            , (Barrier) bindings[31]
            , (Barrier) bindings[32]
            , (ImageButton) bindings[16]
            , (TextView) bindings[28]
            , (ImageButton) bindings[8]
            , (ImageView) bindings[2]
            , (ImageButton) bindings[7]
            , (ImageView) bindings[1]
            , (Button) bindings[20]
            , (ImageButton) bindings[15]
            , (TextView) bindings[29]
            , (ImageButton) bindings[17]
            , (TextView) bindings[27]
            , (Button) bindings[9]
            , (ImageView) bindings[3]
            , (ImageButton) bindings[13]
            , (TextView) bindings[25]
            , (ImageButton) bindings[14]
            , (TextView) bindings[30]
            , (ImageButton) bindings[6]
            , (TextView) bindings[4]
            , (ImageButton) bindings[12]
            , (TextView) bindings[24]
            , (TvOverlayProgressBarBinding) bindings[21]
            , (ImageButton) bindings[18]
            , (TextView) bindings[26]
            , (ImageButton) bindings[19]
            , (TextView) bindings[5]
            , (TvOverlayDecoratorContainer) bindings[0]
            , (ImageButton) bindings[10]
            , (TextView) bindings[22]
            , (ImageButton) bindings[11]
            , (TextView) bindings[23]
            );
        // Clearing the tags removes the markers the layout used to locate these views during
        // mapBindings.
        this.tvOverlayControlsCcButton.setTag(null);
        this.tvOverlayControlsChannelDownButton.setTag(null);
        this.tvOverlayControlsChannelDownButtonLogo.setTag(null);
        this.tvOverlayControlsChannelUpButton.setTag(null);
        this.tvOverlayControlsChannelUpButtonLogo.setTag(null);
        this.tvOverlayControlsErrorButton.setTag(null);
        this.tvOverlayControlsGuideButton.setTag(null);
        this.tvOverlayControlsInfoButton.setTag(null);
        this.tvOverlayControlsLastChannelButton.setTag(null);
        this.tvOverlayControlsLastChannelButtonLogo.setTag(null);
        this.tvOverlayControlsNextButton.setTag(null);
        this.tvOverlayControlsPipButton.setTag(null);
        this.tvOverlayControlsPlayPauseButton.setTag(null);
        this.tvOverlayControlsPlayPauseButtonHint.setTag(null);
        this.tvOverlayControlsPreviousButton.setTag(null);
        // Slot 21 holds a binding rather than a view, so it is registered as a contained child
        // instead of having a tag cleared.
        setContainedBinding(this.tvOverlayControlsProgressBar);
        this.tvOverlayControlsRecButton.setTag(null);
        this.tvOverlayControlsRestartButton.setTag(null);
        this.tvOverlayControlsRestartButtonHint.setTag(null);
        this.tvOverlayControlsRow.setTag(null);
        this.tvOverlayControlsSkipBackButton.setTag(null);
        this.tvOverlayControlsSkipForwardButton.setTag(null);
        // Associates the root view with this binding so the binding can later be looked up from
        // the view.
        setRootTag(root);
        // Schedules the first full bind; until it runs, no view reflects any variable.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs: 0x20 lies in every mask tested in executeBindings, so any other
        // pending bits would add nothing.
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        // The included progress bar keeps its own dirty state, so it has to be invalidated
        // separately to be redrawn fully.
        tvOverlayControlsProgressBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Work is pending if either this binding or the included progress bar has dirty bits; the
        // child is checked outside this lock because it keeps its own state.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (tvOverlayControlsProgressBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Maps a generic variable id to its typed setter; the cast throws ClassCastException if a
        // value of the wrong type is passed for a known id.
        if (BR.subscriptionManager == variableId) {
            setSubscriptionManager((SCRATCHSubscriptionManager) variable);
        }
        else if (BR.imageFlowBinder == variableId) {
            setImageFlowBinder((ImageFlowBinder) variable);
        }
        else if (BR.overlayDecorator == variableId) {
            setOverlayDecorator((TvWatchOnDeviceOverlayDecorator) variable);
        }
        else if (BR.pagePlaceholder == variableId) {
            setPagePlaceholder((PagePlaceholder) variable);
        }
        else {
            // An unknown id changes nothing and returns false, so callers can tell this layout has
            // no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager SubscriptionManager) {
        // The field is written before the dirty bit is set, so a pass that later sees bit 0x2 also
        // reads the new value; null is accepted and is passed on to the bind helpers as is.
        this.mSubscriptionManager = SubscriptionManager;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setImageFlowBinder(@Nullable ImageFlowBinder ImageFlowBinder) {
        // Only the channel-logo group (mask 0x2e) depends on bit 0x4, so changing the image-flow
        // binder alone leaves the buttons and the progress bar untouched.
        this.mImageFlowBinder = ImageFlowBinder;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Override
    public void setOverlayDecorator(@Nullable TvWatchOnDeviceOverlayDecorator OverlayDecorator) {
        // Bit 0x8 feeds the button, logo and progress-bar groups; a new decorator means every
        // button model is re-read from it.
        this.mOverlayDecorator = OverlayDecorator;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setPagePlaceholder(@Nullable PagePlaceholder PagePlaceholder) {
        // Bit 0x10 reaches only the error-button group (mask 0x32).
        this.mPagePlaceholder = PagePlaceholder;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is tracked, so only the setters and invalidateAll ever mark work for
        // executeBindings.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a setter called while views are being
        // bound sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Variables are copied to locals once, so the whole pass works on one set of values even
        // if a setter runs meanwhile.
        com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
        com.dralanor.imageloader.ImageFlowBinder imageFlowBinder = mImageFlowBinder;
        ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.TvWatchOnDeviceOverlayDecorator overlayDecorator = mOverlayDecorator;
        ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder pagePlaceholder = mPagePlaceholder;
        // All button models start as null; if the decorator is null they stay null and the bind
        // helpers below receive null models.
        ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx overlayDecoratorRecordButton = null;
        com.dralanor.scratch.core.event.SCRATCHObservable overlayDecoratorPlayPauseButtonHint = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaSkipButton overlayDecoratorSkipBackButton = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx overlayDecoratorToggleClosedCaptioningButton = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx overlayDecoratorChannelUpButton = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx overlayDecoratorGuideButton = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx overlayDecoratorNextButton = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx overlayDecoratorPreviousButton = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx overlayDecoratorLastChannelButton = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaSkipButton overlayDecoratorSkipForwardButton = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx overlayDecoratorChannelDownButton = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx overlayDecoratorCollapseButton = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx overlayDecoratorInformationButton = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx overlayDecoratorPlayPauseButton = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx overlayDecoratorRestartButton = null;

        // Mask 0x2a is subscription manager, decorator or full invalidation. For example, a lone
        // image-flow binder change gives dirtyFlags 0x4, and 0x4 & 0x2a is 0, so no button model
        // is re-read.
        if ((dirtyFlags & 0x2aL) != 0) {



                if (overlayDecorator != null) {
                    // read overlayDecorator.nextButton()
                    overlayDecoratorNextButton = overlayDecorator.nextButton();
                    // read overlayDecorator.restartButton()
                    overlayDecoratorRestartButton = overlayDecorator.restartButton();
                    // read overlayDecorator.lastChannelButton()
                    overlayDecoratorLastChannelButton = overlayDecorator.lastChannelButton();
                    // read overlayDecorator.informationButton()
                    overlayDecoratorInformationButton = overlayDecorator.informationButton();
                    // read overlayDecorator.collapseButton()
                    overlayDecoratorCollapseButton = overlayDecorator.collapseButton();
                    // read overlayDecorator.recordButton()
                    overlayDecoratorRecordButton = overlayDecorator.recordButton();
                    // read overlayDecorator.channelUpButton()
                    overlayDecoratorChannelUpButton = overlayDecorator.channelUpButton();
                    // read overlayDecorator.toggleClosedCaptioningButton()
                    overlayDecoratorToggleClosedCaptioningButton = overlayDecorator.toggleClosedCaptioningButton();
                    // read overlayDecorator.playPauseButton()
                    overlayDecoratorPlayPauseButton = overlayDecorator.playPauseButton();
                    // read overlayDecorator.skipBackButton()
                    overlayDecoratorSkipBackButton = overlayDecorator.skipBackButton();
                    // read overlayDecorator.previousButton()
                    overlayDecoratorPreviousButton = overlayDecorator.previousButton();
                    // read overlayDecorator.skipForwardButton()
                    overlayDecoratorSkipForwardButton = overlayDecorator.skipForwardButton();
                    // read overlayDecorator.channelDownButton()
                    overlayDecoratorChannelDownButton = overlayDecorator.channelDownButton();
                    // read overlayDecorator.guideButton()
                    overlayDecoratorGuideButton = overlayDecorator.guideButton();
                }


                // The play/pause hint comes from the play/pause button model, so it is read only
                // when that model exists and otherwise stays null.
                if (overlayDecoratorPlayPauseButton != null) {
                    // read overlayDecorator.playPauseButton().hint()
                    overlayDecoratorPlayPauseButtonHint = overlayDecoratorPlayPauseButton.hint();
                }
        }
        // Same mask as the read step, so views are rebound exactly when their models were re-read;
        // the closed-captioning and play/pause buttons use the toggle helper, and the other
        // buttons use the plain one.
        if ((dirtyFlags & 0x2aL) != 0) {

            ca.evtara.fiberemote.tv.playback.overlay.TvOverlayRowPresenterKt.bindPlayerToggleMetaButtonEx(this.tvOverlayControlsCcButton, overlayDecoratorToggleClosedCaptioningButton, overlayDecorator, subscriptionManager);
            ca.evtara.fiberemote.tv.playback.overlay.TvOverlayRowPresenterKt.bindPlayerMetaButtonEx(this.tvOverlayControlsChannelDownButton, overlayDecoratorChannelDownButton, overlayDecorator, subscriptionManager);
            ca.evtara.fiberemote.tv.playback.overlay.TvOverlayRowPresenterKt.bindPlayerMetaButtonEx(this.tvOverlayControlsChannelUpButton, overlayDecoratorChannelUpButton, overlayDecorator, subscriptionManager);
            ca.evtara.fiberemote.tv.playback.overlay.TvOverlayRowPresenterKt.bindPlayerMetaButtonEx(this.tvOverlayControlsGuideButton, overlayDecoratorGuideButton, overlayDecorator, subscriptionManager);
            ca.evtara.fiberemote.tv.playback.overlay.TvOverlayRowPresenterKt.bindPlayerMetaButtonEx(this.tvOverlayControlsInfoButton, overlayDecoratorInformationButton, overlayDecorator, subscriptionManager);
            ca.evtara.fiberemote.tv.playback.overlay.TvOverlayRowPresenterKt.bindPlayerMetaButtonEx(this.tvOverlayControlsLastChannelButton, overlayDecoratorLastChannelButton, overlayDecorator, subscriptionManager);
            ca.evtara.fiberemote.tv.playback.overlay.TvOverlayRowPresenterKt.bindPlayerMetaButtonEx(this.tvOverlayControlsNextButton, overlayDecoratorNextButton, overlayDecorator, subscriptionManager);
            // tvOverlayControlsPipButton is bound to the decorator's collapse button model; no
            // model of the same name is read.
            ca.evtara.fiberemote.tv.playback.overlay.TvOverlayRowPresenterKt.bindPlayerMetaButtonEx(this.tvOverlayControlsPipButton, overlayDecoratorCollapseButton, overlayDecorator, subscriptionManager);
            ca.evtara.fiberemote.tv.playback.overlay.TvOverlayRowPresenterKt.bindPlayerToggleMetaButtonEx(this.tvOverlayControlsPlayPauseButton, overlayDecoratorPlayPauseButton, overlayDecorator, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.tvOverlayControlsPlayPauseButtonHint, overlayDecoratorPlayPauseButtonHint, subscriptionManager);
            ca.evtara.fiberemote.tv.playback.overlay.TvOverlayRowPresenterKt.bindPlayerMetaButtonEx(this.tvOverlayControlsPreviousButton, overlayDecoratorPreviousButton, overlayDecorator, subscriptionManager);
            ca.evtara.fiberemote.tv.playback.overlay.TvOverlayRowPresenterKt.bindPlayerMetaButtonEx(this.tvOverlayControlsRecButton, overlayDecoratorRecordButton, overlayDecorator, subscriptionManager);
            ca.evtara.fiberemote.tv.playback.overlay.TvOverlayRowPresenterKt.bindPlayerMetaButtonEx(this.tvOverlayControlsRestartButton, overlayDecoratorRestartButton, overlayDecorator, subscriptionManager);
            // The restart hint text is bound from the restart button model's labels, so it follows
            // the same model as the restart button above.
            ca.evtara.fiberemote.tv.playback.overlay.TvOverlayRowPresenterKt.bindPlayerMetaButtonExLabels(this.tvOverlayControlsRestartButtonHint, overlayDecoratorRestartButton, subscriptionManager);
            ca.evtara.fiberemote.tv.playback.overlay.TvOverlayRowPresenterKt.bindPlayerMetaButtonEx(this.tvOverlayControlsSkipBackButton, overlayDecoratorSkipBackButton, overlayDecorator, subscriptionManager);
            ca.evtara.fiberemote.tv.playback.overlay.TvOverlayRowPresenterKt.bindPlayerMetaButtonEx(this.tvOverlayControlsSkipForwardButton, overlayDecoratorSkipForwardButton, overlayDecorator, subscriptionManager);
        }
        // Mask 0x2e adds the image-flow binder bit because the three channel logos load images
        // through it; these helpers take the decorator itself rather than a button model.
        if ((dirtyFlags & 0x2eL) != 0) {

            ca.evtara.fiberemote.tv.playback.overlay.TvOverlayRowPresenterKt.bindChannelDownLogoImageFlow(this.tvOverlayControlsChannelDownButtonLogo, overlayDecorator, imageFlowBinder, subscriptionManager);
            ca.evtara.fiberemote.tv.playback.overlay.TvOverlayRowPresenterKt.bindChannelUpLogoImageFlow(this.tvOverlayControlsChannelUpButtonLogo, overlayDecorator, imageFlowBinder, subscriptionManager);
            ca.evtara.fiberemote.tv.playback.overlay.TvOverlayRowPresenterKt.bindLastChannelLogoImageFlow(this.tvOverlayControlsLastChannelButtonLogo, overlayDecorator, imageFlowBinder, subscriptionManager);
        }
        // Mask 0x32 ties the error button to the page placeholder and subscription manager; it
        // takes no decorator, so a decorator change alone skips it.
        if ((dirtyFlags & 0x32L) != 0) {

            ca.evtara.fiberemote.tv.playback.overlay.TvOverlayRowPresenterKt.bindPlayerMetaButtonEx(this.tvOverlayControlsErrorButton, pagePlaceholder, subscriptionManager);
        }
        // Only the decorator and subscription manager are forwarded to the progress bar, each on
        // its own bit, so changing one does not reset the other.
        if ((dirtyFlags & 0x28L) != 0) {

                this.tvOverlayControlsProgressBar.setOverlayDecorator(overlayDecorator);
        }
        if ((dirtyFlags & 0x22L) != 0) {

                this.tvOverlayControlsProgressBar.setSubscriptionManager(subscriptionManager);
        }
        // Runs the child's pending bindings now, after its variables were set above, so the
        // progress bar updates in the same pass as this row.
        executeBindingsOn(tvOverlayControlsProgressBar);
    }
}
