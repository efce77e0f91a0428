/*
 * Declares the binding type for a card fragment. It exposes the artwork, background, gradients,
 * recycler view, a nested header binding and a card container. It holds five variables
 * (can-go-back flag, decorator, image flow binder, navigation service and subscription manager),
 * each set through an abstract setter that subclasses implement.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ca.evtara.fiberemote.core.card.mobile.MobileCardDecorator2;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.view.CardView;

import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class FragmentCard2Binding extends ViewDataBinding {
  @NonNull
  public final ImageView cardArtwork;

  @NonNull
  public final View cardBackground;

  /**
   * This is the only view field marked nullable, so callers must check it before use.
   */
  @Nullable
  public final CardView cardContainer;

  /**
   * A nested binding for the header, not a plain view.
   */
  @NonNull
  public final FragmentCard2HeaderBinding cardHeader;

  @NonNull
  public final View gradient;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView topGradient;

  /**
   * A boxed Boolean, so it can be null as well as true or false.
   */
  protected Boolean mCanGoBack;

  protected MobileCardDecorator2 mDecorator;

  protected ImageFlowBinder mImageFlowBinder;

  protected NavigationService mNavigationService;

  protected SCRATCHSubscriptionManager mSubscriptionManager;

  /**
   * The subclass passes every view already cast, in this parameter order.
   */
  protected FragmentCard2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView cardArtwork, View cardBackground, CardView cardContainer,
      FragmentCard2HeaderBinding cardHeader, View gradient, RecyclerView recyclerView,
      ImageView topGradient) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardArtwork = cardArtwork;
    this.cardBackground = cardBackground;
    this.cardContainer = cardContainer;
    this.cardHeader = cardHeader;
    this.gradient = gradient;
    this.recyclerView = recyclerView;
    this.topGradient = topGradient;
  }

  public abstract void setCanGoBack(@Nullable Boolean canGoBack);

  public abstract void setDecorator(@Nullable MobileCardDecorator2 decorator);

  public abstract void setImageFlowBinder(@Nullable ImageFlowBinder imageFlowBinder);

  public abstract void setNavigationService(@Nullable NavigationService navigationService);

  public abstract void setSubscriptionManager(@Nullable
      SCRATCHSubscriptionManager subscriptionManager);
}
