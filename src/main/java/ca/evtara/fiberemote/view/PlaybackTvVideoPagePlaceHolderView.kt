/*
 * Shows a full-screen placeholder over the playback page when there is nothing to play, choosing
 * between an app channel layout (title and button) and a playback error layout (image, title,
 * description and an optional QR code). bind is the single entry point: it hides the view for a
 * null or NoPagePlaceHolder placeholder, otherwise resets every child to GONE, dispatches to the
 * matching setup method, announces the placeholder to accessibility and, once the view is
 * measured, loads a 16:9 background image. All subscriptions are tied to the caller's subscription
 * manager, so their lifetime is the caller's to manage.
 */
package ca.evtara.fiberemote.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OneShotPreDrawListener
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService
import ca.evtara.fiberemote.core.artwork.ArtworkRatio
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholderUtil
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.NoPagePlaceHolder
import ca.evtara.fiberemote.databinding.PlaybackTvVideoPagePlaceholderBinding
import ca.evtara.fiberemote.util.CoreResourceMapper
import ca.evtara.fiberemote.util.QRCodeBitmapGenerator
import ca.evtara.fiberemote.view.meta.MetaViewBinder
import ca.evtara.fiberemote.view.meta.bindImageFlow
import ca.evtara.fiberemote.view.meta.bindMetaButton
import ca.evtara.fiberemote.view.meta.bindMetaLabel
import ca.virginmobile.tv.android.R
import com.dralanor.coffeeshop.crema.view.ViewHelper
import com.dralanor.scratch.core.SCRATCHStringUtils
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

class PlaybackTvVideoPagePlaceHolderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    /**
     * Inflating with this view as the parent attaches the layout's children directly to this
     * ConstraintLayout.
     */
    internal val binding = PlaybackTvVideoPagePlaceholderBinding.inflate(LayoutInflater.from(context), this)

    /**
     * hideContentViews keeps the placeholder visible but drops its title, description, button and
     * QR code, fades the hint out and halves the error image; the accessibility announcement and
     * background image still happen.
     */
    fun bind(placeHolder: PagePlaceholder?, hideContentViews: Boolean, highMarginView: View?, subscriptionManager: SCRATCHSubscriptionManager, accessibilityService: AccessibilityService) {
        if (placeHolder == null || placeHolder == NoPagePlaceHolder.sharedInstance()) {
            visibility = GONE
        } else {
            visibility = VISIBLE
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_AUTO

            // Every optional child starts hidden so nothing from a previous bind stays on screen;
            // the setup methods below reveal only what the current placeholder needs.
            binding.pagePlaceholderImage.visibility = GONE
            binding.pagePlaceholderTitle.visibility = GONE
            binding.pagePlaceholderDescription.visibility = GONE
            binding.appChannelpagePlaceholderTitle.visibility = GONE
            binding.appChannelPagePlaceholderButton.visibility = GONE
            binding.pagePlaceholderHint.visibility = GONE
            binding.qrCodeContainer.visibility = GONE

            val placeHolderTitle = if (hideContentViews) null else placeHolder.title
            if (PagePlaceholderUtil.isAppChannelPagePlaceholder(placeHolder)) {
                setupForAppChannel(
                    placeHolderTitle,
                    placeHolder,
                    subscriptionManager,
                    highMarginView,
                    hideContentViews
                )
            } else {
                setupHintBindings(
                    placeHolder,
                    subscriptionManager,
                    hideContentViews
                )
                setupErrorPagePlaceholder(
                    placeHolderTitle,
                    placeHolder,
                    hideContentViews
                )
            }

            // Sent for both layouts, even when content views are hidden.
            accessibilityService.interruptAndSendAnnouncementNotification(placeHolder.getAccessibilityDescription())

            // Waiting for the first pre-draw ensures width and height are measured before the
            // background image is requested at that size; the listener removes itself, so each
            // bind call requests the flow once.
            OneShotPreDrawListener.add(this) {
                placeHolder.getBackgroundImageFlow(width, height)
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribeWithChildSubscriptionManager(subscriptionManager) { image, childSubscriptionManager ->
                        MetaViewBinder.bindImageFlow(
                            binding.backgroundArtwork,
                            null,
                            null,
                            ArtworkRatio.RATIO_16x9,
                            image,
                            null,
                            childSubscriptionManager
                        )
                    }
            }
        }
    }

    private fun setupForAppChannel(
        placeHolderTitle: String?,
        placeHolder: PagePlaceholder,
        subscriptionManager: SCRATCHSubscriptionManager,
        highMarginView: View?,
        hideContentViews: Boolean
    ) {
        if (hideContentViews) {
            binding.appChannelpagePlaceholderTitle.visibility = GONE
            binding.appChannelPagePlaceholderButton.visibility = GONE
        } else {
            ViewHelper.setTextOrGone(binding.appChannelpagePlaceholderTitle, placeHolderTitle)
            MetaViewBinder.bindMetaButton(binding.appChannelPagePlaceholderButton, placeHolder.getButton(), subscriptionManager)
            // Focus moves to the button only when a view was passed and is not VISIBLE; with a
            // null view, focus is left alone.
            if (highMarginView != null && highMarginView.visibility != VISIBLE) {
                // Give focus to the button when the given view is not visible
                binding.appChannelPagePlaceholderButton.requestFocus()
            }
        }
    }

    /**
     * The hint label is bound only when content is shown, but the fade runs either way, so hiding
     * content fades the hint to alpha 0 over the platform's long animation time instead of
     * removing it.
     */
    private fun setupHintBindings(
        placeHolder: PagePlaceholder,
        subscriptionManager: SCRATCHSubscriptionManager,
        hideContentViews: Boolean
    ) {
        if (!hideContentViews) {
            MetaViewBinder.bindMetaLabel(binding.pagePlaceholderHint, placeHolder.getHintLabel(), true, subscriptionManager)
        }

        val targetAlpha = if (hideContentViews) 0.0f else 1.0f
        val duration = resources.getInteger(android.R.integer.config_longAnimTime).toLong()

        binding.pagePlaceholderHint.animate()
            .alpha(targetAlpha)
            .setDuration(duration)
            .start()
    }

    /**
     * Does nothing for placeholders that are not playback errors, so their image, title,
     * description and QR code keep the GONE set by the reset in bind.
     */
    private fun setupErrorPagePlaceholder(
        placeHolderTitle: String?,
        placeHolder: PagePlaceholder,
        hideContentViews: Boolean
    ) {
        if (PagePlaceholderUtil.isPlaybackErrorPagePlaceholder(placeHolder)) {
            // Overrides the AUTO value set in bind and hides this whole subtree from accessibility
            // services; users still hear the placeholder through the announcement sent in bind.
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
            binding.pagePlaceholderImage.visibility = VISIBLE
            binding.pagePlaceholderImage.setImageResource(CoreResourceMapper.getResourceForPagePlaceholderImageImage(placeHolder.image))

            // Hidden content shrinks the still-visible image to half size, scale 0.5 on both axes,
            // instead of hiding it.
            val scale = if (hideContentViews) 0.5f else 1f
            binding.pagePlaceholderImage.scaleX = scale
            binding.pagePlaceholderImage.scaleY = scale

            val placeHolderDescription = if (hideContentViews) null else placeHolder.description
            ViewHelper.setTextOrGone(binding.pagePlaceholderTitle, placeHolderTitle)
            ViewHelper.setTextOrGone(binding.pagePlaceholderDescription, placeHolderDescription)

            // The non-null assertion on supportUrl below relies on this emptiness check; the QR
            // bitmap is generated at the pixel size of the
            // redirection_page_placeholder_qr_code_size dimension.
            if (!SCRATCHStringUtils.isNullOrEmpty(placeHolder.supportUrl) && !hideContentViews) {
                binding.qrCodeContainer.visibility = VISIBLE
                binding.qrCodeImage.setImageBitmap(
                    QRCodeBitmapGenerator.generate(
                        placeHolder.supportUrl!!,
                        resources.getDimensionPixelSize(R.dimen.redirection_page_placeholder_qr_code_size)
                    )
                )
            }
        }
    }
}
