/*
 * Shows a channel artwork as a logo image with a text placeholder, usually a call sign, layered in
 * one FrameLayout that is inflated from item_artwork and bound through ButterKnife. Styled XML
 * attributes set the initial color, line count, text size, scale type and logo size in the
 * three-argument constructor, which the other constructors delegate to. setArtworkUrl starts an
 * image load through GoImageLoader, and the load callbacks toggle the placeholder text's
 * visibility. Several setters compare against a cached field and skip the view update when the
 * value is unchanged, so those fields must stay in step with the views.
 */
package ca.evtara.fiberemote.artwork.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.TypedArrayKt;
import androidx.core.widget.TextViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.virginmobile.tv.android.R;

import com.bumptech.glide.load.DecodeFormat;
import com.dralanor.imageloader.GoImageLoader;

/**
 * Composition of an ImageView and a TextView to make an artwork (logo or placeholder)
 * The ImageView shows the channel's logo
 * the TextView is rendered when there is not internet connection or the image url (logo) is null or broken
 */
public class ArtworkView extends FrameLayout
{

    @BindView(R.id.artwork_logo)
    AppCompatImageView logo;

    @BindView(R.id.artwork_placeholder)
    TextView placeHolderText;

    @BindView(R.id.image_placeholder)
    ImageView imagePlaceHolder;

    /**
     * Last URL passed to setArtworkUrl; passing an equal URL on the next call does not start a new
     * load.
     */
    private String artworkUrl;
    /**
     * Last placeholder text, compared in setPlaceHolderText to skip setting identical text.
     */
    private String callSign;
    private TextSizeData textSizeData;
    /**
     * These start values double as attribute defaults, and setColor and setPlaceHolderMaxLines
     * skip equal values, so an attribute of 2 lines or white leaves the inflated text view
     * unchanged and applies no color filter to the logo.
     */
    private int maxLines = 2;
    private int color = Color.WHITE;
    private int placeHolderGravity;
    /**
     * -1 marks an absent attribute; setLogoDimensions writes the width as given but applies only a
     * positive height.
     */
    private int logoWidth = -1;
    private int logoHeight = -1;
    private ImageView.ScaleType logoScaleType = ImageView.ScaleType.CENTER_INSIDE;
    private final DecodeFormat bitmapLoadingConfig = DecodeFormat.PREFER_ARGB_8888;

    public ArtworkView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Inflation must come before ButterKnife.bind, and both must come before the setters
        // below, because those setters use the bound logo and placeholder views.
        LayoutInflater.from(getContext()).inflate(R.layout.item_artwork, this, true);
        ButterKnife.bind(this);

