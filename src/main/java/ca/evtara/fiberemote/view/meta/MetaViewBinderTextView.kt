/*
 * Binds observable UI models (labels, links, attributed strings, markdown, problem views, card
 * status labels and cell text) onto Android TextViews. The TextView extension functions at the top
 * check every argument for null and silently do nothing if any is null; otherwise they delegate to
 * MetaViewBinder extension functions or subscribe directly. The MetaViewBinder functions subscribe
 * to each model observable, receive values on the binder's queue, and write text, compound
 * drawables, colors, fonts, layout params or click listeners. The supplied subscription manager
 * owns every subscription made here. Private helpers at the end build spans, format scores and
 * create badge layout params.
 */
package ca.evtara.fiberemote.view.meta

import android.animation.ObjectAnimator
import android.content.res.Resources
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.text.style.SubscriptSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.ViewGroup.MarginLayoutParams
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import ca.evtara.fiberemote.accessibility.AccessibleBinder
import ca.evtara.fiberemote.card.CardHelper
import ca.evtara.fiberemote.core.accessibility.AccessibleString
import ca.evtara.fiberemote.core.card.CardStatusLabel
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction
import ca.evtara.fiberemote.core.dynamic.ui.MetaAttributedString
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel
import ca.evtara.fiberemote.core.dynamic.ui.MetaLink
import ca.evtara.fiberemote.core.dynamic.ui.MetaLinkEx
import ca.evtara.fiberemote.core.dynamic.ui.MetaMarkdownLabel
import ca.evtara.fiberemote.core.dynamic.ui.MetaMessageLabel
import ca.evtara.fiberemote.core.dynamic.ui.MetaProblemView
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanelEmptyInfo
import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesIcon
import ca.evtara.fiberemote.markdown.MarkdownRenderer
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException
import ca.evtara.fiberemote.util.CoreResourceMapper
import ca.virginmobile.tv.android.R

import com.dralanor.coffeeshop.crema.view.ViewHelper
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue
import com.dralanor.scratch.kompat.operation.NormalQueueTask

import io.noties.markwon.AbstractMarkwonPlugin

import java.util.Locale

import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Defaults hideWhenTextIsEmpty to false, so an empty text is written as is rather than hiding the
 * view.
 */
fun TextView.bind(label: MetaLabel?, subscriptionManager: SCRATCHSubscriptionManager?) {
    if (subscriptionManager != null && label != null) {
        bind(label, false, subscriptionManager)
    }
}

/**
 * A null in any of the three arguments, including the nullable Boolean, means nothing is bound and
 * no subscription is made.
 */
fun TextView.bind(label: MetaLabel?, hideWhenTextIsEmpty: Boolean?, subscriptionManager: SCRATCHSubscriptionManager?) {
    if (subscriptionManager != null && label != null && hideWhenTextIsEmpty != null) {
        MetaViewBinder.bindMetaLabel(this, label, hideWhenTextIsEmpty, subscriptionManager)
    }
}

/**
 * Skips repeated equal values and moves delivery to a new UI-thread queue. Each emission is bound
 * with the child subscription manager handed to the callback rather than the outer one, so
 * subscriptions made while binding that value hang off the child.
 */
fun TextView.bindMetaAttributedString(label: SCRATCHObservable<MetaAttributedString>?, subscriptionManager: SCRATCHSubscriptionManager?) {
    if (subscriptionManager != null && label != null) {
        label.distinctUntilChanged()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager
                ) { labelString, subscriptionManager ->
                    MetaViewBinder.bindMetaAttributedString(
                        this,
                        labelString,
                        subscriptionManager)
                }
    }
}

/**
 * Uses the given plugin for the renderer built on each markdown emission, unlike the overload
 * below that has no plugin.
 */
