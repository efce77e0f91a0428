package ca.evtara.fiberemote.tv.playback.overlay

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.leanback.widget.RowPresenter

import ca.evtara.fiberemote.consumption.view.ThreeStatesTvSeekBar
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.TvWatchOnDeviceOverlayDecorator
import ca.evtara.fiberemote.databinding.TvOverlayControlRowBinding
import ca.evtara.fiberemote.tv.BaseRowPresenter
import ca.evtara.fiberemote.uitree.UITreeQueue
import ca.virginmobile.tv.android.R

import com.dralanor.imageloader.ImageFlowBinder
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class TvOverlayRowPresenter(
    subscriptionManager: SCRATCHSubscriptionManager,
    private val imageFlowBinder: ImageFlowBinder,
    private val uiTreeQueue: UITreeQueue
) : BaseRowPresenter<TvOverlayControlsRow>(subscriptionManager) {

    init {
        // With no header presenter, this row gets no header view.
        headerPresenter = null
    }

    override fun createRowViewHolder(parent: ViewGroup): TvOverlayRowViewHolder {
        val binding: TvOverlayControlRowBinding =
            DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.tv_overlay_control_row, parent, false)

        // Each control shows its hint or logo only while it has focus
        binding.tvOverlayControlsPlayPauseButton.setupViewInfoVisibility(binding.tvOverlayControlsPlayPauseButtonHint)
        binding.tvOverlayControlsChannelUpButton.setupViewInfoVisibility(binding.tvOverlayControlsChannelUpButtonLogo)
        binding.tvOverlayControlsChannelDownButton.setupViewInfoVisibility(binding.tvOverlayControlsChannelDownButtonLogo)
        binding.tvOverlayControlsLastChannelButton.setupViewInfoVisibility(binding.tvOverlayControlsLastChannelButtonLogo)
        binding.tvOverlayControlsSkipBackButton.setupViewInfoVisibility(binding.tvOverlayControlsSkipBackButtonHint)
        binding.tvOverlayControlsSkipForwardButton.setupViewInfoVisibility(binding.tvOverlayControlsSkipForwardButtonHint)
        binding.tvOverlayControlsPreviousButton.setupViewInfoVisibility(binding.tvOverlayControlsPreviousButtonHint)
        binding.tvOverlayControlsNextButton.setupViewInfoVisibility(binding.tvOverlayControlsNextButtonHint)
        binding.tvOverlayControlsRestartButton.setupViewInfoVisibility(binding.tvOverlayControlsRestartButtonHint)
        binding.tvOverlayControlsRecButton.setupViewInfoVisibility(binding.tvOverlayControlsRecButtonHint)
        binding.tvOverlayControlsCcButton.setupViewInfoVisibility(binding.tvOverlayControlsCcButtonHint)
        binding.tvOverlayControlsInfoButton.setupViewInfoVisibility(binding.tvOverlayControlsInfoButtonHint)
        binding.tvOverlayControlsGuideButton.setupViewInfoVisibility(binding.tvOverlayControlsGuideButtonHint)
        binding.tvOverlayControlsPipButton.setupViewInfoVisibility(binding.tvOverlayControlsPipButtonHint)

        val thumbSeekbar: ThreeStatesTvSeekBar = binding.tvOverlayControlsProgressBar.tvOverlayControlsProgressBar
        // The time labels hand focus straight to the seek bar, so they never keep focus
        // themselves.
        binding.tvOverlayControlsProgressBar.startTime.setupFocusRedirection(thumbSeekbar)
        binding.tvOverlayControlsProgressBar.endTime.setupFocusRedirection(thumbSeekbar)

        return TvOverlayRowViewHolder(binding)
    }

    private fun View.setupFocusRedirection(view: View) {
        setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                view.requestFocus()
            }
        }
    }

    /**
     * setOnFocusChangeListener replaces any earlier listener, so a view can use this helper or
     * setupFocusRedirection, not both.
     */
    private fun View.setupViewInfoVisibility(viewInfo: View) {
        setOnFocusChangeListener { _, hasFocus ->
            viewInfo.visibility = if (hasFocus) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun doBindRowViewHolder(vh: RowPresenter.ViewHolder, item: TvOverlayControlsRow, localSubscriptionManager: SCRATCHSubscriptionManager) {
        // The cast holds because createRowViewHolder only builds TvOverlayRowViewHolder.
        val viewHolder: TvOverlayRowViewHolder = vh as TvOverlayRowViewHolder
        val inPictureInPictureObservable: SCRATCHObservable<Boolean> = item.isInPictureInPictureObservable
        // The binding subscribes through this manager, so its subscriptions end with this bind.
        viewHolder.binding.subscriptionManager = localSubscriptionManager
        viewHolder.binding.imageFlowBinder = imageFlowBinder

        // Bindings use the manager passed in for each emitted decorator rather than the row's
        // manager.
        item.tvWatchOnDeviceOverlayDecorator.subscribeWithChildSubscriptionManager(localSubscriptionManager) { watchoOverlayDecorator: TvWatchOnDeviceOverlayDecorator, manager ->
            viewHolder.binding.overlayDecorator = watchoOverlayDecorator
            viewHolder.binding.bindProgressBar(watchoOverlayDecorator.progressBar(), manager)
            viewHolder.binding.bindFeedback(watchoOverlayDecorator.progressBar().feedback(), manager)
            viewHolder.binding.bindPopup(
                watchoOverlayDecorator.progressBar(),
                inPictureInPictureObservable,
                manager
            )
        }

        // Rapid placeholder changes collapse into the last one, so rebinding the placeholder does
        // not keep pulling focus away from a button.
        item.pagePlaceholderObservable.debounce(PAGE_PLACEHOLDER_DEBOUNCE_DURATION_TO_KEEP_BUTTON_FOCUSED)
            .subscribe(localSubscriptionManager) { pagePlaceholder: PagePlaceholder ->
                viewHolder.binding.pagePlaceholder = pagePlaceholder
            }
    }

    override fun onSelectLevelChanged(vh: RowPresenter.ViewHolder) {
        super.onSelectLevelChanged(vh)
        // Opacity follows the selection level linearly from 0 to 1, so the row is invisible when
        // unselected and half transparent at level 0.5.
        vh.view.alpha = 0.0f + vh.selectLevel * (1.0f - 0.0f)
    }

    /**
     * Returning false turns off the default select effect, so the alpha change above is the only
     * visual response to selection.
     */
    override fun isUsingDefaultSelectEffect(): Boolean {
        return false
    }

    class TvOverlayRowViewHolder(val binding: TvOverlayControlRowBinding) : RowPresenter.ViewHolder(binding.getRoot())
}
