/*
 * A vertically stacked, centred card button holding an image and a text. setImage turns a
 * MetaButtonEx.Image value into a drawable and a tint colour through CoreResourceMapper, and only
 * SUBSCRIBE_TO_CHANNEL gets a highlighted circular background. Accessibility services are told the
 * view is a Button.
 */
package ca.evtara.fiberemote.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.virginmobile.tv.android.R;

public class CardButtonView extends LinearLayout
{
    @BindView(R.id.card_button_text)
    protected TextView textView;
    @BindView(R.id.card_button_image)
    ImageView imageView;

    public CardButtonView(Context context)
    {
        super(context);
        init(context);
    }

    public CardButtonView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public CardButtonView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor and inflates into this view before binding, so both bound fields
     * are set before any setter is used. It is protected, so subclasses can replace the layout.
     */
    protected void init(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.view_card_show_button, this);
        ButterKnife.bind(this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * The background is set before the drawable and tint are applied. The tint argument is a
     * colour resource id.
     */
    public void setImage(MetaButtonEx.Image type)
    {
        int color = CoreResourceMapper.getColorTintForMetaButtonExImage(type);
        int imageResourceId = CoreResourceMapper.getResourceForMetaButtonExImage(type);
        setImageBackground(type);
        setImageResourceAndTint(imageResourceId, color);
    }

    private void setImageBackground(MetaButtonEx.Image type)
    {
        // Other image types leave the background untouched, so a background set by an earlier call
        // stays in place.
        if (type.equals(MetaButtonEx.Image.SUBSCRIBE_TO_CHANNEL))
        {
            imageView.setBackgroundResource(R.drawable.circle_button_showcard_highlighted_selector);
        }
    }

    /**
     * A resId of 0 clears the drawable, while the tint is still applied.
     */
    protected void setImageResourceAndTint(int resId, int tintResId)
    {
        Context context = getContext();
        if (resId != 0)
        {
            Drawable image = ContextCompat.getDrawable(context, resId);
            imageView.setImageDrawable(image);
        }
        else
        {
            imageView.setImageDrawable(null);
        }

        ColorStateList tint = ContextCompat.getColorStateList(context, tintResId);
        imageView.setImageTintList(tint);
        // DST_OVER draws the image over the tint, so a transparent tint leaves the image's own
        // colours. SRC_IN fills the image's opaque shape with the tint colour.
        imageView.setImageTintMode(tintResId == R.color.transparent ? PorterDuff.Mode.DST_OVER : PorterDuff.Mode.SRC_IN);
    }

    public void setText(String text)
    {
        textView.setText(text);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo nodeInfo)
    {
        super.onInitializeAccessibilityNodeInfo(nodeInfo);
        // Screen readers announce the card as a button.
        nodeInfo.setClassName(Button.class.getName());
    }
}
