/*
 * Binds images for dynamic UI items to Android ImageViews. Observables of image enums, markers and
 * settings are moved onto a dispatch queue, and each emitted value is mapped to a drawable
 * resource and set on the view. The central routine is the bindImageFlow overload that takes a
 * MetaViewResourceProvider and a hide flag. It resolves a background, shows placeholder text, then
 * either loads artwork from a URL through GoImageLoader or moves on to the next ImageFlow in the
 * chain. The other bindImageFlow overloads only fill in defaults. Subscriptions and loaders are
 * registered with the caller's SCRATCHSubscriptionManager.
 */
package ca.evtara.fiberemote.view.meta

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import ca.evtara.fiberemote.accessibility.AccessibleBinder
import ca.evtara.fiberemote.core.artwork.ArtworkRatio
import ca.evtara.fiberemote.core.artwork.RatioCalculator
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel
import ca.evtara.fiberemote.core.settings.tv.TvSetting
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageInfo
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker
import ca.evtara.fiberemote.tv.card.CoreTvResourceMapper
import ca.evtara.fiberemote.util.CoreResourceMapper

import com.bumptech.glide.load.Transformation
import com.dralanor.coffeeshop.crema.view.ViewHelper
import com.dralanor.imageloader.GoImageLoader
import com.dralanor.scratch.core.SCRATCHStringUtils
import com.dralanor.scratch.core.event.SCRATCHConsumer2
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

/**
 * Both arguments must be non-null, or nothing is subscribed and the view keeps its current image.
 * Values are observed on a new UiThreadDispatchQueue before setImageResource touches the view. The
 * subscription is held by subscriptionManager.
 */
fun ImageView.bindMetaLabelImage(imageObservable: SCRATCHObservable<MetaLabel.Image>?, subscriptionManager: SCRATCHSubscriptionManager?) {
    if (subscriptionManager != null && imageObservable != null) {
        val uiObservable: SCRATCHObservable<MetaLabel.Image> = imageObservable.observeOn(UiThreadDispatchQueue.newInstance())
        uiObservable.subscribe(subscriptionManager) { image: MetaLabel.Image -> setImageResource(MetaLabelResourceMapper.mapResource(image)) }
    }
}

/**
 * Follows the same pattern as bindMetaLabelImage, but maps MetaImage.Image values through
 * MetaImageResourceMapper.
 */
fun ImageView.bind(imageObservable: SCRATCHObservable<MetaImage.Image>?, subscriptionManager: SCRATCHSubscriptionManager?) {
    if (subscriptionManager != null && imageObservable != null) {
        val uiObservable: SCRATCHObservable<MetaImage.Image> = imageObservable.observeOn(UiThreadDispatchQueue.newInstance())
        uiObservable.subscribe(subscriptionManager) {
                image: MetaImage.Image -> setImageResource(MetaImageResourceMapper.mapResource(image)) }
    }
}

/**
 * Unlike the ImageView.bind extension, this takes non-null arguments and runs bindMetaView first
 * for the shared view bindings. It observes on the binder's own queue rather than on a new UI
 * queue.
 */
fun MetaViewBinder.bindMetaImage(imageView: ImageView, metaImage: MetaImage, subscriptionManager: SCRATCHSubscriptionManager) {
    bindMetaView(imageView, metaImage, subscriptionManager)
    val imageObservable = metaImage.image().observeOn(queue)
    imageObservable.subscribe(subscriptionManager) { image: MetaImage.Image ->
        imageView.setImageResource(MetaImageResourceMapper.mapResource(image))
    }
}

/**
 * Visibility follows the mapped resource, so a mapper result of 0 hides the view.
 */
fun MetaViewBinder.bindMetaConfirmationDialogExImage(imageView: ImageView, image: MetaConfirmationDialogEx.Image) {
    bindImageResourceAndVisibility(imageView, MetaDialogImageResourceMapper.mapResource(image))
}

/**
 * Each emitted ImageFlow is bound with its own child subscription manager, which keeps the loaders
 * of one emission apart from those of the next. The !! assertions assume the observable never
 * emits null and that a child manager is always passed in.
 */