fun TextView.bindMetaMarkdownLabel(label: MetaMarkdownLabel?, markwonPlugin: AbstractMarkwonPlugin?, subscriptionManager: SCRATCHSubscriptionManager?) {
    if (subscriptionManager != null && label != null && markwonPlugin != null) {
        MetaViewBinder.bindMetaMarkdownLabel(this, label, markwonPlugin, subscriptionManager)
    }
}

fun TextView.bindMetaMarkdownLabel(label: MetaMarkdownLabel?, subscriptionManager: SCRATCHSubscriptionManager?) {
    if (subscriptionManager != null && label != null) {
        MetaViewBinder.bindMetaMarkdownLabel(this, label, subscriptionManager)
    }
}

fun TextView.bind(text: SCRATCHObservable<String>?, goneWhenEmpty: Boolean?, subscriptionManager: SCRATCHSubscriptionManager?) {
    if (subscriptionManager != null && text != null && goneWhenEmpty != null) {
        // distinctUntilChanged drops a repeated equal string, so the view is not re-set when the
        // same text arrives twice in a row.
        text.distinctUntilChanged()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager
                ) { value ->
                    if (goneWhenEmpty) {
                        ViewHelper.setTextOrGone(this@bind, value)
                    } else {
                        this@bind.setText(value)
                    }
                }
    }
}

fun TextView.bind(text: SCRATCHObservable<String>?, subscriptionManager: SCRATCHSubscriptionManager?) {
    if (subscriptionManager != null && text != null) {
        bind(text, false, subscriptionManager)
    }
}

/**
 * A message label contributes only its text observable here, always bound with goneWhenEmpty
 * false; no image or style of the label is applied.
 */
fun TextView.bind(label: MetaMessageLabel?, subscriptionManager: SCRATCHSubscriptionManager?) {
    if (subscriptionManager != null && label != null) {
        bind(label.text(), false, subscriptionManager)
    }
}

/**
 * Binds the label like bindMetaLabel, except that the text goes through a span that shrinks its
 * final character. The image and style subscriptions run separately from the text, so their values
 * may arrive in any order relative to it.
 */
fun TextView.bindPercentage(label: MetaLabel?, subscriptionManager: SCRATCHSubscriptionManager?) {
    if (subscriptionManager != null && label != null) {
        MetaViewBinder.bindMetaView(this, label, subscriptionManager)
        MetaViewBinder.bindMetaLabelImage(this, label.image(), subscriptionManager)
        MetaViewBinder.bindMetaLabelStyle(this, label.style(), subscriptionManager)
        label.text()
                // Shrinks the last character of the text
                .map({
                    // Example: "45%" has length 3, so the span covers index 2 to 3 and only "%" is
                    // drawn at 0.6 of the text size. An empty string gets no span, since length -
                    // 1 would be -1.
                    val length = it.length
                    val spannableString = SpannableString(it)
                    if (length > 0) {
                        spannableString.setSpan(
                            RelativeSizeSpan(0.6f),
                            length - 1,
                            length, 0)
                    }
                    spannableString
                })
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager
                ) {
                    this@bindPercentage.text = it
                }
    }
}

/**
 * Shorthand for the four-argument overload with setGoneIfEmpty false.
 */
fun MetaViewBinder.bindMetaLabel(
    textView: TextView,
    metaLabel: MetaLabel,
    subscriptionManager: SCRATCHSubscriptionManager
) = bindMetaLabel(textView, metaLabel, false, subscriptionManager)

/**
 * Makes four independent subscriptions: the shared view binding, then text, image and style. Each
 * observable delivers on its own, so a style can be applied before or after its text arrives.
 */
fun MetaViewBinder.bindMetaLabel(
    textView: TextView,
    metaLabel: MetaLabel,
    setGoneIfEmpty: Boolean,
    subscriptionManager: SCRATCHSubscriptionManager
) {
    bindMetaView(textView, metaLabel, subscriptionManager)
    bindMetaLabelText(textView, metaLabel.text(), setGoneIfEmpty, subscriptionManager)
    bindMetaLabelImage(textView, metaLabel.image(), subscriptionManager)
    bindMetaLabelStyle(textView, metaLabel.style(), subscriptionManager)
}

