/*
 * Binds the collapsed playback panel to four variables and drives each view from an observable
 * through the MetaViewBinder helpers, passing the subscription manager along with every
 * observable. Each setter stores its value, sets one dirty bit under the instance lock and
 * requests a rebind. executeBindings snapshots and clears the bits, reads the observables it needs
 * from the two decorators, then rebinds only the views whose inputs changed. Bits are 0x1 media
 * information decorator, 0x2 accessible, 0x4 subscription manager, 0x8 player decorator and 0x10
 * full invalidation.
 */
package ca.evtara.fiberemote.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.accessibility.element.Accessible;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.media.player.decorator.MobileCollapsedMediaPlayerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.MediaInformationDecorator;
import ca.evtara.fiberemote.view.TintedImageView;
import ca.evtara.fiberemote.view.meta.MetaViewBinderImageViewKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderViewKt;
import ca.virginmobile.tv.android.BR;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class FragmentMobileCollapsedBindingImpl extends FragmentMobileCollapsedBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Background and artwork have ids but no bindings, so they are found by id and placed at
    // indices 7 and 8, after the bound views at 0 through 6.
    sViewsWithIds.put(R.id.background, 7);
    sViewsWithIds.put(R.id.artwork, 8);
  }

  @NonNull
  private final TintedImageView mboundView3;

  @NonNull
  private final FrameLayout mboundView0;

  /**
   * Starts with all bits set; the constructor's invalidateAll replaces it with 16 before any
   * binding pass.
   */
  private long mDirtyFlags = -1L;

  public FragmentMobileCollapsedBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The count of 9 must exceed the highest index, 8, read by the private constructor.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private FragmentMobileCollapsedBindingImpl(
      DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root,     0
        , (ca.evtara.fiberemote.view.ActivityIndicator) bindings[2]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.TextView) bindings[4]
        , (androidx.cardview.widget.CardView) bindings[1]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        );
    // Tags are cleared only on views bound below; background and artwork, found by id, are
    // skipped.
    this.activityIndicator.setTag(null);
    this.channelInformation.setTag(null);
    this.collapsedPlaybackPanel.setTag(null);
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView3 = (ca.evtara.fiberemote.view.TintedImageView) bindings[3];
    this.mboundView3.setTag(null);
    this.serieTitle.setTag(null);
    this.timeRemaining.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 16 is 0x10, which lies inside every mask in executeBindings (0x15, 0x1c, 0x16), so a full
      // invalidation rebinds all views.
      mDirtyFlags = 16L;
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
    boolean variableSet = true;
    if (BR.mediaInformationDecorator == variableId) {
      setMediaInformationDecorator((MediaInformationDecorator) variable);
    }
    else if (BR.accessible == variableId) {
      setAccessible((Accessible) variable);
    }
    else if (BR.subscriptionManager == variableId) {
      setSubscriptionManager((SCRATCHSubscriptionManager) variable);
    }
    else if (BR.decorator == variableId) {
      setDecorator((MobileCollapsedMediaPlayerDecorator) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setMediaInformationDecorator(
      @Nullable MediaInformationDecorator MediaInformationDecorator) {
    this.mMediaInformationDecorator = MediaInformationDecorator;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(14);
    super.requestRebind();
  }

  @Override
  public void setAccessible(@Nullable Accessible Accessible) {
    this.mAccessible = Accessible;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public void setSubscriptionManager(
      @Nullable SCRATCHSubscriptionManager SCRATCHSubscriptionManager) {
    this.mSubscriptionManager = SCRATCHSubscriptionManager;
    synchronized(this) {
      // Bit 0x4 is in all three masks, so a new manager alone rebinds every view with it.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(27);
    super.requestRebind();
  }

  @Override
  public void setDecorator(@Nullable MobileCollapsedMediaPlayerDecorator MobileCollapsedMediaPlayerDecorator) {
    this.mDecorator = MobileCollapsedMediaPlayerDecorator;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No local fields are observed (count 0), so this never asks for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // The snapshot and clear share one lock, so setters running during binding leave their bits
      // for the next pass.
      mDirtyFlags = 0;
    }
    ca.evtara.fiberemote.core.ui.dynamic.item.MediaInformationDecorator mediaInformationDecorator = mMediaInformationDecorator;
    ca.evtara.fiberemote.core.accessibility.element.Accessible accessible = mAccessible;
    com.dralanor.scratch.core.event.SCRATCHSubscriptionManager subscriptionManager = mSubscriptionManager;
    ca.evtara.fiberemote.core.media.player.decorator.MobileCollapsedMediaPlayerDecorator decorator = mDecorator;
    SCRATCHObservable<MetaImage.Image> decoratorStateIcon = null;
    SCRATCHObservable<String> decoratorTitleString = null;
    SCRATCHObservable<String> decoratorFooterString = null;
    SCRATCHObservable<String> decoratorHeaderString = null;
    SCRATCHObservable<Boolean> decoratorShowActivityIndicator = null;

    // 0x15 is 0x10|0x4|0x1: invalidation, subscription manager or media information decorator. If
    // that decorator is null, its four observables stay null and null is passed to the binders.
    if ((dirtyFlags & 0x15L) != 0) {
      if (mediaInformationDecorator != null) {
        // read mediaInformationDecorator.title
        decoratorTitleString = mediaInformationDecorator.title();
        // read mediaInformationDecorator.footer
        decoratorFooterString = mediaInformationDecorator.footer();
        // read mediaInformationDecorator.header
        decoratorHeaderString = mediaInformationDecorator.header();
        // read mediaInformationDecorator.stateIcon
        decoratorStateIcon = mediaInformationDecorator.stateIcon();
      }
    }
    // 0x1c is 0x10|0x8|0x4: invalidation, subscription manager or the player decorator; a null
    // decorator leaves the indicator observable null.
    if ((dirtyFlags & 0x1cL) != 0) {
      if (decorator != null) {
        // read decorator.showActivityIndicator
        decoratorShowActivityIndicator = decorator.showActivityIndicator();
      }
    }
    if ((dirtyFlags & 0x1cL) != 0) {
      MetaViewBinderViewKt.bind(this.activityIndicator, decoratorShowActivityIndicator, subscriptionManager);
    }
    // 0x16 is 0x10|0x4|0x2; e.g. setAccessible alone gives 0x2, and 0x2 & 0x15 = 0, 0x2 & 0x1c =
    // 0, 0x2 & 0x16 = 0x2, so only the playback panel is rebound.
    if ((dirtyFlags & 0x16L) != 0) {
      MetaViewBinderViewKt.bind(this.collapsedPlaybackPanel, accessible, subscriptionManager);
    }
    // Header feeds channelInformation, state icon the tinted image at index 3, title serieTitle
    // and footer timeRemaining.
    if ((dirtyFlags & 0x15L) != 0) {
      MetaViewBinderTextViewKt.bind(this.channelInformation, decoratorHeaderString, subscriptionManager);
      MetaViewBinderImageViewKt.bind(this.mboundView3, decoratorStateIcon, subscriptionManager);
      MetaViewBinderTextViewKt.bind(this.serieTitle, decoratorTitleString, subscriptionManager);
      MetaViewBinderTextViewKt.bind(this.timeRemaining, decoratorFooterString, subscriptionManager);
    }
  }
}
