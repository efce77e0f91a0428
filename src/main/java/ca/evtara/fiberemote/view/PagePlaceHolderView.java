/*
 * A swipe-refresh container that hosts the placeholder page layout (content, image, title,
 * description, button and an optional background artwork) and exposes each of them through a
 * getter. When inflated from XML, it applies the theme spinner colours, turns refreshing off and
 * disables the pull gesture. Callers fill in the bound views through the getters.
 */
package ca.evtara.fiberemote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.virginmobile.tv.android.R;

public class PagePlaceHolderView extends SwipeRefreshLayout
{
    @BindView(R.id.page_placeholder_content)
    View content;
    @BindView(R.id.page_placeholder_image)
    ImageView imageView;
    @BindView(R.id.page_placeholder_title)
    TextView titleTextView;
    @BindView(R.id.page_placeholder_description)
    TextView messageTextView;
    @BindView(R.id.page_placeholder_button)
    Button action;
    /**
     * This view may be absent from the layout, so it is looked up as optional and can stay null.
     */
    @BindView(R.id.background_artwork)
    @Nullable
    ImageView backgroundArtworkImageView;

    public PagePlaceHolderView(Context context)
    {
        // Chains to the two-argument constructor with null attributes.
        this(context, null);
    }

    public PagePlaceHolderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(context);
    }

    /**
     * Inflates into this view and then binds, so the getters return bound views right after
     * construction.
     */
    private void init(Context context)
    {
        View.inflate(context, R.layout.view_page_placeholder, this);
        ButterKnife.bind(this);
    }

    @Override
    protected void onFinishInflate()
    {
        // The framework calls onFinishInflate only for views inflated from XML. An instance built
        // in code keeps the SwipeRefreshLayout defaults.
        super.onFinishInflate();

        setSwipeRefreshLayoutDefaults();
    }

    private void setSwipeRefreshLayoutDefaults()
    {
        setColorSchemeResources(
            R.color.application_theme_accent,
            R.color.application_theme_dark,
            R.color.application_theme_accent,
            R.color.application_theme_dark);
        // Refreshing is switched off and the view disabled so pulling down does nothing until a
        // caller enables it again.
        setRefreshing(false);
        setEnabled(false);
    }

    public Button getAction()
    {
        return action;
    }

    /**
     * Returns null when the layout has no background artwork view.
     */
    @Nullable
    public ImageView getBackgroundArtworkImageView()
    {
        return backgroundArtworkImageView;
    }

    public View getContent()
    {
        return content;
    }

    public ImageView getImageView()
    {
        return imageView;
    }

    public TextView getMessageTextView()
    {
        return messageTextView;
    }

    public TextView getTitleTextView()
    {
        return titleTextView;
    }
}
