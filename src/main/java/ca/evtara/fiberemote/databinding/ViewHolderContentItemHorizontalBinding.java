/*
 * Holds typed references to the 16 views of a horizontal content item cell: artwork, background,
 * channel logo pieces, marker, overlay gradient, progress bar, selection border and text
 * containers. The constructor stores each view it receives and hands the component, root and local
 * field count to the data binding base class. It declares no binding variables, so it carries view
 * references only.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class ViewHolderContentItemHorizontalBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final android.widget.ImageView artwork;
  @NonNull
  public final androidx.cardview.widget.CardView artworkContainer;
  @NonNull
  public final android.widget.ImageView background;
  /**
   * cellTextsContainer and textsContainer are separate LinearLayouts, each filled from its own id.
   */
  @NonNull
  public final android.widget.LinearLayout cellTextsContainer;
  @NonNull
  public final ca.evtara.fiberemote.view.ElevationImageView channelLogoArtwork;
  @NonNull
  public final android.widget.ImageView channelLogoBackground;
  /**
   * This is a ConstraintLayout Group, so a visibility set on it applies to every channel logo view
   * it references.
   */
  @NonNull
  public final androidx.constraintlayout.widget.Group channelLogoGroup;
  @NonNull
  public final android.widget.TextView channelLogoText;
  @NonNull
  public final android.widget.ImageView marker;
  @NonNull
  public final android.widget.ImageView overlayGradient;
  /**
   * The progress bar is only exposed here, and code that holds the binding drives it directly.
   */
  @NonNull
  public final android.widget.ProgressBar progress;
  @NonNull
  public final android.widget.FrameLayout selectedBorder;
  @NonNull
  public final android.widget.TextView textMarker;
  @NonNull
  public final android.widget.TextView textPlaceholder;
  @NonNull
  public final android.widget.LinearLayout textsContainer;
  /**
   * This is the root container of the layout, and the shown subclass fills it from slot 0.
   */
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout viewHolderContentItem;

  protected ViewHolderContentItemHorizontalBinding(Object _bindingComponent, View _root,
      int _localFieldCount, android.widget.ImageView artwork,
      androidx.cardview.widget.CardView artworkContainer, android.widget.ImageView background,
      android.widget.LinearLayout cellTextsContainer,
      ca.evtara.fiberemote.view.ElevationImageView channelLogoArtwork,
      android.widget.ImageView channelLogoBackground, androidx.constraintlayout.widget.Group channelLogoGroup,
      android.widget.TextView channelLogoText, android.widget.ImageView marker,
      android.widget.ImageView overlayGradient, android.widget.ProgressBar progress,
      android.widget.FrameLayout selectedBorder, android.widget.TextView textMarker,
      android.widget.TextView textPlaceholder, android.widget.LinearLayout textsContainer,
      androidx.constraintlayout.widget.ConstraintLayout viewHolderContentItem) {
    // The shown subclass passes 0 local fields, which fits the absence of binding variables.
    super(_bindingComponent, _root, _localFieldCount);
    this.artwork = artwork;
    this.artworkContainer = artworkContainer;
    this.background = background;
    this.cellTextsContainer = cellTextsContainer;
    this.channelLogoArtwork = channelLogoArtwork;
    this.channelLogoBackground = channelLogoBackground;
    this.channelLogoGroup = channelLogoGroup;
    this.channelLogoText = channelLogoText;
    this.marker = marker;
    this.overlayGradient = overlayGradient;
    this.progress = progress;
    this.selectedBorder = selectedBorder;
    this.textMarker = textMarker;
    this.textPlaceholder = textPlaceholder;
    this.textsContainer = textsContainer;
    this.viewHolderContentItem = viewHolderContentItem;
  }
}
