package ca.evtara.fiberemote.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.TypedArrayKt;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.virginmobile.tv.android.R;

/**
 * Empty or error placeholder inside a SwipeRefreshLayout. It starts GONE and fades in and out.
 * Swipe-to-refresh and the retry button are active only while a refresh listener is set.
 */
public class SwipeableEmptyView extends SwipeRefreshLayout
{
    @BindView(R.id.page_placeholder_image)
    ImageView imageView;
    @BindView(R.id.page_placeholder_title)
    TextView messageTitleTextView;
    @BindView(R.id.page_placeholder_description)
    TextView messageSubTitleTextView;
    @BindView(R.id.page_placeholder_button)
    Button retryButton;
    @BindView(R.id.container)
    LinearLayout container;

    private AlphaAnimation showAnimation;
    private AlphaAnimation hideAnimation;

    private OnRefreshListener refreshListener;
    private Drawable imageSrc;
    private String messageTitle;
    private String messageSubTitle;
    private int gravity;


    public SwipeableEmptyView(Context context)
    {
        this(context, null);
    }

    public SwipeableEmptyView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs)
    {
        // Indices are positions in the SwipeableEmptyView styleable. Values are stored and applied
        // after inflation by configureFromXmlValues.
        TypedArrayKt.use(context.obtainStyledAttributes(attrs, ca.evtara.fiberemote.R.styleable.SwipeableEmptyView), typedArray -> {
            imageSrc = typedArray.getDrawable(ca.evtara.fiberemote.R.styleable.SwipeableEmptyView_imageSrc);
            if (imageSrc == null) {
                imageSrc = ContextCompat.getDrawable(getContext(),R.drawable.ic_message_error);
            }

            //Leave the messages empty in the layout editor
            messageTitle = isInEditMode() ? "" : CoreStringsForAndroid.getString(context, typedArray, ca.evtara.fiberemote.R.styleable.SwipeableEmptyView_messageTitle);
            messageSubTitle = !isInEditMode() ? CoreStringsForAndroid.getString(context, typedArray, ca.evtara.fiberemote.R.styleable.SwipeableEmptyView_messageSubTitle) : "";
            // Content is centred unless the attribute gives another gravity.
            gravity = typedArray.getInt(ca.evtara.fiberemote.R.styleable.SwipeableEmptyView_android_gravity, Gravity.CENTER);
            return null;
        });

        // show() and hide() use these animations, so they must exist before either can be called.
        setVisibilityAnimations();
        inflate(context, R.layout.layout_swipeable_empty_view, this);
    }

    private void setVisibilityAnimations()
    {
        showAnimation = new AlphaAnimation(0.0f, 1.0f);
        showAnimation.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        showAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                // Visibility is set at the start of the fade so the fade-in can be seen. Any
                // running refresh spinner is stopped when the view appears.
                setRefreshing(false);
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });

        hideAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        hideAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                setRefreshing(false);
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // GONE is set only at the end so the fade-out stays visible. show() relies on GONE
                // to know it may animate again.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
    }

    private void setSwipeRefreshLayoutDefaults()
    {
        // Two theme colours alternate across the four spinner colour slots.
        setColorSchemeResources(R.color.application_theme_accent, R.color.application_theme_dark, R.color.application_theme_accent, R.color.application_theme_dark);
        setRefreshing(false);
        // The swipe gesture stays off until setOnRefreshListener receives a non-null listener.
        setEnabled(false);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        ButterKnife.bind(this);
        setSwipeRefreshLayoutDefaults();
        // Starting GONE is what lets the first show() run its fade-in.
        setVisibility(GONE);
        setEnabled(false);
        // Hidden until a refresh listener is set.
        retryButton.setVisibility(GONE);
        configureFromXmlValues();
    }

    private void configureFromXmlValues()
    {
        imageView.setImageDrawable(imageSrc);
        // A null message leaves the layout's own text in place.
        if (messageTitle != null)
        {
            messageTitleTextView.setText(messageTitle);
        }

        if (messageSubTitle != null)
        {
            messageSubTitleTextView.setText(messageSubTitle);
        }
        container.setGravity(gravity);
        retryButton.setText(CoreLocalizedStrings.BOOTSTRAP_RETRY_BUTTON.get());
    }

    /**
     * Replaces the image view image with the one given.
     */
    public void setImageSrc(int imageResourceId)
    {
        imageView.setImageResource(imageResourceId);
    }

    /**
     * Replaces the message textview text with the given message.
     *
     * @param messageResourceId Id for the text that will be set in the textview.
     */
    public void setMessageTitle(int messageResourceId)
    {
        setMessageTitle(getResources().getString(messageResourceId));
    }

    /**
     * Replaces the message textview text with the given message.
     *
     * @param messageResourceId Id for the text that will be set in the textview.
     */
    public void setMessageSubTitle(int messageResourceId)
    {
        setMessageSubTitle(getResources().getString(messageResourceId));
    }

    /**
     * Replaces the message textview text with the given message.
     *
     * @param message Text that will be set in the textview.
     */
    public void setMessageTitle(String message)
    {
        messageTitleTextView.setText(message);
    }

    /**
     * Replaces the message textview text with the given message.
     *
     * @param message Text that will be set in the textview.
     */
    public void setMessageSubTitle(String message)
    {
        messageSubTitleTextView.setText(message);
    }

    public void show()
    {
        // Cancels any fade in progress before current visibility decides whether to animate.
        clearAnimation();
        // Only animates from GONE. Calling show() on a visible view does not restart the fade.
        if (getVisibility() == View.GONE)
        {
            startAnimation(showAnimation);
        }
    }

    public void hide()
    {
        clearAnimation();
        // Only animates from VISIBLE. An INVISIBLE view is left as it is.
        if (getVisibility() == View.VISIBLE)
        {
            startAnimation(hideAnimation);
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info)
    {
        super.onInitializeAccessibilityNodeInfo(info);
        // Report the view as enabled even when swipe to refresh is disabled
        info.setEnabled(true);
    }

    /**
     * Sets the refresh listener; swipe to refresh and the retry button are only enabled when it is not null.
     *
     * @param refreshListener The listener that will refresh the content being displayed by this view.
     */
    @Override
    public void setOnRefreshListener(OnRefreshListener refreshListener)
    {
        this.refreshListener = refreshListener;
        super.setOnRefreshListener(refreshListener);
        // Uses retryButton, so this must be called after inflation has bound the views. Passing
        // null turns off both swipe and retry.
        setEnabled(refreshListener != null);
        retryButton.setVisibility(refreshListener == null ? GONE : VISIBLE);
    }

    @OnClick(R.id.page_placeholder_button)
    public void doRetryButton()
    {
        // Calls the listener directly without setRefreshing(true), so no spinner is shown for a
        // retry.
        if (refreshListener != null)
        {
            refreshListener.onRefresh();
        }
    }
}
