/*
 * Declares the view handles and the three bindable variables for the on-screen purchase error
 * layout: an exit button, a title, a message and an image. A subclass supplies the views and
 * implements the setters, which store into the protected fields; the getters only return those
 * fields.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepErrorViewModel;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import io.noties.markwon.AbstractMarkwonPlugin;

public abstract class FragmentTvOnScreenPurchaseErrorBinding extends ViewDataBinding {
  @NonNull
  public final Button exitBtn;

  @NonNull
  public final TextView message;

  @NonNull
  public final ImageView messageImage;

  @NonNull
  public final TextView title;

  /**
   * These fields are set by the subclass setters, read during binding, and null until first set.
   */
  protected OnScreenPurchaseStepErrorViewModel mStepViewModel;

  protected SCRATCHSubscriptionManager mSubscriptionManager;

  protected AbstractMarkwonPlugin mMarkdownThemedPlugin;

  /**
   * The four views are stored in the order given, and there is no included layout to pass.
   */
  protected FragmentTvOnScreenPurchaseErrorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button exitBtn, TextView message, ImageView messageImage,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.exitBtn = exitBtn;
    this.message = message;
    this.messageImage = messageImage;
    this.title = title;
  }

  public abstract void setStepViewModel(@Nullable OnScreenPurchaseStepErrorViewModel stepViewModel);

  @Nullable
  public OnScreenPurchaseStepErrorViewModel getStepViewModel() {
    return mStepViewModel;
  }

  public abstract void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager subscriptionManager);

  @Nullable
  public SCRATCHSubscriptionManager getSubscriptionManager() {
    return mSubscriptionManager;
  }

  public abstract void setMarkdownThemedPlugin(@Nullable AbstractMarkwonPlugin markdownThemedPlugin);

  @Nullable
  public AbstractMarkwonPlugin getMarkdownThemedPlugin() {
    return mMarkdownThemedPlugin;
  }
}
