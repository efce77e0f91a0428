/*
 * Overlay with eleven transport and channel buttons inflated from a layout. After the base class
 * wiring, each regular control layout the playback decorator emits is paired button by button with
 * the bound views. The pairs are then bound and given an accessibility order, all under the child
 * subscription manager delivered with that layout.
 */
package ca.evtara.fiberemote.consumption.v2.overlay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import ca.evtara.fiberemote.core.dynamic.ui.MetaView;
import ca.evtara.fiberemote.core.watchon.device.mobile.MobileExpandedMediaPlaybackDecorator;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.view.TintedStateButton;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.Arrays;
import java.util.List;

public class RegularPlaybackControlsFragment extends PlaybackControlsFragment {
    /**
     * These button fields are filled by RegularPlaybackControlsFragment_ViewBinding and set to
     * null on unbind, so they hold views only while the bindings are active.
     */
    @BindView(R.id.media_player_rewind) TintedStateButton playerRewindButtonView;
    @BindView(R.id.media_player_skip_back) TintedStateButton playerSkipBackButtonView;
    @BindView(R.id.media_player_play_pause) TintedStateButton playerPlayPauseButtonView;
    @BindView(R.id.media_player_skip_forward) TintedStateButton playerSkipForwardButtonView;
    @BindView(R.id.media_player_fast_forward) TintedStateButton playerFastForwardButtonView;
    @BindView(R.id.media_player_channel_down) TintedStateButton playerChannelDownButtonView;
    @BindView(R.id.media_player_last_channel) TintedStateButton playerLastChannelButtonView;
    @BindView(R.id.media_player_record) TintedStateButton playerRecordButtonView;
    @BindView(R.id.media_player_stop) TintedStateButton playerStopButtonView;
    @BindView(R.id.media_player_remote) TintedStateButton playerRemoteButtonView;
    @BindView(R.id.media_player_channel_up) TintedStateButton playerChannelUpButtonView;

    public static Fragment newInstance() {
        return new RegularPlaybackControlsFragment();
    }

    @Override
    protected void setupComponent(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_regular_playback_controls, container, false);
    }

    @Override
    protected void onStart(SCRATCHSubscriptionManager subscriptionManager, MobileExpandedMediaPlaybackDecorator mediaPlaybackDecorator) {
        super.onStart(subscriptionManager, mediaPlaybackDecorator);

        // Each layout emission binds the buttons under the child manager handed with it.
        mediaPlaybackDecorator.overlayLayout()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager, (layout, childSubscriptionManager) ->
                        bindButtonsAndRearrangeAccessibilityTraversalOrder(childSubscriptionManager, layout.regular()));
    }

    private void bindButtonsAndRearrangeAccessibilityTraversalOrder(SCRATCHSubscriptionManager subscriptionManager, MobileExpandedMediaPlaybackDecorator.RegularControlLayout layout) {
        // List order is also the screen reader order: rewind, skip back, play/pause, skip forward,
        // fast forward, channel down, last channel, record, stop, remote, channel up.
        List<SCRATCHPair<View, MetaView>> views = Arrays.asList(
                SCRATCHPair.with(playerRewindButtonView, layout.rewindButton()),
                SCRATCHPair.with(playerSkipBackButtonView, layout.skipBackButton()),
                SCRATCHPair.with(playerPlayPauseButtonView, layout.playPauseButton()),
                SCRATCHPair.with(playerSkipForwardButtonView, layout.skipForwardButton()),
                SCRATCHPair.with(playerFastForwardButtonView, layout.forwardButton()),
                SCRATCHPair.with(playerChannelDownButtonView, layout.channelDownButton()),
                SCRATCHPair.with(playerLastChannelButtonView, layout.lastChannelButton()),
                SCRATCHPair.with(playerRecordButtonView, layout.recordButton()),
                SCRATCHPair.with(playerStopButtonView, layout.stopButton()),
                SCRATCHPair.with(playerRemoteButtonView, layout.numpadButton()),
                SCRATCHPair.with(playerChannelUpButtonView, layout.channelUpButton()));

        // Buttons are bound before the traversal order is set. 8 is passed on as the press handle
        // duration in milliseconds.
        bindButtons(subscriptionManager, views, 8);
        rearrangeAccessibilityTraversalOrder(subscriptionManager, views);
    }
}
