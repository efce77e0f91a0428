/*
 * Shows one action item as a square card: an image with a text fallback, a caption and a
 * background, and tapping the card runs the item's action. Four views are set on the fields by
 * ActionItemCardView_ViewBinding, while artwork is looked up after inflation. Binding subscribes
 * to the item's image, text and background streams, and each update is delivered through the UI
 * task queue. The subscriptions belong to the given subscription manager. Unbinding clears every
 * view the bind filled.
 */
package ca.evtara.fiberemote.tv.dynamic.item.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import butterknife.BindView;

import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.ui.dynamic.item.ActionItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.uitree.UILockableQueue;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.evtara.fiberemote.view.ViewTreeObserverUtils;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderImageViewKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class ActionItemCardView extends BaseContentItemCardView<ActionItem> {

    @BindView(R.id.view_holder_tv_action_item)
    View root;

    @BindView(R.id.container)
    LinearLayout container;

    @BindView(R.id.artwork_placeholder)
    TextView artworkPlaceholder;

    @BindView(butterknife.R.id.text)
    TextView textView;

    /**
     * Not filled by the binding class, so it stays null until onInflateFinishedSync runs;
     * doBindItem and doUnbind dereference it and so need inflation to have finished first.
     */
    ImageView artwork;

    public ActionItemCardView(Context context, FlowPanel panel, ImageFlowBinder imageFlowBinder) {
        super(context, panel, imageFlowBinder);
    }

    @Override
    protected void onInflateFinishedSync(View view) {
        super.onInflateFinishedSync(view);
        // The lookup comes after the super call so that base inflation work finishes before this
        // field is read from the inflated view.
        artwork = view.findViewById(R.id.artwork);
    }

    /**
     * The item's actions are wired in three separate subscriptions, and each one touches its views
     * only from callbacks observed on uiTaskQueue.
     */
    @Override
    protected void doBindItem(ActionItem item, UILockableQueue uiTaskQueue, SCRATCHSubscriptionManager subscriptionManager) {

        // The image is requested once the artwork view knows its size.
        ViewTreeObserverUtils.addFirstPreDrawListener(artwork, (width, height) ->
                item.imageFlow(width, height)
                        .observeOn(uiTaskQueue)
                        .subscribeWithChildSubscriptionManager(subscriptionManager, (imageFlow, subscriptionManager1) -> {
                            // The child subscription manager is new for each emitted image flow,
                            // so the bindings for the previous flow are ended before the next one
                            // takes over.
                            MetaViewBinderImageViewKt.bindImageFlow(MetaViewBinder.INSTANCE, artwork, null, null, ArtworkRatio.RATIO_1x1, imageFlow, null, subscriptionManager1);

                            // The fallback text comes from the same image flow, so the placeholder
                            // changes together with the image it stands in for.
                            ViewHelper.setTextOrGone(artworkPlaceholder, imageFlow.imageInfo().text());

                            // Text shrinks to fit the placeholder, from the action_item_text_size
                            // dimension down to 1 px in 1 px steps, all in pixel units.
                            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                                    artworkPlaceholder,
                                    1,
                                    artworkPlaceholder.getResources().getDimensionPixelSize(R.dimen.action_item_text_size),
                                    1,
                                    TypedValue.COMPLEX_UNIT_PX
                            );
                        }));

        item.text()
                .observeOn(uiTaskQueue)
                .subscribe(subscriptionManager, text -> {
                    MetaViewBinderTextViewKt.bindCellText(MetaViewBinder.INSTANCE, textView, text);
                    // The height is fixed to the text's max line count, and bottom gravity keeps a
                    // shorter caption against the lower edge.
                    textView.setLines(text.getMaxLines());
                    textView.setGravity(Gravity.BOTTOM);
                });

        item.background()
                .observeOn(uiTaskQueue)
                .subscribe(new SCRATCHBaseObservableCallback<ApplicationResource>(subscriptionManager) {
                    @Override
                    protected void onEvent(ApplicationResource applicationResource) {
                        container.setBackgroundResource(CoreResourceMapper.getResourceForApplicationResource(applicationResource, ArtworkRatio.RATIO_1x1));
                    }
                });
        // Queued like the other view updates, so the click handler is set on the UI queue rather
        // than directly in the bind call.
        uiTaskQueue.add(() -> setOnClickListener(o -> item.execute()));
    }

    @Override
    protected void doUnbind() {
        // Resource 0 removes the background. Each view the bind filled is reset so that nothing of
        // the previous item shows before the next bind.
        container.setBackgroundResource(0);
        artwork.setImageDrawable(null);
        artworkPlaceholder.setText(null);
        textView.setText(null);
    }

    @Override
    protected View getForegroundContainer() {
        return root;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.view_holder_tv_action_item;
    }
}
