/*
 * Holds typed references to the 16 views of a list-style content item cell, together with three
 * protected binding variables. The views include a button with a second progress bar, a cell
 * marker, a states container and channel logo pieces. The constructor stores each view it is given
 * and passes the component, root and local field count to the data binding base class.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class ViewHolderContentItemListBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final android.widget.ImageView artwork;
  @NonNull
  public final androidx.cardview.widget.CardView artworkContainer;
  @NonNull
  public final android.widget.ImageView background;
  @NonNull
  public final ca.evtara.fiberemote.view.TintedStateButton button;
  /**
   * This is a second ProgressBar, separate from the progress field.
   */
  @NonNull
  public final android.widget.ProgressBar buttonProgress;
  @NonNull
  public final android.widget.ImageView cellMarker;
  @NonNull
  public final android.widget.LinearLayout cellTextsContainer;
  @NonNull
  public final android.widget.ImageView channelLogoArtwork;
  @NonNull
  public final android.widget.ImageView channelLogoBackground;
  /**
   * This is a ConstraintLayout Group, so a visibility set on it applies to all the channel logo
   * views it references.
   */
  @NonNull
  public final androidx.constraintlayout.widget.Group channelLogoGroup;
  @NonNull
  public final android.widget.TextView channelLogoText;
  @NonNull
  public final android.widget.ImageView marker;
  @NonNull
  public final android.widget.ProgressBar progress;
  /**
   * statesContainer and viewHolderContentItem are both ConstraintLayouts, but only
   * viewHolderContentItem is named like the root.
   */
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout statesContainer;
  @NonNull
  public final android.widget.TextView textPlaceholder;
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout viewHolderContentItem;
  /**
   * These three variables have the same types as those in the grid content item binding. Nothing
   * in this class reads or writes them, so a subclass must store and use them.
   */
  protected SCRATCHSubscriptionManager mSubscriptionManager;
  protected ContentItem mContentItem;
  /**
   * As a plain boolean, this is false until it is set.
   */
  protected boolean mIsListLayout;

  protected ViewHolderContentItemListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, android.widget.ImageView artwork,
      androidx.cardview.widget.CardView artworkContainer, android.widget.ImageView background,
      ca.evtara.fiberemote.view.TintedStateButton button,
      android.widget.ProgressBar buttonProgress, android.widget.ImageView cellMarker,
      android.widget.LinearLayout cellTextsContainer,
      android.widget.ImageView channelLogoArtwork, android.widget.ImageView channelLogoBackground,
      androidx.constraintlayout.widget.Group channelLogoGroup, android.widget.TextView channelLogoText,
      android.widget.ImageView marker, android.widget.ProgressBar progress,
      androidx.constraintlayout.widget.ConstraintLayout statesContainer,
      android.widget.TextView textPlaceholder,
      androidx.constraintlayout.widget.ConstraintLayout viewHolderContentItem) {
    // Views are stored exactly as they are passed, with no checks, so the NonNull annotations on
    // the fields hold only if the caller passes real views.
    super(_bindingComponent, _root, _localFieldCount);
    this.artwork = artwork;
    this.artworkContainer = artworkContainer;
    this.background = background;
    this.button = button;
    this.buttonProgress = buttonProgress;
    this.cellMarker = cellMarker;
    this.cellTextsContainer = cellTextsContainer;
    this.channelLogoArtwork = channelLogoArtwork;
    this.channelLogoBackground = channelLogoBackground;
    this.channelLogoGroup = channelLogoGroup;
    this.channelLogoText = channelLogoText;
    this.marker = marker;
    this.progress = progress;
    this.statesContainer = statesContainer;
    this.textPlaceholder = textPlaceholder;
    this.viewHolderContentItem = viewHolderContentItem;
  }
}