/**
 * Binds two text views from one problem model. The problem text and its icon go to the first view,
 * the solution text goes to the second, and visibility is reported to the callback instead of
 * being applied to either view.
 */
fun MetaViewBinder.bindMetaProblemView(
    problem: TextView,
    solution: TextView,
    problemView: MetaProblemView,
    visibilityCallback: MetaViewBinder.VisibilityCallback,
    subscriptionManager: SCRATCHSubscriptionManager
) {
    problemView.problem()
            .observeOn(queue)
            .subscribe(subscriptionManager
            ) { value -> problem.text = value }

    problemView.image()
            .observeOn(queue)
            .subscribe(subscriptionManager
            ) { image ->
                problem.setCompoundDrawablesWithIntrinsicBounds(
                    when (image) {
                        // Resource id 0 in setCompoundDrawablesWithIntrinsicBounds means no
                        // drawable, so NONE clears the left icon. Any other enum value throws
                        // inside the subscriber.
                        MetaProblemView.Image.NONE -> 0
                        MetaProblemView.Image.ICON_WARNING -> R.drawable.diagnostic_icn_error
                        else -> throw UnexpectedEnumValueException(image)
                    }, 0, 0, 0)
            }

    problemView.solution()
            .observeOn(queue)
            .subscribe(subscriptionManager
            ) { value -> solution.text = value }

    // The !! makes a null visibility emission throw a NullPointerException instead of reaching the
    // callback.
    problemView.isVisible()
            .observeOn(queue)
            .subscribe(subscriptionManager
            ) { visible -> visibilityCallback.visibilityChanged(visible!!) }
}


/**
 * Accessibility is bound first. The visible text is then built by turning each range into its own
 * SpannableString and joining them in order. TextUtils.concat keeps the spans of each part, so
 * each range's attributes stay limited to its own characters.
 */
fun MetaViewBinder.bindMetaAttributedString(
    textView: TextView,
    attributedString: MetaAttributedString,
    subscriptionManager: SCRATCHSubscriptionManager
) {
    AccessibleBinder.bindAccessible(attributedString, textView, subscriptionManager)

    // Clears the previous text before setting the new spannable content.
    textView.text = null
    textView.setText(TextUtils.concat(*attributedString.ranges.map { getSpannableString(it) }.toTypedArray()), TextView.BufferType.SPANNABLE)
}

/**
 * The underline decision reads isUnderlined on each text emission; when it is true, one
 * UnderlineSpan covers the whole string.
 */
fun MetaViewBinder.bindMetaLink(
    link: TextView,
    metaLink: MetaLink,
    subscriptionManager: SCRATCHSubscriptionManager
) {
    bindMetaView(link, metaLink, subscriptionManager)
    bindIsEnabled(link, metaLink, subscriptionManager)
    metaLink.text()
            .observeOn(queue)
            .subscribe(subscriptionManager
            ) { value ->
                if (metaLink.isUnderlined) {
                    val ss = SpannableString(value)
                    ss.setSpan(UnderlineSpan(), 0, ss.length, 0)
                    link.text = ss
                } else {
                    link.text = value
                }
                // The click listener is replaced on every text emission; each listener calls
                // execute on the same metaLink.
                link.setOnClickListener { metaLink.execute() }
            }
}

/**
 * A null link hides the view and returns before any subscription is made, so later changes cannot
 * bring the view back through this call.
 */
