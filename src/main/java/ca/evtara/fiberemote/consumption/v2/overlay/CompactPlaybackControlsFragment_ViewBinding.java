/*
 * Resolves the compact fragment's views from a source view into its fields; the parent binding
 * class is built first. Each lookup is required and type-checked, so a missing id or a mismatched
 * view type fails in the constructor with a message naming the field. pictureInPictureErrorImage
 * is not bound here; the fragment creates it itself in onCreateView.
 */
package ca.evtara.fiberemote.consumption.v2.overlay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import ca.evtara.fiberemote.view.PagePlaceHolderView;
import ca.evtara.fiberemote.view.TintedStateButton;
import ca.virginmobile.tv.android.R;

public class CompactPlaybackControlsFragment_ViewBinding extends PlaybackControlsFragment_ViewBinding {
  private CompactPlaybackControlsFragment target;

  public CompactPlaybackControlsFragment_ViewBinding(CompactPlaybackControlsFragment target,
      View source) {
    // The parent constructor is given the source's Context rather than the view itself.
    super(target, source.getContext());

    this.target = target;

    target.channelsControl = Utils.findRequiredViewAsType(source, R.id.channel_controls, "field 'channelsControl'", ViewGroup.class);
    target.playerPreviousButtonView = Utils.findRequiredViewAsType(source, R.id.media_player_previous, "field 'playerPreviousButtonView'", TintedStateButton.class);
    target.playerSkipBackButtonView = Utils.findRequiredViewAsType(source, R.id.media_player_skip_back, "field 'playerSkipBackButtonView'", TintedStateButton.class);
    target.playerPlayPauseButtonView = Utils.findRequiredViewAsType(source, R.id.media_player_play_pause, "field 'playerPlayPauseButtonView'", TintedStateButton.class);
    target.playerSkipForwardButtonView = Utils.findRequiredViewAsType(source, R.id.media_player_skip_forward, "field 'playerSkipForwardButtonView'", TintedStateButton.class);
    target.playerNextButtonView = Utils.findRequiredViewAsType(source, R.id.media_player_next, "field 'playerNextButtonView'", TintedStateButton.class);
    target.playerLastChannelButtonView = Utils.findRequiredViewAsType(source, R.id.media_player_last_channel, "field 'playerLastChannelButtonView'", TintedStateButton.class);
    target.playerChannelUpButtonView = Utils.findRequiredViewAsType(source, R.id.media_player_channel_up, "field 'playerChannelUpButtonView'", TintedStateButton.class);
    target.playerChannelDownButtonView = Utils.findRequiredViewAsType(source, R.id.media_player_channel_down, "field 'playerChannelDownButtonView'", TintedStateButton.class);
    // pagePlaceHolderView comes from the error container id, and the page_placeholder_* views
    // below are looked up in the same source, so they must all be inside this fragment's inflated
    // layout.
    target.pagePlaceHolderView = Utils.findRequiredViewAsType(source, R.id.fragment_watch_on_device_error, "field 'pagePlaceHolderView'", PagePlaceHolderView.class);
    target.errorButtonView = Utils.findRequiredViewAsType(source, R.id.page_placeholder_button, "field 'errorButtonView'", Button.class);
    target.errorContentView = Utils.findRequiredViewAsType(source, R.id.page_placeholder_content, "field 'errorContentView'", LinearLayout.class);
    target.errorTitleView = Utils.findRequiredViewAsType(source, R.id.page_placeholder_title, "field 'errorTitleView'", TextView.class);
    target.errorDescriptionView = Utils.findRequiredViewAsType(source, R.id.page_placeholder_description, "field 'errorDescriptionView'", TextView.class);
  }
}
