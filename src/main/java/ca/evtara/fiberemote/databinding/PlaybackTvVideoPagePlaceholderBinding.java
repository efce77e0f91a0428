/*
 * Holds typed references to the views of a placeholder page: a title, description, hint, image,
 * background artwork, an app-channel title and button, and a QR code image inside its container.
 * inflate adds the layout directly into a required parent and then binds against that parent. bind
 * can also be called on any view tree that is already inflated. bind looks up each view by ID in a
 * fixed order and throws at the first one that is absent, so a constructed instance has every
 * field non-null.
 */
package ca.evtara.fiberemote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import ca.virginmobile.tv.android.R;

public final class PlaybackTvVideoPagePlaceholderBinding {
  /**
   * The view the lookups were made against; when created through inflate this is the caller's
   * parent, not a new root made by the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Button appChannelPagePlaceholderButton;

  @NonNull
  public final TextView appChannelpagePlaceholderTitle;

  @NonNull
  public final ImageView backgroundArtwork;

  @NonNull
  public final TextView pagePlaceholderDescription;

  @NonNull
  public final TextView pagePlaceholderHint;

  @NonNull
  public final ImageView pagePlaceholderImage;

  @NonNull
  public final TextView pagePlaceholderTitle;

  @NonNull
  public final LinearLayout qrCodeContainer;

  @NonNull
  public final ImageView qrCodeImage;

  /**
   * Private so that instances come only from bind, which has already checked that every view was
   * found.
   */
  private PlaybackTvVideoPagePlaceholderBinding(@NonNull View rootView,
      @NonNull Button appChannelPagePlaceholderButton,
      @NonNull TextView appChannelpagePlaceholderTitle, @NonNull ImageView backgroundArtwork,
      @NonNull TextView pagePlaceholderDescription, @NonNull TextView pagePlaceholderHint,
      @NonNull ImageView pagePlaceholderImage, @NonNull TextView pagePlaceholderTitle,
      @NonNull LinearLayout qrCodeContainer, @NonNull ImageView qrCodeImage) {
    this.rootView = rootView;
    this.appChannelPagePlaceholderButton = appChannelPagePlaceholderButton;
    this.appChannelpagePlaceholderTitle = appChannelpagePlaceholderTitle;
    this.backgroundArtwork = backgroundArtwork;
    this.pagePlaceholderDescription = pagePlaceholderDescription;
    this.pagePlaceholderHint = pagePlaceholderHint;
    this.pagePlaceholderImage = pagePlaceholderImage;
    this.pagePlaceholderTitle = pagePlaceholderTitle;
    this.qrCodeContainer = qrCodeContainer;
    this.qrCodeImage = qrCodeImage;
  }

  @NonNull
  public static PlaybackTvVideoPagePlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly despite the annotation, because the layout is attached straight into
    // parent and parent then serves as the root for bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout's views are attached to parent, so the bind call below searches parent's
    // descendants for the IDs.
    inflater.inflate(R.layout.playback_tv_video_page_placeholder, parent);
    return bind(parent);
  }

  @NonNull
  public static PlaybackTvVideoPagePlaceholderBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that after any break it still holds the ID whose
    // lookup returned null.
    int id;
    missingId: {
      // Lookup order decides which missing view is reported: if both the button and the QR image
      // were absent, the message names the button because it is checked first.
      id = R.id.app_channel_page_placeholder_button;
      Button appChannelPagePlaceholderButton = ViewBindings.findChildViewById(rootView, id);
      if (appChannelPagePlaceholderButton == null) {
        break missingId;
      }

      id = R.id.app_channelpage_placeholder_title;
      TextView appChannelpagePlaceholderTitle = ViewBindings.findChildViewById(rootView, id);
      if (appChannelpagePlaceholderTitle == null) {
        break missingId;
      }

      id = R.id.background_artwork;
      ImageView backgroundArtwork = ViewBindings.findChildViewById(rootView, id);
      if (backgroundArtwork == null) {
        break missingId;
      }

      id = R.id.page_placeholder_description;
      TextView pagePlaceholderDescription = ViewBindings.findChildViewById(rootView, id);
      if (pagePlaceholderDescription == null) {
        break missingId;
      }

      id = R.id.page_placeholder_hint;
      TextView pagePlaceholderHint = ViewBindings.findChildViewById(rootView, id);
      if (pagePlaceholderHint == null) {
        break missingId;
      }

      id = R.id.page_placeholder_image;
      ImageView pagePlaceholderImage = ViewBindings.findChildViewById(rootView, id);
      if (pagePlaceholderImage == null) {
        break missingId;
      }

      id = R.id.page_placeholder_title;
      TextView pagePlaceholderTitle = ViewBindings.findChildViewById(rootView, id);
      if (pagePlaceholderTitle == null) {
        break missingId;
      }

      id = R.id.qr_code_container;
      LinearLayout qrCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeContainer == null) {
        break missingId;
      }

      id = R.id.qr_code_image;
      ImageView qrCodeImage = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeImage == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned a view.
      return new PlaybackTvVideoPagePlaceholderBinding(rootView,
          appChannelPagePlaceholderButton, appChannelpagePlaceholderTitle, backgroundArtwork,
          pagePlaceholderDescription, pagePlaceholderHint, pagePlaceholderImage,
          pagePlaceholderTitle, qrCodeContainer, qrCodeImage);
    }
    // getResourceName turns the numeric ID into its resource name for the message, and throws
    // Resources.NotFoundException if the ID has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