        if (attrs != null) {
            // TypedArrayKt.use recycles the TypedArray after the block, and the block returns null
            // only to satisfy the function's return type.
            TypedArrayKt.use(context.obtainStyledAttributes(attrs, ca.evtara.fiberemote.R.styleable.ArtworkView), ta -> {
                // getDimension returns pixels, and the fallback converts 13 density-independent
                // pixels by hand, e.g. 26 px at density 2.0.
                float textSize = ta.getDimension(ca.evtara.fiberemote.R.styleable.ArtworkView_textSize, getResources().getDisplayMetrics().density * 13);
                int newMaxLines = ta.getInteger(ca.evtara.fiberemote.R.styleable.ArtworkView_maxLines, maxLines);
                int newColor = ta.getColor(ca.evtara.fiberemote.R.styleable.ArtworkView_viewColor, color);
                // The attribute value is used as an index into ScaleType.values(), so the declared
                // attribute values must follow ScaleType's ordinal order.
                logoScaleType = ImageView.ScaleType.values()[ta.getInt(ca.evtara.fiberemote.R.styleable.ArtworkView_scaleTypeLogo, logoScaleType.ordinal())];
                logoWidth = ta.getDimensionPixelSize(ca.evtara.fiberemote.R.styleable.ArtworkView_logoWidth, logoWidth);
                logoHeight = ta.getDimensionPixelSize(ca.evtara.fiberemote.R.styleable.ArtworkView_logoHeight, logoHeight);
                String newCallSign = ta.getString(ca.evtara.fiberemote.R.styleable.ArtworkView_text);
                setColor(newColor);
                setPlaceHolderMaxLines(newMaxLines);
                setPlaceHolderTextSize(textSize);
                setPlaceHolderText(newCallSign);
                setLogoScaleType(logoScaleType);
                setLogoDimensions(logoWidth, logoHeight);

                return null;
            });
        }
    }

    public ArtworkView(Context context)
    {
        this(context, null, 0);
    }

    public ArtworkView(Context context, AttributeSet attrs)
    {

        this(context, attrs, 0);
    }

    /**
     * A null URL cancels any pending request, clears the logo and shows the placeholder. A URL
     * equal to the previous one does nothing, so setting the same URL after an error starts no new
     * load. Any other URL starts a load whose callback hides the placeholder on success and shows
     * it on error.
     */
    public void setArtworkUrl(final String artworkUrl)
    {
        if (artworkUrl == null)
        {
            GoImageLoader.cancelRequest(getContext(), logo);
            logo.setImageDrawable(null);
            showPlaceholder(true);
        }
        else if (!artworkUrl.equals(this.artworkUrl))
        {
            GoImageLoader.newInstance(artworkUrl, logo, getContext()).setConfig(bitmapLoadingConfig).startLoading(new GoImageLoader.ImageLoadingCallBack()
            {
                @Override
                public void onSuccess()
                {
                    showPlaceholder(false);
                }

                @Override
                public void onError()
                {
                    showPlaceholder(true);
                }
            });
        }
        this.artworkUrl = artworkUrl;
    }

    private void showPlaceholder(boolean show)
    {
        // Only the text placeholder is toggled, and INVISIBLE keeps its space in the layout,
        // unlike GONE.
        placeHolderText.setVisibility(show ? VISIBLE: INVISIBLE);
    }

    /**
     * Null clears the text and an unchanged value skips setText; in every case the stored call
     * sign is updated and a layout pass is requested.
     */
    public void setPlaceHolderText(String text)
    {
        if (text == null)
        {
            placeHolderText.setText(null);
        }
        else if (!text.equals(this.callSign))
        {
            placeHolderText.setText(text);
        }
        this.callSign = text;
        placeHolderText.requestLayout();
    }

    private void setPlaceHolderMaxLines(int maxLines)
    {
        if (this.maxLines != maxLines)
        {
            this.maxLines = maxLines;
            placeHolderText.setMaxLines(this.maxLines);
        }

    }

    /**
     * The size is stored and applied in pixels. Auto-size runs from 6 px up to the given size
     * truncated to an int, in 2 px steps, e.g. 26.5 gives a 6 to 26 px range, and setTextSize then
     * sets the full value as the current size.
     */
    private void setPlaceHolderTextSize(float textSize)
    {

        if (textSizeData == null)
        {
            textSizeData = new TextSizeData(textSize);
        }
        else
        {
            textSizeData.setSize(textSize);
        }

        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(placeHolderText, 6, (int)textSizeData.size, 2, textSizeData.unit);
        placeHolderText.setTextSize(textSizeData.unit, textSizeData.size);
    }

    private void setColor(int color)
    {
        if (this.color != color)
        {
            this.color = color;
            // MULTIPLY tints the logo by the color, so white leaves the logo's own colors
            // unchanged.
            logo.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            placeHolderText.setTextColor(color);
        }
    }

    public void setLogoScaleType(ImageView.ScaleType scaleType)
    {
        this.logoScaleType = scaleType;
        logo.setScaleType(scaleType);
    }

    /**
     * The width is written even when it is -1, which equals MATCH_PARENT; the height changes only
     * for positive values, so a missing height attribute keeps the height from the layout.
     */
    private void setLogoDimensions(int newWidth, int newHeight)
    {
        logoWidth = newWidth;
        logoHeight = newHeight;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) logo.getLayoutParams();

        layoutParams.width = logoWidth;

        if(logoHeight > 0)
        {
            layoutParams.height = logoHeight;
        }

        logo.setLayoutParams(layoutParams);
        // The placeholder gets a copy of the logo's params, so it also takes the logo's gravity
        // and margins before width and height are set again below.
        placeHolderText.setLayoutParams(new FrameLayout.LayoutParams(layoutParams));

        FrameLayout.LayoutParams placeHolderParams = (FrameLayout.LayoutParams) placeHolderText.getLayoutParams();
        placeHolderParams.width = logoWidth;

        if(logoHeight > 0)
        {
            placeHolderParams.height = logoHeight;
        }
        placeHolderText.setLayoutParams(placeHolderParams);
    }

    /**
     * Clearing artworkUrl makes the next setArtworkUrl start a load even for the same URL;
     * placeholder visibility is left as it was.
     */
    public void prepareForReuse()
    {
        GoImageLoader.cancelRequest(getContext(), logo);
        artworkUrl = null;
        logo.setImageDrawable(null);
        setPlaceHolderText("");
    }

    /**
     * placeHolderGravity starts at 0, so a call with 0 before any other value is skipped. The
     * gravity places the text inside the view and also places the view within the frame.
     */
    public void setPlaceHolderGravity(int gravity)
    {
        if (this.placeHolderGravity != gravity)
        {
            this.placeHolderGravity = gravity;
            placeHolderText.setGravity(this.placeHolderGravity);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) placeHolderText.getLayoutParams();
            layoutParams.gravity = this.placeHolderGravity;
            placeHolderText.setLayoutParams(layoutParams);
        }
    }

    /**
     * Holds the placeholder text size with a unit fixed to pixels, matching the pixel value that
     * getDimension returns.
     */
    private static class TextSizeData
    {
        private final int unit = TypedValue.COMPLEX_UNIT_PX;
        private float size;

        public TextSizeData(float size)
        {
            this.size = size;
        }

        public void setSize(float size)
        {
            this.size = size;
        }
    }

    public ImageView getImagePlaceHolder()
    {
        return imagePlaceHolder;
    }

    public ImageView getLogo()
    {
        return logo;
    }

    public TextView getPlaceHolder()
    {
        return placeHolderText;
    }
}
