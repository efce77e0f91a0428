/*
 * Draws one channel cell of the programme guide as a ViewGroup with two child TextViews (channel
 * number and call sign), and paints everything else onto the canvas: tuned background, dividers,
 * favourite icons, the channel logo bitmap and a mobility badge. Sizes, colours, fonts and
 * drawables are static and loaded once from the first context, so every instance shares them.
 * setViewData stores the data and works out the logo URL. Attaching to a window creates an image
 * target, subscribes to tuned and mobility state, and starts the logo load. The target's callbacks
 * swap between the logo bitmap and the call sign text, and detaching cancels the load and the
 * subscriptions.
 */
package ca.evtara.fiberemote.epg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.epg.util.EpgChannelLogoDimensionsHelper;
import ca.evtara.fiberemote.epg.viewdata.ChannelViewData;
import ca.evtara.fiberemote.view.meta.AutomationTestableBinderKt;
import ca.virginmobile.tv.android.R;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.dralanor.imageloader.GoImageLoader;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.Arrays;

/**
 * Optimized channel view in the EPG
 */
public class MobileEpgChannelView extends ViewGroup implements EpgChannelView {

    /**
     * Static values shared by all instances and filled by
     * calculateSizesAndPropertiesForDeviceIfNeeded; designedWidth is the pixel width that content
     * is centred in, measured back from the view's right edge, so any extra width the view has
     * appears on the left.
     */
    protected static int designedWidth;
    private static int dividerWidth;
    protected static int rightPadding;
    private static int openedExtraWidth;
    private static int openedFavIconLeftMargin;
    private static int closedFaviconRightMargin;
    private static int closedFaviconTopMargin;
    private static int spacerColor;
    private static int tunedBackgroundColor;
    /**
     * These drawables are shared by every cell, so each draw sets their bounds just before drawing
     * them.
     */
    private static Drawable openedNormalFavIconDrawable;
    private static Drawable openedTunedFavIconDrawable;
    private static Drawable closedNormalFavIconDrawable;
    private static Drawable closedTunedFavIconDrawable;
    private static Drawable mobilityIconDrawable;
    private static int normalTextColor;
    private static int tunedTextColor;

    private static int numberBottomMargin;
    private static Typeface numberTypeFace;
    private static int numberTextSize;
    private static Typeface callSignTypeFace;
    private static int callSignTextSize;
    private static int callSignBottomPadding;
    private static int callSignTopPadding;
    protected static int callSignPadding;

    /**
     * SRC_ATOP keeps the logo's alpha and replaces its colours with the tuned text colour.
     */
    private static PorterDuffColorFilter logoTunedColorFilter;

    protected TextView channelNumber;
    protected TextView callSign;

    /**
     * Holds the state subscriptions; configureState replaces it and detaching cancels it.
     */
    private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    private ChannelViewData viewData;
    private boolean isTuned;
    private boolean bottomSeparatorVisible;
    /**
     * Static guard, so resource lookups happen once for all instances rather than once per cell.
     */
    private static boolean propertiesLoaded;
    /**
     * True once a logo load has started or the call sign has been shown instead; detaching resets
     * it so the next attach loads again.
     */
    private boolean logoLoaded;
    private boolean opened;
    /**
     * Created only in setViewData with non-null data, and used by dispatchDraw and drawLogo.
     */
    protected Paint paint;
    private Drawable openedFavIcon;
    private Drawable closedFavIcon;
    private Drawable mobilityIcon;

    /**
     * Logo delivered by ChannelViewTarget; while it is null no logo is drawn.
     */
    protected Bitmap bitmap;
    private static int artworkWidth;
    private static int artworkHeight;

    /**
     * Non-null only while attached; displayLogoIfNeeded does nothing without it.
     */
    private Target<?> channelViewTarget;
    private String artworkUrl;

    public MobileEpgChannelView(Context context) {
        super(context);
        internalInitialize();
    }

