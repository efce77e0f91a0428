/*
 * Defines the header binding's shape: six header views held as final fields and two variables, a
 * subscription manager and a decorator. A concrete binding implements their setters. Parent card
 * bindings hold the header by this type and pass it the decorator.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.card.mobile.MobileCardDecorator2;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class FragmentCard2HeaderBinding extends ViewDataBinding {
  @NonNull
  public final View cardHeaderBackground;

  @NonNull
  public final TextView cardHeaderTitle;

  @NonNull
  public final ConstraintLayout fragmentCard2Header;

  @NonNull
  public final ImageButton headerButtonBack;

  @NonNull
  public final ImageButton headerButtonClose;

  @NonNull
  public final ImageButton headerButtonPlayOn;

  /**
   * Set through setSubscriptionManager. The implementation reads it when binding the title and the
   * play-on button.
   */
  protected SCRATCHSubscriptionManager mSubscriptionManager;

  /**
   * Set through setDecorator. The implementation reads its summary title and play-on button.
   */
  protected MobileCardDecorator2 mDecorator;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks. The view arguments
   * come from the subclass's mapped bindings array.
   */
  protected FragmentCard2HeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View cardHeaderBackground, TextView cardHeaderTitle, ConstraintLayout fragmentCard2Header,
      ImageButton headerButtonBack, ImageButton headerButtonClose, ImageButton headerButtonPlayOn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardHeaderBackground = cardHeaderBackground;
    this.cardHeaderTitle = cardHeaderTitle;
    this.fragmentCard2Header = fragmentCard2Header;
    this.headerButtonBack = headerButtonBack;
    this.headerButtonClose = headerButtonClose;
    this.headerButtonPlayOn = headerButtonPlayOn;
  }

  /**
   * The implementation in this package stores the value and schedules a rebind instead of updating
   * the views at once.
   */
  public abstract void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager subscriptionManager);

  public abstract void setDecorator(@Nullable MobileCardDecorator2 decorator);
}
