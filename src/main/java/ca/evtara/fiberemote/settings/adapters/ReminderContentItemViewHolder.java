/*
 * Fills one reminder row with program artwork, a channel logo, a title, a scheduled time and a
 * delete button. doBind subscribes to the item's observables on the UI thread and ties every
 * subscription to the subscription manager it is given. The two artwork requests wait for their
 * view's first pre-draw, so they can ask for images at the view's measured size. doUnbind cancels
 * the program image request and clears that image and both texts before the row is reused.
 */
package ca.evtara.fiberemote.settings.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.accessibility.AccessibilityCommands;
import ca.evtara.fiberemote.accessibility.AccessibleBinder;
import ca.evtara.fiberemote.artwork.view.ArtworkView;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.settings.ReminderContentItem;
import ca.evtara.fiberemote.dynamic.page.panel.dynamicitem.DynamicItemViewHolder;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.view.TintedStateButton;
import ca.evtara.fiberemote.view.ViewTreeObserverUtils;
import ca.evtara.fiberemote.view.meta.AutomationTestableBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderImageViewKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTintedStateButtonKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.GoImageLoader;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

class ReminderContentItemViewHolder extends DynamicItemViewHolder<ReminderContentItem> {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.scheduled_time)
    TextView scheduledTime;
    @BindView(R.id.text_placeholder)
    TextView textPlaceHolder;
    @BindView(R.id.delete_button)
    TintedStateButton deleteButton;
    @BindView(R.id.program_artwork)
    ImageView programArtworkView;
    @BindView(R.id.program_artwork_background)
    ImageView programArtworkBackgroundView;
    @BindView(R.id.channel_artwork)
    ArtworkView channelArtworkView;

    ReminderContentItemViewHolder(View itemView) {
        super(itemView);
        // This fills the @BindView fields, so it must run before doBind uses any of them.
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void doBind(ReminderContentItem content, SCRATCHSubscriptionManager subscriptionManager) {
        bindProgramArtwork(content, subscriptionManager);
        bindChannelArtwork(content, subscriptionManager);

        // The item is expected to give exactly two text lines, the title first and the scheduled
        // time second.
        content.lines().observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, lines -> {
                    int maxLines = 2;
                    // With any other count, such as one or three lines, neither text is changed
                    // and only a warning is logged, so the row keeps whatever text it had.
                    if (lines.size() == maxLines) {
                        CellText titleCell = lines.get(0);
                        title.setText(titleCell.getText());
                        // Each text view uses the line limit that comes with its cell rather than
                        // one from the layout.
                        title.setMaxLines(titleCell.getMaxLines());

                        CellText scheduleCell = lines.get(1);
                        scheduledTime.setText(scheduleCell.getText());
                        scheduledTime.setMaxLines(scheduleCell.getMaxLines());
                    } else {
                        LoggerFactory.withName(getClass()).build().w("Unexpected number of items in Reminders list event");
                    }
                });

        // Each button event is bound through the child subscription manager that
        // subscribeWithChildSubscriptionManager gives for that event.
        content.button().observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager, (eventDecorator, childSubscriptionManager) ->
                        MetaViewBinderTintedStateButtonKt.bindMetaButtonEx(MetaViewBinder.INSTANCE, deleteButton, eventDecorator.nonNullData(), childSubscriptionManager, 8));
        AutomationTestableBinder.bindAutomationTestable(content, itemView, subscriptionManager);
        AccessibleBinder.bindAccessible(content, itemView, subscriptionManager);
        // The accessibility delete action clicks the button, so it does whatever the button's
        // binding wired to clicks.
        ViewCompat.addAccessibilityAction(itemView, CoreLocalizedAccessibilityStrings.ACCESSIBILITY_REMINDER_DELETE_ACTION.get(),
                AccessibilityCommands.fromFunction(nothing -> deleteButton.callOnClick()));
    }

    @Override
    protected void doUnbind() {
        // Cancels the request for this view and empties the image with resource 0, so a reused row
        // does not keep the previous program's artwork.
        GoImageLoader.cancelRequest(programArtworkView.getContext(), programArtworkView);
        programArtworkView.setImageResource(0);
        title.setText(null);
        scheduledTime.setText(null);
    }

    private void bindProgramArtwork(ReminderContentItem reminderContentItem, SCRATCHSubscriptionManager subscriptionManager) {
        // The image flow is requested only once the view has a width and height, and those sizes
        // go into the request.
        ViewTreeObserverUtils.addFirstPreDrawListener(programArtworkView, (width, height) ->
                reminderContentItem.imageFlow(width, height).observeOn(UiThreadDispatchQueue.newInstance())
                        .subscribeWithChildSubscriptionManager(subscriptionManager, (imageFlow, childSubscriptionManager) ->
                                MetaViewBinderImageViewKt.bindImageFlow(
                                        MetaViewBinder.INSTANCE,
                                        programArtworkView,
                                        programArtworkBackgroundView,
                                        textPlaceHolder,
                                        ArtworkRatio.getPreferredItemRatio(), imageFlow, null, childSubscriptionManager)
                        ));
    }

    private void bindChannelArtwork(ReminderContentItem reminderContentItem, SCRATCHSubscriptionManager subscriptionManager) {
        // Like the program artwork, the logo is requested at the view's size once it is first
        // drawn.
        ViewTreeObserverUtils.addFirstPreDrawListener(channelArtworkView, (width, height) ->
                reminderContentItem.channelLogoImageFlow(width, height).observeOn(UiThreadDispatchQueue.newInstance())
                        .subscribe(subscriptionManager, flow -> {
                            // Only the artwork URL from each event is used, and it replaces the
                            // logo shown before.
                            channelArtworkView.setArtworkUrl(flow.data().imageInfo().artworkUrl());
                        }));
    }
}
