/*
 * Draws one channel cell of the TV guide. The constructor inflates and binds the layout, makes the
 * cell focusable, and sizes it from dimension resources. setViewData fills the texts from a
 * ChannelViewData. configureState runs on attach and on refreshConfiguration: it subscribes to the
 * channel's tuned state, sets accessibility, and loads the logo. Drawable states for available,
 * timeshift and tuned come from the view data plus the tuned flag. Clicks and keys pass through
 * shared static listeners that find the enclosing EpgTvFragment and give it the channel.
 * Subscriptions are replaced on each configure and cancelled on detach.
 */
package ca.evtara.fiberemote.tv.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.accessibility.AccessibilityDelegates;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.epg.view.EpgChannelView;
import ca.evtara.fiberemote.epg.viewdata.ChannelViewData;
import ca.evtara.fiberemote.tv.dynamic.item.views.RoundedRectOutlineProvider;
import ca.evtara.fiberemote.util.AndroidContextKt;
import ca.evtara.fiberemote.view.meta.AutomationTestableBinder;
import ca.evtara.fiberemote.view.meta.AutomationTestableBinderKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.GoImageLoader;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("ViewConstructor")
public class TvEpgChannelView extends FrameLayout implements EpgChannelView {

    /**
     * Filled by ButterKnife.bind in the constructor, so it is only valid after that call. The
     * outline provider below reads it.
     */
    @BindDimen(R.dimen.lb_rounded_rect_corner_radius)
    /* package */ int cornerRadius;

    @BindView(R.id.artwork)
    /* package */ ImageView artworkView;

    @BindView(R.id.callsign)
    /* package */ TextView callSign;

    @BindView(R.id.channel_number)
    /* package */ TextView channelNumber;

    @BindView(R.id.favicon)
    /* package */ ImageView favicon;

    @BindView(R.id.info_container)
    /* package */ ViewGroup infoContainer;

    /**
     * The latest value from the view data's tuned observable. setViewData resets it to false until
     * the new subscription reports.
     */
    private boolean isTuned;
    private ChannelViewData viewData;
    private final int channelArtworkWidth;
    private final int channelArtworkHeight;
    /**
     * Holds the subscriptions made by the latest configureState. Each configure cancels and
     * replaces it, and detaching cancels it.
     */
    private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    public TvEpgChannelView(Context context, int background) {
        super(context);
        // Gives every channel cell the same id derived from the automation id, so the id does not
        // tell cells apart.
        setId(AutomationTestableBinderKt.getAsResourceId(AutomationId.EPG_CHANNEL));

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_epg_channel, this, true);

        // Must follow inflation so the bound views and cornerRadius are set before the code below
        // uses them.
        ButterKnife.bind(this);

        setFocusable(true);
        setFocusableInTouchMode(true);

        // Clips the info container, not the whole cell, to a rounded rectangle with the bound
        // corner radius.
        RoundedRectOutlineProvider roundedRectOutlineProvider = new RoundedRectOutlineProvider(cornerRadius);
        infoContainer.setOutlineProvider(roundedRectOutlineProvider);
        infoContainer.setClipToOutline(true);