fun MetaViewBinder.bindMetaLinkEx(
    link: TextView,
    ex: MetaLinkEx?,
    subscriptionManager: SCRATCHSubscriptionManager
) {
    if (ex == null) {
        link.visibility = View.GONE
        return
    }
    bindMetaView(link, ex, subscriptionManager)
    bindIsEnabled(link, ex, subscriptionManager)
    ex.text()
            .observeOn(queue)
            .subscribe(subscriptionManager
            ) { value -> link.text = value }

    // The shared None instance gets text and view bindings but no action subscription, so no click
    // listener is set here for it.
    if (ex != MetaLinkEx.None.sharedInstance()) {
        val primaryAction = ex.primaryAction()
        // The observable returned by this primaryAction() call is the one checked. The
        // subscription below uses the observable from a second primaryAction() call.
        validateObservableNotNull(primaryAction, subscriptionManager)

        ex.primaryAction()
                .observeOn(queue)
                .subscribe(subscriptionManager
                ) { action ->
                    if (action != MetaAction.BooleanNone.sharedInstance()) {
                        // The click does not run the action inline. It enqueues a NormalQueueTask
                        // on the dispatch queue from the current service factory, and execute runs
                        // when that queue processes the task.
                        link.setOnClickListener {
                            EnvironmentFactory.currentServiceFactory.provideDispatchQueue().add(object : NormalQueueTask {
                                override fun run() {
                                    action.execute()
                                }
                            })
                        }
                    } else {
                        // For the BooleanNone action the view loses its listener, stops being
                        // clickable, and is marked unimportant for accessibility, so screen
                        // readers skip it.
                        link.setOnClickListener(null)
                        link.isClickable = false
                        ViewCompat.setImportantForAccessibility(link, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO)
                    }
                }
    }
}

/**
 * Synchronous, with no subscription. A null CellText empties and hides the view. Otherwise the
 * view ellipsizes at the end after maxLines lines, takes style-specific color and size, and its
 * text is set through ViewHelper.setTextOrGone.
 */
fun MetaViewBinder.bindCellText(textView: TextView, text: CellText?) {
    if (text == null) {
        textView.text = ""
        textView.visibility = View.GONE
        return
    }
    textView.ellipsize = TextUtils.TruncateAt.END
    textView.maxLines = text.maxLines

    when (text.style) {
        CellText.Style.TITLE -> {
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.white_text))
            // TITLE uses getDimension, which keeps fractional pixels. DETAILS uses
            // getDimensionPixelSize, which rounds to whole pixels before converting to float.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.resources
                    .getDimension(R.dimen.cell_text_title_text_size))
        }
        CellText.Style.DETAILS -> {
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.white_detail_text))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.resources
                    .getDimensionPixelSize(R.dimen.cell_text_subtitle_text_size).toFloat())
        }
        else -> {
        }
    }
    ViewHelper.setTextOrGone(textView, text.text)
}

/**
 * All four properties come from CardHelper for the same label. The corner radius is passed only to
 * the background builder.
 */
fun MetaViewBinder.bindCardStatusLabel(textView: TextView, cardStatusLabel: CardStatusLabel, cornerRadius: Int) {
    ViewHelper.setTextOrGone(textView, CardHelper.getTopLabelText(cardStatusLabel))
    textView.contentDescription = cardStatusLabel.accessibleDescription()
    textView.setTextColor(CardHelper.getTopLabelTextColor(textView.context, cardStatusLabel))
    textView.background = CardHelper.getTopLabelBackground(textView.context, cardStatusLabel, cornerRadius)
}

fun MetaViewBinder.bindCardStatusLabel(
    textView: TextView,
    cardStatusLabel: SCRATCHObservable<CardStatusLabel>,
    cornerRadius: Int,
    subscriptionManager: SCRATCHSubscriptionManager
) {
    // Equal consecutive labels are skipped, so text, color and background are rebuilt only when
    // the label changes.
    cardStatusLabel.distinctUntilChanged()
            .observeOn(queue)
            .subscribe(subscriptionManager
            ) { cardStatusLabel -> bindCardStatusLabel(textView, cardStatusLabel, cornerRadius) }
}

fun MetaViewBinder.bindRottenTomatoesScore(
    textView: TextView,
    imageView: ImageView,
    rottenTomatoesScore: RottenTomatoesIcon,
    score: Int
) {
    // Example: a score of 87 is formatted as "87%" with the CANADA locale.
    textView.text = formatScore(score)
    imageView.setImageResource(CoreResourceMapper.getResourceForRottenTomatoesIcon(rottenTomatoesScore))
}

