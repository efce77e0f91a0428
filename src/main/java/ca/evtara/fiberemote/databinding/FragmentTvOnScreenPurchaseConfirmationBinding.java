/*
 * Declares the typed view handles and the three bindable variables for the on-screen purchase
 * confirmation layout. A subclass passes the views to the constructor and implements the setters,
 * which store into the protected fields; the getters here only return those fields. The view
 * handles are final and set once, while the variable fields start null until a setter runs.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepConfirmationViewModel;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import io.noties.markwon.AbstractMarkwonPlugin;

public abstract class FragmentTvOnScreenPurchaseConfirmationBinding extends ViewDataBinding {
  @NonNull
  public final FragmentTvOnScreenPurchaseFooterBinding footer;

  @NonNull
  public final TextView offerAdded;

  @NonNull
  public final TextView offerMessageBody;

  @NonNull
  public final ScrollView offerMessageScrollView;

  @NonNull
  public final TextView offerMessageTitle;

  @NonNull
  public final LinearLayout offerPaneDescription;

  @NonNull
  public final TextView offerPayments;

  @NonNull
  public final TextView offerPrice;

  @NonNull
  public final TextView offerTitle;

  @NonNull
  public final ImageView offerTitleImage;

  /**
   * The three protected fields hold the last values given to the setters, are read back during
   * binding, and are null until first set.
   */
  protected OnScreenPurchaseStepConfirmationViewModel mStepViewModel;

  protected SCRATCHSubscriptionManager mSubscriptionManager;

  protected AbstractMarkwonPlugin mMarkdownThemedPlugin;

  /**
   * The view arguments are stored in the order given, and _localFieldCount is passed straight to
   * ViewDataBinding.
   */
  protected FragmentTvOnScreenPurchaseConfirmationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FragmentTvOnScreenPurchaseFooterBinding footer, TextView offerAdded,
      TextView offerMessageBody, ScrollView offerMessageScrollView, TextView offerMessageTitle,
      LinearLayout offerPaneDescription, TextView offerPayments, TextView offerPrice,
      TextView offerTitle, ImageView offerTitleImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.footer = footer;
    this.offerAdded = offerAdded;
    this.offerMessageBody = offerMessageBody;
    this.offerMessageScrollView = offerMessageScrollView;
    this.offerMessageTitle = offerMessageTitle;
    this.offerPaneDescription = offerPaneDescription;
    this.offerPayments = offerPayments;
    this.offerPrice = offerPrice;
    this.offerTitle = offerTitle;
    this.offerTitleImage = offerTitleImage;
  }

  public abstract void setStepViewModel(@Nullable OnScreenPurchaseStepConfirmationViewModel stepViewModel);

  @Nullable
  public OnScreenPurchaseStepConfirmationViewModel getStepViewModel() {
    return mStepViewModel;
  }

  public abstract void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager subscriptionManager);

  @Nullable
  public SCRATCHSubscriptionManager getSubscriptionManager() {
    return mSubscriptionManager;
  }

  /**
   * The plugin is used together with the view model's message body label when the markdown body is
   * rendered.
   */
  public abstract void setMarkdownThemedPlugin(@Nullable AbstractMarkwonPlugin markdownThemedPlugin);

  @Nullable
  public AbstractMarkwonPlugin getMarkdownThemedPlugin() {
    return mMarkdownThemedPlugin;
  }
}