fun MetaViewBinder.bindImageFlow(artwork: ImageView, background: ImageView?, placeholderText: TextView?,
                                 artworkRatio: ArtworkRatio, imageFlowObservable: SCRATCHObservable<ImageFlow>,
                                 imageTransformation: Transformation<*>?,
                                 subscriptionManager: SCRATCHSubscriptionManager) {
    val imageObservable: SCRATCHObservable<ImageFlow> = imageFlowObservable.observeOn(queue)
    imageObservable.subscribeWithChildSubscriptionManager(subscriptionManager,
            SCRATCHConsumer2 { imageFlow: ImageFlow?, childSubscriptionManager: SCRATCHSubscriptionManager? ->
                bindImageFlow(artwork, background, placeholderText, artworkRatio, imageFlow!!, imageTransformation, childSubscriptionManager!!)
            })
}

/**
 * Passes artworkRatio as the RatioCalculator and creates a fresh default MetaViewResourceProvider.
 * The background is left visible after the artwork renders.
 */
fun MetaViewBinder.bindImageFlow(artwork: ImageView, background: ImageView?, placeholderText: TextView?,
                                 artworkRatio: ArtworkRatio, imageFlow: ImageFlow, imageTransformation: Transformation<*>?,
                                 subscriptionManager: SCRATCHSubscriptionManager) {
    bindImageFlow(artwork, background, placeholderText, artworkRatio, imageFlow, imageTransformation,
            MetaViewResourceProvider(), false, subscriptionManager)
}

/**
 * Same as the overload above, except the caller decides whether the background is hidden once
 * artwork with a drawable has loaded.
 */
fun MetaViewBinder.bindImageFlow(artwork: ImageView, background: ImageView?, placeholderText: TextView?,
                                 artworkRatio: ArtworkRatio, imageFlow: ImageFlow, imageTransformation: Transformation<*>?,
                                 hideBackgroundOnArtworkRender: Boolean, subscriptionManager: SCRATCHSubscriptionManager) {
    bindImageFlow(artwork, background, placeholderText, artworkRatio, imageFlow, imageTransformation,
            MetaViewResourceProvider(), hideBackgroundOnArtworkRender, subscriptionManager)
}

/**
 * Lets the caller supply the resource provider, and never hides the background after the artwork
 * renders.
 */
fun MetaViewBinder.bindImageFlow(artwork: ImageView, background: ImageView?, placeholderText: TextView?,
                                 ratioCalculator: RatioCalculator, imageFlow: ImageFlow, imageTransformation: Transformation<*>?,
                                 metaViewResourceProvider: MetaViewResourceProvider, subscriptionManager: SCRATCHSubscriptionManager) {
    bindImageFlow(artwork, background, placeholderText, ratioCalculator, imageFlow, imageTransformation, metaViewResourceProvider, false, subscriptionManager)
}

/**
 * Works in three steps: placeholder text, then background, then artwork. Every fallback re-enters
 * this overload with the same views and settings, so a whole chain of ImageFlows can be walked. It
 * moves synchronously while URLs are blank, and from loader callbacks once a load has started.
 */
