/*
 * Binds the on-screen purchase error layout, which has a title, a markdown message, an image and
 * an exit button, to an error step view model, a subscription manager and a markdown plugin. It
 * has no included layouts and no id-only views, so the static tables are null and nothing is
 * passed on to a child binding. Setters OR bits into mDirtyFlags (0x1 view model, 0x2 subscription
 * manager, 0x4 plugin, 0x8 invalidate all) and request a rebind. executeBindings takes the bits
 * and binds again only the views whose inputs changed.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentTvOnScreenPurchaseErrorBindingImpl extends FragmentTvOnScreenPurchaseErrorBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // With both tables null, every slot that mapBindings fills is a view bound here.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentTvOnScreenPurchaseErrorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot layout: 0 is the root ConstraintLayout, 1 is messageImage, 2 is title, 3 is message
        // and 4 is exitBtn.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentTvOnScreenPurchaseErrorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No local fields are observed; the flag mapping has no child entry, unlike the two
        // purchase bindings that include a footer.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.exitBtn.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.message.setTag(null);
        this.messageImage.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is inside both masks below (0xf and 0xb), so every view is bound on the next
                // pass.
                mDirtyFlags = 0x8L;
        }
        // There is no child binding here, so only this binding is invalidated.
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
        boolean variableSet = true;
        // 26: stepViewModel, 27: subscriptionManager, 13: markdownThemedPlugin
        if (26 == variableId) {
            setStepViewModel((ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepErrorViewModel) variable);
        }
        else if (27 == variableId) {
            setSubscriptionManager((com.dralanor.scratch.core.event.SCRATCHSubscriptionManager) variable);
        }
        else if (13 == variableId) {
            setMarkdownThemedPlugin((io.noties.markwon.AbstractMarkwonPlugin) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setStepViewModel(@Nullable ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepErrorViewModel StepViewModel) {
        this.mStepViewModel = StepViewModel;
        synchronized(this) {
            // The bit values differ from the other two purchase bindings: with no footer slot, the
            // view model is bit 0x1 here.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    public void setSubscriptionManager(@Nullable com.dralanor.scratch.core.event.SCRATCHSubscriptionManager SubscriptionManager) {
        this.mSubscriptionManager = SubscriptionManager;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    public void setMarkdownThemedPlugin(@Nullable io.noties.markwon.AbstractMarkwonPlugin MarkdownThemedPlugin) {
        this.mMarkdownThemedPlugin = MarkdownThemedPlugin;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false; only the setters mark bindings dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock keeps changes that arrive during this pass for
            // the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepErrorViewModel stepViewModel = mStepViewModel;
        com.dralanor.scratch.core.event.SCRATCHObservable<ca.evtara.fiberemote.core.dynamic.ui.MetaImage.Image> messageImage = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaButton cancelButton = null;
        io.noties.markwon.AbstractMarkwonPlugin markdownThemedPlugin = mMarkdownThemedPlugin;
        ca.evtara.fiberemote.core.dynamic.ui.MetaMarkdownLabel descriptionLabel = null;
        ca.evtara.fiberemote.core.dynamic.ui.MetaLabel titleLabel = null;
        com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;

        // 0xf includes the plugin bit, because the markdown description is the one value that
        // depends on the plugin.
        if ((dirtyFlags & 0xfL) != 0) {



                if (stepViewModel != null) {
                    // read stepViewModel.descriptionLabel()
                    descriptionLabel = stepViewModel.descriptionLabel();
                }
        }
        // 0xb leaves out the plugin: setMarkdownThemedPlugin alone leaves 0x4, and 0x4 & 0xb is 0,
        // so the image, button and title are neither read nor bound.
        if ((dirtyFlags & 0xbL) != 0) {



                if (stepViewModel != null) {
                    // read stepViewModel.messageImage()
                    messageImage = stepViewModel.messageImage();
                    // read stepViewModel.cancelButton()
                    cancelButton = stepViewModel.cancelButton();
                    // read stepViewModel.titleLabel()
                    titleLabel = stepViewModel.titleLabel();
                }
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // The exit button is driven by the view model's cancel button through the button
            // binder; a null view model passes null.
            ca.evtara.fiberemote.view.meta.MetaViewBinderButtonKt.bind(this.exitBtn, cancelButton, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderImageViewKt.bind(this.messageImage, messageImage, subscriptionManager);
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bind(this.title, titleLabel, subscriptionManager);
        }
        if ((dirtyFlags & 0xfL) != 0) {

            // This is the last step of the pass, since there is no child binding to run
            // afterwards.
            ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt.bindMetaMarkdownLabel(this.message, descriptionLabel, markdownThemedPlugin, subscriptionManager);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: stepViewModel
        0x2L: subscriptionManager
        0x4L: markdownThemedPlugin
        0x8L: invalidate all
    */
}
