/*
 * Declares the views and bindable values shared by the recording card layouts, so callers can hold
 * either width variant through one type. The constructor only stores the views it is handed. The
 * three setters are implemented by the variants, which save each value into the matching protected
 * field and schedule a rebind that reads those fields.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.card.RecordingCardFragment;
import ca.evtara.fiberemote.core.card.RecordingCard;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class FragmentCardRecordingBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout backContainer;
  @NonNull
  public final ImageView cardImageBackground;
  @NonNull
  public final View cardRecordingContainer;
  @NonNull
  public final TextView cardRecordingFooter;
  @NonNull
  public final LinearLayout cardRecordingRoot;
  @NonNull
  public final FrameLayout closeContainer;
  @NonNull
  public final CardRippleBinding headerButtonBack;
  @NonNull
  public final CardRippleBinding headerButtonClose;
  @NonNull
  public final LinearLayout headerWithContent;

  /**
   * _localFieldCount goes straight to ViewDataBinding; each view argument is kept unchanged as a
   * public final field for direct access.
   */
  protected FragmentCardRecordingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout backContainer, ImageView cardImageBackground,
      View cardRecordingContainer, TextView cardRecordingFooter, LinearLayout cardRecordingRoot,
      FrameLayout closeContainer, CardRippleBinding headerButtonBack,
      CardRippleBinding headerButtonClose, LinearLayout headerWithContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backContainer = backContainer;
    this.cardImageBackground = cardImageBackground;
    this.cardRecordingContainer = cardRecordingContainer;
    this.cardRecordingFooter = cardRecordingFooter;
    this.cardRecordingRoot = cardRecordingRoot;
    this.closeContainer = closeContainer;
    this.headerButtonBack = headerButtonBack;
    this.headerButtonClose = headerButtonClose;
    this.headerWithContent = headerWithContent;
  }

  /**
   * Implementations store the card in mRecordingCard; its footer, radio groups and action buttons
   * are read from it on the next binding pass.
   */
  public abstract void setRecordingCard(@Nullable RecordingCard recordingCard);

  /**
   * Implementations store the fragment, which is passed to the radio group and action button
   * binders.
   */
  public abstract void setRecordingCardFragment(@Nullable RecordingCardFragment recordingCardFragment);

  /**
   * Implementations store the manager, which is handed to the footer and action button binders.
   */
  public abstract void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager subscriptionManager);

  /**
   * Holds the last values given to the setters; the variants read them during each binding pass.
   */
  protected RecordingCard mRecordingCard;

  protected RecordingCardFragment mRecordingCardFragment;

  protected SCRATCHSubscriptionManager mSubscriptionManager;
}