fun MetaViewBinder.bindImageFlow(artwork: ImageView, background: ImageView?, placeholderText: TextView?,
                                 ratioCalculator: RatioCalculator, imageFlow: ImageFlow, imageTransformation: Transformation<*>?,
                                 metaViewResourceProvider: MetaViewResourceProvider, hideBackgroundOnArtworkRender: Boolean,
                                 subscriptionManager: SCRATCHSubscriptionManager) {
    val imageInfo: ImageInfo = imageFlow.imageInfo()
    val artworkUrl = imageInfo.artworkUrl()
    // The provider turns the item's background resource into a drawable id using the ratio
    // calculator; 0 means there is no background.
    val backgroundResource = metaViewResourceProvider.getBackgroundResource(imageInfo.backgroundResource(), ratioCalculator)
    val context = artwork.context
    // placeholderText is optional. When it is null, the text step is skipped and only images are
    // bound.
    if (placeholderText != null) {
        ViewHelper.setTextOrGone(placeholderText, imageInfo.text())
    }
    // The background is touched only when there is a resource and a view to hold it.
    if (backgroundResource != 0 && background != null) {
        // Without a transformation, the resource is set directly and forced visible. With one, the
        // resource goes through GoImageLoader, sized to the background's measured width and height
        // at call time, so the transform is applied to a bitmap.
        if (imageTransformation == null) {
            background.setImageResource(backgroundResource)
            background.visibility = View.VISIBLE
        } else {
            val backgroundLoader: GoImageLoader = GoImageLoader.newInstance(backgroundResource, background, context)
            backgroundLoader.setResizeDimensions(background.measuredWidth, background.measuredHeight)
            backgroundLoader.setTransform(imageTransformation)
            backgroundLoader.loadAsBitmap()
            // Registering the loader with subscriptionManager ties it to the same lifetime as the
            // other subscriptions of this binding.
            subscriptionManager.add(backgroundLoader)
        }
    }
    // A blank URL is not loaded. Control moves straight to the success successor, or the artwork
    // is cleared when there is none.
    if (SCRATCHStringUtils.isBlank(artworkUrl)) {
        val imageFlowOnSuccess = imageFlow.imageFlowOnSuccess()
        if (imageFlowOnSuccess != null) {
            bindImageFlow(artwork, background, placeholderText, ratioCalculator, imageFlowOnSuccess, imageTransformation,
                    metaViewResourceProvider, hideBackgroundOnArtworkRender, subscriptionManager)
        } else {
            // Clearing to a transparent color replaces any image set on this view by an earlier
            // binding.
            artwork.setImageResource(ca.virginmobile.tv.android.R.color.transparent)
        }
    } else {
        // While the URL loads, the loader is given the background resource as its placeholder, so
        // the background drawable is what appears until the artwork arrives.
        val artworkLoader: GoImageLoader = GoImageLoader.newInstance(artworkUrl, artwork, context)
        artworkLoader.setPlaceholder(backgroundResource)
        if (imageTransformation != null) {
            if (backgroundResource != 0) {
                artworkLoader.setPlaceholder(backgroundResource)
            }
            // With a transformation, the artwork is center-cropped and, when a background view
            // exists, resized to that view's measured size so both layers match. Without a
            // background view, no resize dimensions are set.
            artworkLoader.centerCrop()
            if (background != null) {
                artworkLoader.setResizeDimensions(background.measuredWidth, background.measuredHeight)
            }
            artworkLoader.setTransform(imageTransformation)
        }
        // The callbacks let a load result move the chain forward. Success binds imageFlowOnSuccess
        // and error binds imageFlowOnError, both with the same views and settings.
        artworkLoader.startLoading(object : GoImageLoader.ImageLoadingCallBack {
            override fun onSuccess() {
                val imageFlowOnSuccess = imageFlow.imageFlowOnSuccess()
                if (imageFlowOnSuccess != null) {
                    bindImageFlow(artwork, background, placeholderText, ratioCalculator, imageFlowOnSuccess,
                            imageTransformation, metaViewResourceProvider, hideBackgroundOnArtworkRender, subscriptionManager)
                }
                // The background is hidden only when the flag is set, a background view exists and
                // the artwork view actually holds a drawable. Example:
                // hideBackgroundOnArtworkRender = false keeps the background VISIBLE even after a
                // successful load.
                if (background != null && artwork.drawable != null && hideBackgroundOnArtworkRender) {
                    background.visibility = View.GONE
                }
            }

            // When imageFlowOnError is null, nothing more is done here and the artwork view is
            // left as the loader set it.
            override fun onError() {
                val imageFlowOnError = imageFlow.imageFlowOnError()
                if (imageFlowOnError != null) {
                    bindImageFlow(artwork, background, placeholderText, ratioCalculator, imageFlowOnError,
                            imageTransformation, metaViewResourceProvider, hideBackgroundOnArtworkRender, subscriptionManager)
                }
            }
        })
        // Registered after startLoading, so the in-flight load is held by subscriptionManager.
        subscriptionManager.add(artworkLoader)
    }
}

fun MetaViewBinder.bindCinocheScore(imageView: ImageView, resourceId: Int) {
    imageView.setImageResource(resourceId)
}

/**
 * Each emitted setting image creates a new GoImageLoader for the resource mapped by
 * CoreTvResourceMapper and loads it as a bitmap into imageView.
 */