        int cellWidth = context.getResources().getDimensionPixelSize(R.dimen.epg_channel_cell_width);
        int cellHeight = context.getResources().getDimensionPixelSize(R.dimen.epg_program_height);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.epg_channel_padding);

        setLayoutParams(new FrameLayout.LayoutParams(cellWidth, cellHeight));
        setBackgroundResource(background);
        // Half of epg_channel_padding goes on the top and bottom, the full amount on the right,
        // and none on the left. For example, 8 px gives 4 top, 4 bottom and 8 right.
        setPadding(0, padding / 2, padding, padding / 2);

        channelArtworkWidth = getResources().getDimensionPixelSize(R.dimen.epg_channel_logo_width);
        channelArtworkHeight = getResources().getDimensionPixelSize(R.dimen.epg_channel_logo_height);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Listeners are set on attach and removed on detach. Both handlers are shared static
        // instances and hold no reference to any view.
        this.setOnClickListener(ON_CLICK_EVENT_HANDLER);
        this.setOnKeyListener(ON_KEY_EVENT_HANDLER);

        // configureState reads viewData, so setViewData must run before this cell is attached.
        this.configureState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        this.setOnClickListener(null);
        this.setOnKeyListener(null);
        // Stops tuned-state updates and automation bindings for a view that is no longer on
        // screen.
        this.subscriptionManager.cancel();
    }

    @Override
    public void refreshConfiguration() {
        this.configureState();
    }

    @Override
    protected void onFocusChanged(final boolean gainFocus, final int direction, final Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Local copy so both checks see the same view data.
        final ChannelViewData channelViewData = this.viewData;
        final List<Integer> stateIds = new ArrayList<>();
        if (channelViewData != null && channelViewData.isPlayable()) {
            stateIds.add(R.attr.state_available);
        }
        if (channelViewData != null && channelViewData.allowsLookback()) {
            stateIds.add(R.attr.state_timeshift);
        }
        if (isTuned) {
            stateIds.add(R.attr.state_tuned);
        }

        if (!stateIds.isEmpty()) {
            // Asks the superclass for extraSpace plus one slot per custom state, so
            // mergeDrawableStates has room. For example, a playable, tuned channel without
            // lookback adds two slots.
            final int[] drawableState = super.onCreateDrawableState(extraSpace + stateIds.size());
            return mergeDrawableStates(drawableState, stateIds.stream().mapToInt(x -> x).toArray());
        }
        // With no custom state, the superclass array is returned unchanged.
        return super.onCreateDrawableState(extraSpace);
    }

    public void setViewData(ChannelViewData channelViewData) {
        this.viewData = channelViewData;
        // Cleared so a reused cell does not keep the previous channel's tuned state; the
        // subscription in configureState sets it again.
        this.isTuned = false;
        // The spoken description is the channel name and its accessible number joined with a comma
        // separator.
        this.setContentDescription(StringUtils.joinStringsWithCommaSeparator(Arrays.asList(
                channelViewData.getName(),
                channelViewData.getFormattedAccessibleDescriptionNumber()
        )));
        // GONE rather than INVISIBLE, so a non-favorite cell leaves no space for the icon.
        this.favicon.setVisibility(channelViewData.isFavorite() ? View.VISIBLE : View.GONE);
        this.callSign.setText(channelViewData.getCallSign());
        this.channelNumber.setText(channelViewData.getDisplayNumber());
    }

    private void configureState() {
        // The new manager is built before the old one is cancelled and swapped in, so callbacks
        // from an earlier configure stop reaching this view.
        final SCRATCHSubscriptionManager newSubscriptionManager = new SCRATCHSubscriptionManager();
        this.subscriptionManager.cancel();
        this.subscriptionManager = newSubscriptionManager;

        // Values arrive on the UI thread. The drawable state is refreshed only when the value
        // actually changes, so repeated equal values cause no redraw.
        this.viewData.isTuned().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(newSubscriptionManager, (value) -> {
            if (this.isTuned != value) {
                isTuned = value;
                refreshDrawableState();
            }
        });

        // Tied to the new manager, so this binding ends with the next configure or on detach.
        AutomationTestableBinder.bindAutomationTestable(this.viewData, this, newSubscriptionManager);

        // Fire TV gets the localized string as a remote hint. Other devices get the same string as
        // the label of the click action.
        if (AndroidContextKt.isFireTv(getContext())) {
            ViewCompat.setAccessibilityDelegate(this, AccessibilityDelegates.builder()
                    .fireTvRemoteHint(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_HINT_EPG_BACK_BUTTON_HINT_WHEN_ON_NOW.get())
                    .build());
        } else {
            ViewCompat.setAccessibilityDelegate(this, AccessibilityDelegates.builder().actionLabel(AccessibilityNodeInfo.ACTION_CLICK, CoreLocalizedAccessibilityStrings.ACCESSIBILITY_HINT_EPG_BACK_BUTTON_HINT_WHEN_ON_NOW.get()).build());
        }

        // Requests artwork sized to the logo dimensions, then also resizes the loaded image to
        // those dimensions.
        GoImageLoader imageLoader = GoImageLoader.newInstance(viewData.getArtworkUrl(
                        channelArtworkWidth,
                        channelArtworkHeight),
                        artworkView,
                        getContext()
                );
        imageLoader.setResizeDimensions(channelArtworkWidth, channelArtworkHeight);
        // After either callback exactly one of logo or call sign is visible: the logo on success,
        // the call sign text on error.
        imageLoader.startLoading(new GoImageLoader.ImageLoadingCallBack() {
                    @Override
                    public void onSuccess() {
                        artworkView.setVisibility(View.VISIBLE);
                        callSign.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        artworkView.setVisibility(View.GONE);
                        callSign.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Intentionally empty; this cell handles its logo in configureState.
     */
    @Override
    public void displayLogoIfNeeded() {

    }

    @Override
    public ChannelViewData getViewData() {
        return viewData;
    }

    @Override
    public void setOpenState(boolean isOpen) {
        // no-op
    }

    /**
     * Forwards a click only when the view belongs to an EpgTvFragment and is an EpgChannelView.
     * Otherwise the click does nothing.
     */
    private static class OnClickEventHandler implements OnClickListener {
        @Override
        public void onClick(final View view) {
            // FragmentManager.findFragment throws IllegalStateException when the view is not
            // inside a fragment.
            final Fragment parentFragment = FragmentManager.findFragment(view);
            if (parentFragment instanceof EpgTvFragment && view instanceof EpgChannelView) {
                final EpgChannel epgChannel = ((EpgChannelView) view).getViewData().getEpgChannel();
                ((EpgTvFragment) parentFragment).handleClickForEpgChannel(epgChannel);
            }
        }
    }

    private static final OnClickEventHandler ON_CLICK_EVENT_HANDLER = new OnClickEventHandler();

    private static class OnKeyEventHandler implements OnKeyListener {
        @Override
        public boolean onKey(final View view, final int keyCode, final KeyEvent event) {
            final Fragment parentFragment = FragmentManager.findFragment(view);
            if (parentFragment instanceof EpgTvFragment && view instanceof EpgChannelView) {
                final EpgChannel epgChannel = ((EpgChannelView) view).getViewData().getEpgChannel();
                // The fragment's result decides whether the key event is consumed.
                return ((EpgTvFragment) parentFragment).handleKeyEventForChannel(epgChannel, event);
            }
            // Returning false leaves the key unconsumed, so it goes on to other handlers.
            return false;
        }
    }

    private static final OnKeyEventHandler ON_KEY_EVENT_HANDLER = new OnKeyEventHandler();
}