fun MetaViewBinder.bindString(
    textView: TextView,
    observable: SCRATCHObservable<String>,
    subscriptionManager: SCRATCHSubscriptionManager
) {
    // isSelected is set on every value; on a TextView the selected state is what allows marquee
    // ellipsizing to scroll.
    observable.observeOn(queue)
            .subscribe(subscriptionManager
            ) { value ->
                textView.isSelected = true
                textView.text = value
            }
}

fun MetaViewBinder.bindAccessibleString(
    textView: TextView,
    observable: SCRATCHObservable<AccessibleString>,
    subscriptionManager: SCRATCHSubscriptionManager
) {
    // Text and content description come from the same AccessibleString, so what is shown and what
    // is announced are set together on each emission.
    observable.observeOn(queue)
            .subscribe(subscriptionManager
            ) { accessibleString ->
                textView.text = accessibleString.get()
                textView.contentDescription = accessibleString.accessibleDescription
            }
}

fun MetaViewBinder.bindTimeRemainingInSeconds(
    textView: TextView,
    progressBar: ProgressBar,
    timeRemainingInSecondsObservable: SCRATCHObservable<Long>,
    subscriptionManager: SCRATCHSubscriptionManager
) {
    // Each emission starts a new animator that fills the progress bar from 0 to 100, while the
    // text shows the raw seconds value, e.g. 5 becomes "5".
    timeRemainingInSecondsObservable.observeOn(queue).subscribe(subscriptionManager
    ) { timeRemainingInSeconds ->
        ObjectAnimator.ofInt(progressBar,
                 "progress", 0, 100)
                .apply {
                    // One second converted to whole milliseconds gives 1000, so each fill lasts
                    // one second.
                    duration = 1.toDuration(DurationUnit.SECONDS).inWholeMilliseconds
                    start()
                }
        textView.text = timeRemainingInSeconds.toString()
    }
}

fun MetaViewBinder.bindMetaMarkdownLabel(
    textView: TextView,
    metaMarkdownLabel: MetaMarkdownLabel,
    markdownThemedConfigurationPlugin: AbstractMarkwonPlugin,
    subscriptionManager: SCRATCHSubscriptionManager
) {
    // A new MarkdownRenderer is created for every markdown emission, using the given themed
    // plugin, and renders directly into the view.
    bindMetaView(textView, metaMarkdownLabel, subscriptionManager)
    metaMarkdownLabel.markdown().observeOn(queue).subscribe(subscriptionManager
    ) { value ->
        val markdownRenderer = MarkdownRenderer.newInstance(textView.context, markdownThemedConfigurationPlugin)
        markdownRenderer.renderTo(value, textView)
    }
}

fun MetaViewBinder.bindMetaMarkdownLabel(
    textView: TextView,
    metaMarkdownLabel: MetaMarkdownLabel,
    subscriptionManager: SCRATCHSubscriptionManager
) {
    bindMetaView(textView, metaMarkdownLabel, subscriptionManager)
    metaMarkdownLabel.markdown().observeOn(queue).subscribe(subscriptionManager
    ) { value ->
        val markdownRenderer = MarkdownRenderer.newInstance(textView.context)
        markdownRenderer.renderTo(value, textView)
    }
}

/**
 * setGoneIfEmpty is fixed when the subscription is made; when false, the value is assigned to the
 * text as is, so an empty string leaves the view visible.
 */
fun MetaViewBinder.bindMetaLabelText(
    textView: TextView,
    textObservable: SCRATCHObservable<String>,
    setGoneIfEmpty: Boolean,
    subscriptionManager: SCRATCHSubscriptionManager
) {
    textObservable.observeOn(queue)
            .subscribe(subscriptionManager
            ) { value ->
                if (setGoneIfEmpty) {
                    ViewHelper.setTextOrGone(textView, value)
                } else {
                    textView.text = value
                }
            }
}