fun MetaViewBinder.bindTvSettingImage(imageView: ImageView, imageObservable: SCRATCHObservable<TvSetting.Image>, context: Context,
                                      subscriptionManager: SCRATCHSubscriptionManager) {
    val uiImageObservable: SCRATCHObservable<TvSetting.Image> = imageObservable.observeOn(queue)
    uiImageObservable.subscribe(subscriptionManager) { image: TvSetting.Image ->
        GoImageLoader.newInstance(CoreTvResourceMapper.getResourceForTvSettingImage(image), imageView, context).loadAsBitmap()
    }
}

/**
 * Each emission is mapped through CoreResourceMapper and set directly on the view, on the binder's
 * queue.
 */
fun MetaViewBinder.bindMetaButtonImage(imageView: ImageView, imageObservable: SCRATCHObservable<MetaButton.Image>, subscriptionManager: SCRATCHSubscriptionManager) {
    val uiImageObservable: SCRATCHObservable<MetaButton.Image> = imageObservable.observeOn(queue)
    uiImageObservable.subscribe(subscriptionManager) { image: MetaButton.Image ->
        val resourceId: Int = CoreResourceMapper.getResourceForMetaButtonImage(image)
        imageView.setImageResource(resourceId)
    }
}


/**
 * Each marker gets a child subscription manager for its accessibility binding. The mapped icon is
 * set on the view at once, and a non-zero resource is then also loaded as a bitmap through
 * GoImageLoader.
 */
fun MetaViewBinder.bindCellMarker(imageView: ImageView, markerObservable: SCRATCHObservable<Marker>,
                                  subscriptionManager: SCRATCHSubscriptionManager) {
    val uiMarkerObservable: SCRATCHObservable<Marker> = markerObservable.observeOn(queue)
    uiMarkerObservable.subscribeWithChildSubscriptionManager(subscriptionManager, SCRATCHConsumer2 { marker ,childSubscriptionManager ->
        AccessibleBinder.bindAccessible(marker!!, imageView, childSubscriptionManager!!)
        imageView.setImageResource(CoreResourceMapper.getResourceForIconMarker(marker))
        val iconUrlResource: Int = CoreResourceMapper.getResourceForIconMarker(marker)
        if (iconUrlResource != 0){
            GoImageLoader.newInstance(iconUrlResource, imageView, imageView.context).loadAsBitmap()
        }
    })
}

/**
 * Exactly one of textView and imageView is visible for each marker: text wins when present,
 * otherwise the mapped icon is shown.
 */
fun MetaViewBinder.bindMarker(imageView: ImageView, textView: TextView,
                              overlayGradient: ImageView, markerObservable: SCRATCHObservable<Marker>,
                              subscriptionManager: SCRATCHSubscriptionManager) {
    val uiMarkerObservable: SCRATCHObservable<Marker> = markerObservable.observeOn(queue)
    uiMarkerObservable.subscribeWithChildSubscriptionManager(subscriptionManager, SCRATCHConsumer2 { marker,childSubscriptionManager ->
        AccessibleBinder.bindAccessible(marker!!, imageView, childSubscriptionManager!!)
        if (marker.text.isPresent()) {
            textView.text = marker.text.get()
            textView.visibility = View.VISIBLE
            imageView.visibility = View.GONE
        } else {
            imageView.setImageResource(CoreResourceMapper.getResourceForIconMarker(marker))
            imageView.visibility = View.VISIBLE
            textView.visibility = View.GONE
        }
        // The gradient is shown only for icon markers other than Marker.NONE. Example: Marker.NONE
        // with no text takes the icon branch, so imageView is VISIBLE and the gradient is GONE.
        overlayGradient.visibility = if (marker === Marker.NONE || marker.text.isPresent()) View.GONE else View.VISIBLE
    })
}

/**
 * A resource of 0 hides the view; any non-zero id is set on the view and shows it. For example, 0
 * gives GONE and a valid drawable id gives VISIBLE.
 */
fun MetaViewBinder.bindImageResourceAndVisibility(imageView: ImageView, resource: Int) {
    imageView.setImageResource(resource)
    imageView.visibility = if (resource == 0) View.GONE else View.VISIBLE
}
