/*
 * Shows one card item, with an optional channel number and logo, artwork, state markers, title and
 * subtitles, and keeps the cell in sync with the item. doBind draws the item, then subscribes on
 * the UI thread to updates, which redraw it, and to highlight changes, which toggle the root's
 * activated state. It also starts an AttachAsyncTask. The subscriptions and the task are
 * registered with the caller's subscription manager. doUnbind resets the views, cancels the
 * artwork load and removes the click listener.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.artwork.view.ArtworkView;
import ca.evtara.fiberemote.card.sections.cell.subsection.DynamicCardSubSectionItemWrapper;
import ca.evtara.fiberemote.core.card.cardsection.subsections.items.DynamicCardSubSectionItem;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.dynamic.page.panel.PanelViewHolder;
import ca.evtara.fiberemote.util.AttachAsyncTask;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.imageloader.GoImageLoader;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

public class DynamicCardSubSectionItemWrapperViewHolder extends PanelViewHolder<DynamicCardSubSectionItemWrapper> {

    /**
     * Pixel sizes read from dimension resources by ButterKnife: the channel-logo pair sizes the
     * channel artwork, and the recording-item pair sizes the main artwork.
     */
    @BindDimen(R.dimen.main_menu_channel_logo_width)
    int channelLogoWidth;
    @BindDimen(R.dimen.main_menu_channel_logo_height)
    int channelLogoHeight;
    @BindDimen(R.dimen.recording_item_width)
    int artworkWidth;
    @BindDimen(R.dimen.recording_item_height)
    int artworkHeight;
    @BindView(R.id.channel_section)
    Group channelSection;
    @BindView(R.id.channel_number)
    TextView channelNumber;
    @BindView(R.id.channel_artwork)
    ArtworkView channelArtwork;
    @BindView(R.id.artwork)
    ImageView artwork;
    @BindView(R.id.state)
    ViewGroup statesContainer;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.subtitles)
    ViewGroup subtitlesContainer;
    @BindView(R.id.root)
    ViewGroup root;

    /**
     * Created once per holder and passed to every AttachAsyncTask started in doBind, so tasks from
     * successive binds share one queue.
     */
    private final SCRATCHSerialQueue asyncTasksSerialQueue = new SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance());

    private DynamicCardSubSectionItemWrapperViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public static DynamicCardSubSectionItemWrapperViewHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cell_item, parent, false);
        return new DynamicCardSubSectionItemWrapperViewHolder(view);
    }

    @Override
    protected void doBind(DynamicCardSubSectionItemWrapper itemWrapper, SCRATCHSubscriptionManager scratchSubscriptionManager, NavigationService navigationService) {
        final DynamicCardSubSectionItem item = itemWrapper.getItem();
        bindItem(item);
        // Observed on the UI thread because bindItem touches views; the emitted value is ignored
        // and the captured item is redrawn in full.
        item.updated().observeOn(UiThreadDispatchQueue.newInstance())
                      .subscribe(scratchSubscriptionManager, item1 -> bindItem(item));
        item.isHighlighted().observeOn(UiThreadDispatchQueue.newInstance())
                            .subscribe(scratchSubscriptionManager, selected -> root.setActivated(selected));

        AttachAsyncTask task = new AttachAsyncTask(item, asyncTasksSerialQueue);
        // The handle returned by start goes into the same manager as the subscriptions above,
        // tying the task to this binding.
        scratchSubscriptionManager.add(task.start());
    }

    @Override
    protected void doUnbind() {
        // Undoes what bindItem set, including the click listener, so a reused holder cannot run a
        // previous item's action.
        channelArtwork.prepareForReuse();
        channelNumber.setText(null);
        GoImageLoader.cancelRequest(artwork.getContext(), artwork);
        artwork.setImageResource(0);
        statesContainer.removeAllViews();
        title.setText(null);
        subtitlesContainer.removeAllViews();
        root.setOnClickListener(null);
    }

    /**
     * Redraws every part of the cell from the item. It runs on the first bind and again on each
     * update, and each run replaces the click listener with one bound to this item.
     */
    private void bindItem(DynamicCardSubSectionItem item) {
        bindChannelViews(item);
        subSectionPresenter.bindArtwork(artwork, item, artworkWidth, artworkHeight);
        subSectionPresenter.bindStateMarker(statesContainer, item.getStateIcons());
        title.setText(item.getTitle());
        subSectionPresenter.bindSubtitles(subtitlesContainer, item.getSubtitles());
        root.setOnClickListener(v -> {
            ViewHelper.blockDoubleClicks(v);
            item.execute();
        });
    }

    @SuppressLint("SetTextI18n")
    private void bindChannelViews(DynamicCardSubSectionItem item) {
        // The channel row is shown only when the item has a provider artwork placeholder; with a
        // null or empty one, the whole Group is hidden and the number and logo are left untouched.
        if (SCRATCHStringUtils.isNullOrEmpty(item.getProviderArtworkPlaceholder())) {
            channelSection.setVisibility(View.GONE);
        } else {
            channelSection.setVisibility(View.VISIBLE);
            // toString is called on the channel number with no null check, so an item with a
            // placeholder must also have a channel number.
            channelNumber.setText(item.getProviderChannelNumber().toString());
            subSectionPresenter.bindChannelArtwork(channelArtwork, item, channelLogoWidth, channelLogoHeight);
        }
    }
}