fun MetaViewBinder.bindMetaLabelImage(
    textView: TextView,
    imageObservable: SCRATCHObservable<MetaLabel.Image?>,
    subscriptionManager: SCRATCHSubscriptionManager
) {
    // The mapped resource id becomes the left drawable. Top, right and bottom are passed as 0,
    // which clears any drawable in those positions.
    imageObservable.observeOn(queue).subscribe(subscriptionManager
    ) { image ->
        textView.setCompoundDrawablesWithIntrinsicBounds(
            MetaLabelResourceMapper.mapResource(
                image
            ), 0, 0, 0)
    }
}

/**
 * Applies a visual preset on each style emission. Each branch sets only the properties it lists,
 * so values from an earlier style stay in place unless the new branch overwrites them. Fonts are
 * loaded from asset paths held in string resources on every emission. A null style, like any
 * unlisted value, reaches else and throws.
 */
fun MetaViewBinder.bindMetaLabelStyle(
    textView: TextView,
    styleObservable: SCRATCHObservable<MetaLabel.Style?>,
    subscriptionManager: SCRATCHSubscriptionManager
) {
    styleObservable.observeOn(queue).subscribe(subscriptionManager
    ) { style ->
        val context = textView.context
        val resources = textView.resources
        when (style) {
            MetaLabel.Style.CARD_TITLE -> {
                textView.setTextColor(ContextCompat.getColor(context, R.color.white))
                textView.typeface = Typeface.createFromAsset(context.assets, resources.getString(R.string.font_card_tv_title))
            }

            // Badge styles replace the view's layout params with new wrap-content params that have
            // vertical margins, dropping any size or margins set earlier.
            MetaLabel.Style.CARD_BADGE -> {
                textView.background = ContextCompat.getDrawable(context, R.drawable.bg_card_badge)
                textView.setTextColor(ContextCompat.getColor(context, R.color.black))
                textView.typeface = Typeface.createFromAsset(context.assets, resources
                        .getString(R.string.font_roboto_bold))
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                     resources.getDimensionPixelSize(
                                         R.dimen.card_tv_details_badges_text_size)
                                             .toFloat())
                textView.gravity = Gravity.CENTER
                textView.layoutParams = createBadgeLayoutParams(resources)
            }

            MetaLabel.Style.CARD_BADGE_HIGHLIGHTED -> {
                textView.background = ContextCompat.getDrawable(context, R.drawable.bg_card_badge_highlighted)
                textView.setTextColor(ContextCompat.getColor(context, R.color.white))
                textView.typeface = Typeface.createFromAsset(context.assets, resources
                        .getString(R.string.font_roboto_bold))
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                     resources.getDimensionPixelSize(
                                         R.dimen.card_tv_details_badges_text_size)
                                             .toFloat())
                textView.gravity = Gravity.CENTER
                textView.layoutParams = createBadgeLayoutParams(resources)
            }

            MetaLabel.Style.CARD_DETAIL -> {
                textView.setTextColor(ContextCompat.getColor(context, R.color.white))
                textView.typeface = Typeface.createFromAsset(context.assets, resources
                        .getString(R.string.font_roboto_medium))
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                     resources.getDimension(R.dimen.card_tv_details_labels_text_size))
            }

            MetaLabel.Style.PROMOTIONAL_TITLE -> {
                textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
                textView.setTextColor(ContextCompat
                        .getColor(context, R.color.promotional_page_title_text_color))
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                     resources.getDimension(R.dimen.promotional_page_title_text_size))
                textView.typeface = Typeface.createFromAsset(context.assets, resources
                        .getString(R.string.font_promotional_page_title))
            }

            MetaLabel.Style.PROMOTIONAL_DESCRIPTION -> {
                textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
                textView.setTextColor(ContextCompat
                        .getColor(context, R.color.promotional_page_subtitle_text_color))
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                     resources.getDimension(R.dimen.promotional_page_subtitle_text_size))
                textView.typeface = Typeface.createFromAsset(context.assets, resources
                        .getString(R.string.font_promotional_page_subtitle))
            }

            MetaLabel.Style.SCHEDULE_ITEM_DETAIL_TITLE -> {
                textView.setTextColor(ContextCompat.getColor(context, R.color.epg_schedule_item_detail_title_text))
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.epg_channel_title_text_size))
                textView.typeface = Typeface.createFromAsset(context.assets, resources
                        .getString(R.string.font_schedule_item_detail_title))
            }

            MetaLabel.Style.SCHEDULE_ITEM_DETAIL_SUBTITLE -> {
                textView.setTextColor(ContextCompat
                        .getColor(context, R.color.epg_schedule_item_detail_subtitle_text))
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                     resources.getDimension(R.dimen.epg_channel_subtitle_text_size))
            }

            MetaLabel.Style.CARD_CRITICS_SCORE -> {
                textView.setTextColor(ContextCompat.getColor(context, R.color.white))
                // Padding between the text and its compound drawable, such as the icon set by
                // bindMetaLabelImage.
                textView.compoundDrawablePadding = context.resources
                        .getDimensionPixelSize(R.dimen.card_tv_review_icon_padding)
                textView.gravity = Gravity.CENTER_VERTICAL
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                     resources.getDimension(R.dimen.card_tv_details_critics_text_size))
            }

            // These styles change nothing; they are listed so they do not reach the throwing else
            // branch.
            MetaLabel.Style.NONE, MetaLabel.Style.CARD_MESSAGE, MetaLabel.Style.CARD_MESSAGE_TITLE -> {
            }

            else -> throw UnexpectedEnumValueException(style)
        }
    }
}

