/*
 * Inflates the header row layout and fills its icon, title and subtitle from a HeaderItem's
 * observables. doBind starts three independent subscriptions. Each one is moved onto the UI thread
 * before it touches views and is registered with the subscription manager passed in, so it lives
 * as long as that manager. doUnbind cancels any image request still in flight for the icon and
 * blanks every view, so a reused holder never shows the previous item's artwork or text while the
 * next bind's values arrive.
 */
package ca.evtara.fiberemote.dynamic.page.panel.dynamicitem;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderImageViewKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.GoImageLoader;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

public class HeaderItemViewHolder extends DynamicItemViewHolder<HeaderItem>
{
    @BindView(R.id.view_holder_header_item)
    View root;

    @BindView(R.id.icon_container)
    FrameLayout artworkContainer;

    @BindView(R.id.icon)
    ImageView icon;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.subtitle)
    TextView subtitle;

    public static HeaderItemViewHolder newInstance(final ViewGroup parent, final FlowPanel panel) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false, so the parent only supplies layout params and the returned view
        // is the inflated root itself, which the holder wraps; adding it to the parent is left to
        // the caller.
        final View view = inflater.inflate(R.layout.view_holder_header_item, parent, false);
        return new HeaderItemViewHolder(view);
    }

    public HeaderItemViewHolder(View view)
    {
        super(view);
    }

    @Override
    protected void doBind(final HeaderItem dataItem, final SCRATCHSubscriptionManager subscriptionManager)
    {
        bindArtwork(dataItem, subscriptionManager);
        bindTitle(dataItem, subscriptionManager);
        bindSubtitle(dataItem, subscriptionManager);
    }

    @Override
    protected void doUnbind()
    {
        // Cancelling first keeps a late image result from landing in this icon after it has been
        // reused for another item.
        GoImageLoader.cancelRequest(icon.getContext(), icon);
        // Resource id 0 clears the background and the drawable instead of setting a new one.
        artworkContainer.setBackgroundResource(0);
        icon.setImageResource(0);
        title.setText(null);
        subtitle.setText(null);
    }

    private void bindArtwork(final HeaderItem dataItem, final SCRATCHSubscriptionManager subscriptionManager)
    {
        // The request size comes from the container's declared layout params, not its measured
        // size, so it is known before layout; a MATCH_PARENT or WRAP_CONTENT dimension would
        // arrive here as -1 or -2.
        final int width = artworkContainer.getLayoutParams().width;
        final int height = artworkContainer.getLayoutParams().height;

        // Each emitted image flow is bound with a child manager derived from the holder's manager,
        // so the image binding's own subscriptions hang off the holder's; no illustration or
        // progress view is passed, only the icon.
        dataItem.imageFlow(width, height)
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager, (imageFlow, flowSubscriptionManager) ->
                    MetaViewBinderImageViewKt.bindImageFlow(
                            MetaViewBinder.INSTANCE,
                            icon,
                            null /* illustrationView */,
                            null /* progressView */,
                            ArtworkRatio.RATIO_1x1,
                            imageFlow,
                            null /* artworksImageScaleType */,
                            flowSubscriptionManager));
    }

    private void bindSubtitle(final HeaderItem dataItem, final SCRATCHSubscriptionManager subscriptionManager) {
        dataItem.subtitle()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, cellText -> {
                    MetaViewBinderTextViewKt.bindCellText(MetaViewBinder.INSTANCE, subtitle, cellText);
                    // getDimension already returns pixels scaled for the display, so the size is
                    // applied in COMPLEX_UNIT_PX to avoid scaling twice; it is re-applied on every
                    // emission, after the text is bound.
                    subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitle.getResources().getDimension(R.dimen.dynamic_content_header_horizontal_flow_sub_title_size));
                });
    }

    private void bindTitle(final HeaderItem dataItem, final SCRATCHSubscriptionManager subscriptionManager) {
        dataItem.title()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, cellText -> {
                    MetaViewBinderTextViewKt.bindCellText(MetaViewBinder.INSTANCE, title, cellText);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, title.getResources().getDimension(R.dimen.dynamic_content_header_horizontal_flow_title_size));
                });
    }
}
