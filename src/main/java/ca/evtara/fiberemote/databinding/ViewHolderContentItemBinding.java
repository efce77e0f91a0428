/*
 * Holds typed references to the 21 views of a content item cell layout: artwork, background, badge
 * pieces, channel logo pieces, marker, progress bar, selection border and text views. It also
 * holds three protected binding variables. The constructor only stores the views it is given and
 * hands the component, root and local field count to the data binding base class. The subclass
 * keeps the subscription manager, content item and list-layout flag in the protected fields and
 * reads them when it binds.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class ViewHolderContentItemBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final android.widget.ImageView artwork;
  @NonNull
  public final androidx.cardview.widget.CardView artworkContainer;
  @NonNull
  public final android.widget.ImageView background;
  @NonNull
  public final android.widget.ImageView badgeArtwork;
  @NonNull
  public final android.widget.ImageView badgeBackground;
  /**
   * This is a ConstraintLayout Group, so a visibility set on it applies to every view it
   * references.
   */
  @NonNull
  public final androidx.constraintlayout.widget.Group badgeGroup;
  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView badgePlaceholder;
  @NonNull
  public final android.widget.LinearLayout cellTextsContainer;
  @NonNull
  public final ca.evtara.fiberemote.view.ElevationImageView channelLogoArtwork;
  @NonNull
  public final android.widget.ImageView channelLogoBackground;
  /**
   * This is also a ConstraintLayout Group, which lets the channel logo views it references be
   * shown or hidden together.
   */
  @NonNull
  public final androidx.constraintlayout.widget.Group channelLogoGroup;
  /**
   * A Barrier draws nothing. It positions itself against the edge of the views it references.
   */
  @NonNull
  public final androidx.constraintlayout.widget.Barrier channelLogoProviderBarrier;
  @NonNull
  public final android.widget.Space channelLogoSpacer;
  @NonNull
  public final android.widget.TextView channelLogoText;
  @NonNull
  public final android.widget.ImageView marker;
  @NonNull
  public final android.widget.ImageView overlayGradient;
  @NonNull
  public final android.widget.ProgressBar progress;
  @NonNull
  public final android.widget.FrameLayout selectedBorder;
  @NonNull
  public final android.widget.TextView textMarker;
  @NonNull
  public final android.widget.TextView textPlaceholder;
  /**
   * This is the root container of the layout, and the shown subclass fills it from slot 0 of its
   * bindings array.
   */
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout viewHolderContentItem;
  /**
   * setSubscriptionManager in the subclass writes this field, and executeBindings passes it to
   * each view binder. It may be null.
   */
  protected SCRATCHSubscriptionManager mSubscriptionManager;
  /**
   * The marker and progress observables are read from this item. When it is null, the binders
   * receive null observables.
   */
  protected ContentItem mContentItem;
  /**
   * A change to this flag reruns only the marker binding, not the progress binding. As a plain
   * boolean it is false until it is set.
   */
  protected boolean mIsListLayout;

  protected ViewHolderContentItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView artwork, androidx.cardview.widget.CardView artworkContainer,
      android.widget.ImageView background, android.widget.ImageView badgeArtwork,
      android.widget.ImageView badgeBackground, androidx.constraintlayout.widget.Group badgeGroup,
      androidx.appcompat.widget.AppCompatTextView badgePlaceholder,
      android.widget.LinearLayout cellTextsContainer,
      ca.evtara.fiberemote.view.ElevationImageView channelLogoArtwork,
      android.widget.ImageView channelLogoBackground, androidx.constraintlayout.widget.Group channelLogoGroup,
      androidx.constraintlayout.widget.Barrier channelLogoProviderBarrier,
      android.widget.Space channelLogoSpacer, android.widget.TextView channelLogoText,
      android.widget.ImageView marker, android.widget.ImageView overlayGradient,
      android.widget.ProgressBar progress, android.widget.FrameLayout selectedBorder,
      android.widget.TextView textMarker, android.widget.TextView textPlaceholder,
      androidx.constraintlayout.widget.ConstraintLayout viewHolderContentItem) {
    // The shown subclass passes 0 local fields, and its onFieldChange always returns false.
    super(_bindingComponent, _root, _localFieldCount);
    this.artwork = artwork;
    this.artworkContainer = artworkContainer;
    this.background = background;
    this.badgeArtwork = badgeArtwork;
    this.badgeBackground = badgeBackground;
    this.badgeGroup = badgeGroup;
    this.badgePlaceholder = badgePlaceholder;
    this.cellTextsContainer = cellTextsContainer;
    this.channelLogoArtwork = channelLogoArtwork;
    this.channelLogoBackground = channelLogoBackground;
    this.channelLogoGroup = channelLogoGroup;
    this.channelLogoProviderBarrier = channelLogoProviderBarrier;
    this.channelLogoSpacer = channelLogoSpacer;
    this.channelLogoText = channelLogoText;
    this.marker = marker;
    this.overlayGradient = overlayGradient;
    this.progress = progress;
    this.selectedBorder = selectedBorder;
    this.textMarker = textMarker;
    this.textPlaceholder = textPlaceholder;
    this.viewHolderContentItem = viewHolderContentItem;
  }
}