/**
 * With a null info nothing is bound or changed, including visibility. Otherwise the label drives
 * the description view and the button model drives the button.
 */
fun MetaViewBinder.bindFlowPanelEmptyInfo(
    description: TextView,
    button: Button,
    info: FlowPanelEmptyInfo?,
    subscriptionManager: SCRATCHSubscriptionManager
) {
    if (info == null) {
        return
    }
    val label = info.label()
    bindMetaLabel(description, label, subscriptionManager)
    bindMetaButtonEx(button, info.button(), subscriptionManager)
}

/**
 * Builds one range. Each attribute adds a span over the whole range text with
 * SPAN_INCLUSIVE_EXCLUSIVE. A range with both attributes gets both spans, and a range with no
 * attributes stays plain. An unknown attribute throws.
 */
private fun getSpannableString(range: MetaAttributedString.Range): SpannableString {
    val rangeSpannable = SpannableString(range.characters)
    for (attribute in range.attributes) {
        val spanAttribute = when (attribute) {
            MetaAttributedString.Attribute.SUPERSCRIPT -> {
                TopAlignSuperscriptSpan(0f, 0.5f)
            }

            MetaAttributedString.Attribute.SUBSCRIPT -> {
                SubscriptSpan()
            }

            else -> {
                throw UnexpectedEnumValueException(attribute)
            }
        }
        rangeSpannable.setSpan(spanAttribute, 0, rangeSpannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    return rangeSpannable
}

/**
 * %1$d prints the integer argument and %% prints a literal percent sign.
 */
private fun formatScore(score: Int) = String.format(Locale.CANADA, "%1\$d%%", score)

/**
 * Both the top and bottom margins use the same card_tv_badge_margin size; left and right are 0.
 */
private fun createBadgeLayoutParams(resources: Resources): LayoutParams {
    val layoutParams: MarginLayoutParams = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    layoutParams.setMargins(0, resources.getDimensionPixelSize(R.dimen.card_tv_badge_margin), 0, resources
            .getDimensionPixelSize(R.dimen.card_tv_badge_margin))
    return layoutParams
}