    public MobileEpgChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        internalInitialize();
    }

    public MobileEpgChannelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        internalInitialize();
    }

    /**
     * Loads every static dimension, colour, drawable and typeface from the given context on the
     * first call only; later calls return at once, even with a different context.
     */
    public static void calculateSizesAndPropertiesForDeviceIfNeeded(Context context) {
        if (!propertiesLoaded) {
            openedExtraWidth = context.getResources().getDimensionPixelSize(R.dimen.epg_channel_bar_opened_extra_width);
            openedFavIconLeftMargin = context.getResources().getDimensionPixelSize(R.dimen.epg_opened_favicon_left_margin);
            designedWidth = context.getResources().getDimensionPixelSize(R.dimen.epg_channel_cell_width_with_shadow);
            dividerWidth = context.getResources().getDimensionPixelSize(R.dimen.epg_cell_divider_width);
            rightPadding = context.getResources().getDimensionPixelSize(R.dimen.epg_shadow_channel_width);
            closedFaviconRightMargin = context.getResources().getDimensionPixelSize(R.dimen.epg_favicon_right_margin);
            closedFaviconTopMargin = context.getResources().getDimensionPixelSize(R.dimen.epg_favicon_top_margin);
            spacerColor = ContextCompat.getColor(context, R.color.epg_channel_spacer);
            tunedBackgroundColor = ContextCompat.getColor(context, R.color.epg_channel_background_tuned);
            openedNormalFavIconDrawable = ContextCompat.getDrawable(context, R.drawable.icn_channel_fav);
            openedTunedFavIconDrawable = ContextCompat.getDrawable(context, R.drawable.icn_channel_fav_selected);
            closedNormalFavIconDrawable = ContextCompat.getDrawable(context, R.drawable.icn_channel_fav_small);
            closedTunedFavIconDrawable = ContextCompat.getDrawable(context, R.drawable.icn_channel_fav_small_selected);
            mobilityIconDrawable = ContextCompat.getDrawable(context, R.drawable.ic_epg_mobility);
            normalTextColor = ContextCompat.getColor(context, R.color.epg_channel_text_unselected);
            tunedTextColor = ContextCompat.getColor(context, R.color.epg_channel_text_tuned);
            logoTunedColorFilter = new PorterDuffColorFilter(tunedTextColor, PorterDuff.Mode.SRC_ATOP);

            numberTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
            numberTextSize = context.getResources().getDimensionPixelSize(R.dimen.epg_channel_number_text_size);
            numberBottomMargin = context.getResources().getDimensionPixelSize(R.dimen.epg_channel_bottom_margin);

            callSignTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
            callSignTextSize = context.getResources().getDimensionPixelSize(R.dimen.epg_channel_callsign_text_size);
            // The call-sign box paddings and the requested logo size come from the same helper, so
            // the text and the logo fill the same area.
            callSignBottomPadding = EpgChannelLogoDimensionsHelper.getBottomPadding(context);
            callSignTopPadding = EpgChannelLogoDimensionsHelper.getTopPadding(context);
            callSignPadding = EpgChannelLogoDimensionsHelper.getHorizontalPadding(context);
            artworkHeight = EpgChannelLogoDimensionsHelper.getArtworkHeight(context);
            artworkWidth = EpgChannelLogoDimensionsHelper.getArtworkWidth(context);

            propertiesLoaded = true;
        }

    }

    /**
     * Static properties must be loaded before the children are built, because the typefaces and
     * text sizes come from them.
     */
    protected void internalInitialize() {
        setId(AutomationTestableBinderKt.getAsResourceId(AutomationId.EPG_CHANNEL));
        calculateSizesAndPropertiesForDeviceIfNeeded(getContext());

        channelNumber = new TextView(getContext());
        channelNumber.setId(AutomationTestableBinderKt.getAsResourceId(AutomationId.EPG_CHANNEL_NUMBER));
        channelNumber.setGravity(Gravity.CENTER);
        channelNumber.setTypeface(numberTypeFace);
        channelNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberTextSize);
        addView(channelNumber);

        callSign = new TextView(getContext());
        callSign.setId(AutomationTestableBinderKt.getAsResourceId(AutomationId.EPG_CHANNEL_CALL_SIGN));
        callSign.setGravity(Gravity.CENTER);
        callSign.setTypeface(callSignTypeFace);
        callSign.setTextSize(TypedValue.COMPLEX_UNIT_PX, callSignTextSize);
        addView(callSign);

    }

    /**
     * Cancelling the request stops a late callback from setting a bitmap on a detached cell; the
     * call sign stays hidden until the next load decides what to show.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        bitmap = null;
        logoLoaded = false;
        GoImageLoader.cancelRequest(getContext(), channelViewTarget);
        channelViewTarget = null;
        callSign.setVisibility(GONE);
        subscriptionManager.cancel();
    }

    /**
     * A new target is made on each attach. configureState reads viewData, so setViewData must
     * already have received non-null data.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        channelViewTarget = new ChannelViewTarget();
        configureState();
        displayLogoIfNeeded();
    }

    /**
     * Sets texts and the logo URL only; the logo is loaded on attach or by displayLogoIfNeeded.
     * Null data clears the texts and the description.
     */
    public void setViewData(ChannelViewData viewData) {
        this.viewData = viewData;
        if (viewData != null) {
            // The width and height come from overridable getters, so a subclass can request
            // another logo size.
            artworkUrl = viewData.getArtworkUrl(getArtworkWidthForUrl(), getArtworkHeightForUrl());
            paint = new Paint();
            setContentDescription(StringUtils.joinStringsWithCommaSeparator(Arrays.asList(viewData
                    .getName(), viewData.getFormattedAccessibleDescriptionNumber())));
            channelNumber.setText(viewData.getDisplayNumber());
            callSign.setText(viewData.getCallSign());
        } else {
            setContentDescription(null);
            channelNumber.setText("");
            callSign.setText("");
        }
    }

    private void configureState() {

        // Cancels the earlier subscriptions first, so repeated calls from refreshConfiguration
        // don't stack observers.
        subscriptionManager.cancel();
        subscriptionManager = new SCRATCHSubscriptionManager();

        // The favourite flag is kept in the activated state, which dispatchDraw reads to decide on
        // the closed favourite icon.
        setActivated(viewData.isFavorite());
        // Delivered on the UI thread because the callback changes text colours and calls
        // invalidate.
        viewData.isTuned().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(subscriptionManager, isTunedBool -> {
            isTuned = isTunedBool;
            closedFavIcon = isTuned ? closedTunedFavIconDrawable : closedNormalFavIconDrawable;
            openedFavIcon = isTuned ? openedTunedFavIconDrawable : openedNormalFavIconDrawable;

            int textColor = isTuned ? tunedTextColor : normalTextColor;

            callSign.setTextColor(textColor);
            channelNumber.setTextColor(textColor);

            invalidate();
        });
        viewData.isMobilityExclusive().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(subscriptionManager, booleanSCRATCHStateData -> {
            // Anything other than TRUE, null included, removes the badge.
            Boolean isMobilityExclusive = booleanSCRATCHStateData.getData();
            if (Boolean.TRUE.equals(isMobilityExclusive)) {
                mobilityIcon = mobilityIconDrawable;
            } else {
                mobilityIcon = null;
            }
            invalidate();
        });

        // Applies the last known isTuned right away, so icons and colours are set even before the
        // observer has given a value.
        closedFavIcon = isTuned ? closedTunedFavIconDrawable : closedNormalFavIconDrawable;
        openedFavIcon = isTuned ? openedTunedFavIconDrawable : openedNormalFavIconDrawable;

        int textColor = isTuned ? tunedTextColor : normalTextColor;

        callSign.setTextColor(textColor);
        channelNumber.setTextColor(textColor);
    }

    @Override
    public void refreshConfiguration() {
        configureState();
    }

    @Override
    public void displayLogoIfNeeded() {
        // Runs at most once per attach; an empty or null URL skips the network and shows the call
        // sign text in place of the logo.
        if (channelViewTarget != null && !logoLoaded) {
            if (artworkUrl != null && artworkUrl.length() > 0) {
                GoImageLoader imageLoader = GoImageLoader.newInstance(artworkUrl, channelViewTarget, getContext());
                imageLoader.startLoading();
            } else {
                callSign.setVisibility(VISIBLE);
            }
            logoLoaded = true;
        }
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only the number is measured, because onLayout centres it by its measured size; the call
        // sign gets fixed bounds.
        measureChild(channelNumber, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Centres the number in the span from width-designedWidth to width-rightPadding. Example:
        // width 200, designedWidth 180, number 40 wide, rightPadding 10 gives (200+20-40-10)*0.5 =
        // 85, which is the span centre 105 minus half of 40.
        int left = (int) ((getWidth() + (getWidth() - designedWidth) - channelNumber.getMeasuredWidth() - rightPadding) * 0.5);
        int top = getHeight() - channelNumber.getMeasuredHeight() - numberBottomMargin;
        channelNumber.layout(left, top, left + channelNumber.getMeasuredWidth(), top + channelNumber.getMeasuredHeight());

        // The call sign fills the designed area inside its horizontal padding, top padding and
        // bottom padding, so the text is centred where the logo would be.
        callSign.layout(getWidth() - designedWidth + callSignPadding, callSignTopPadding, getWidth() - callSignPadding - rightPadding, getHeight() - callSignBottomPadding);
    }

    /**
     * Drawing order is the tuned background under the children, then the dividers, favourite
     * icons, logo and mobility badge on top.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {

        final int height = getHeight();
        final int width = getWidth();

        if (isTuned) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(tunedBackgroundColor);
            // The rightPadding strip on the right is left unpainted.
            canvas.drawRect(0, 0, width - rightPadding, height, paint);
        }

        super.dispatchDraw(canvas);
        paint.setColor(spacerColor);
        paint.setStrokeWidth(dividerWidth);
        paint.setStyle(Paint.Style.STROKE);
        if (bottomSeparatorVisible) {
            canvas.drawLine(0, height - dividerWidth, width - rightPadding, height - dividerWidth, paint);
        }

        // The top divider is always drawn; the bottom one only when setBottomSeparatorVisibility
        // asked for it.
        canvas.drawLine(0, dividerWidth, width - rightPadding, dividerWidth, paint);

        if (isActivated() && !opened) {
            // The closed icon sits left of the number, sized by the normal small drawable whether
            // or not the tuned variant is drawn.
            int left = channelNumber.getLeft() - closedNormalFavIconDrawable.getIntrinsicWidth() - closedFaviconRightMargin;
            // Centres the icon on the number's vertical middle and then moves it down by the top
            // margin. Example: number top 50, height 20, icon 12 high, margin 2 gives (60-6)+2 =
            // 56.
            int top = (int) ((int) (channelNumber.getTop() + channelNumber.getHeight() * 0.5) - closedNormalFavIconDrawable.getIntrinsicHeight() * 0.5) + closedFaviconTopMargin;
            closedFavIcon.setBounds(left, top, left + closedNormalFavIconDrawable.getIntrinsicWidth(), top + closedNormalFavIconDrawable.getIntrinsicHeight());
            closedFavIcon.draw(canvas);
        }

        if (opened) {
            // width-(designedWidth+openedExtraWidth) is where the widened opened area starts; the
            // icon is placed from there and centred vertically.
            int left = width - (designedWidth + openedExtraWidth) + openedFavIconLeftMargin;
            int top = (int) ((height - openedFavIcon.getIntrinsicHeight()) * 0.5);
            openedFavIcon.setBounds(left, top, left + openedFavIcon.getIntrinsicWidth(), top + openedFavIcon.getIntrinsicHeight());
            // Passes the pressed and activated state, so a stateful drawable shows the matching
            // look.
            openedFavIcon.setState(getDrawableState());
            openedFavIcon.draw(canvas);
        }

        if (bitmap != null) {
            drawLogo(canvas, height, width);
        }
        if (mobilityIcon != null) {
            int top = dividerWidth;
            mobilityIcon.setBounds(0, top, mobilityIconDrawable.getIntrinsicWidth(), top + mobilityIconDrawable.getIntrinsicHeight());
            mobilityIcon.draw(canvas);
        }
    }

    /**
     * Centres the bitmap in the same area as the call sign. Example: width 200, rightPadding 10,
     * bitmap 60 wide, designedWidth 180 gives (200-10-60)*0.5 + 20*0.5 = 75, the area centre 105
     * minus 30.
     */
    protected void drawLogo(Canvas canvas, final int height, final int width) {
        int globalLeft = (int) ((int) ((width - rightPadding - bitmap.getWidth()) * 0.5) + (width - designedWidth) * 0.5);
        // The vertical centre lies midway between the top padding and height minus the bottom
        // padding.
        int globalTop = (int) ((height - callSignBottomPadding + callSignTopPadding - bitmap.getHeight()) * 0.5);

        if (isTuned) {
            paint.setColorFilter(logoTunedColorFilter);
        } else {
            paint.setColorFilter(null);
        }
        canvas.drawBitmap(bitmap, globalLeft, globalTop, paint);
        // The shared paint is reset so the tint does not reach the dividers on the next draw.
        paint.setColorFilter(null);
    }

    protected int getArtworkHeightForUrl() {
        return artworkHeight;
    }

    protected int getArtworkWidthForUrl() {
        return artworkWidth;
    }

    @Override
    public ChannelViewData getViewData() {
        return viewData;
    }

    /**
     * Only stores the flag; it takes effect on the next redraw.
     */
    public void setBottomSeparatorVisibility(boolean showBottomSeparator) {
        bottomSeparatorVisible = showBottomSeparator;
    }

    @Override
    public void setOpenState(boolean opened) {
        // Only stores the flag; dispatchDraw then picks the opened or the closed favourite icon on
        // its next pass.
        this.opened = opened;
    }

    /**
     * Image callbacks switch the cell between logo and text: the call sign is invisible but keeps
     * its space while loading, is visible on failure and is gone once the logo arrives.
     */
    private class ChannelViewTarget extends CustomTarget<BitmapDrawable> {

        @Override
        public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable Transition<? super BitmapDrawable> transition) {
            callSign.setVisibility(GONE);
            bitmap = resource.getBitmap();
            invalidate();
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            bitmap = null;
            callSign.setVisibility(VISIBLE);
            invalidate();
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            bitmap = null;
            callSign.setVisibility(INVISIBLE);
            invalidate();
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
        }

    }
}
