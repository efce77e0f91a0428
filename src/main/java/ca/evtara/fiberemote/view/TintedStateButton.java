/*
 * A FrameLayout-based button that shows either an image or a text label, plus an optional subtext,
 * and recolours them to match its enabled, pressed, selected and focused state. The three-argument
 * constructor inflates the layout, binds the child views, then reads the styled attributes once to
 * store the per-state tint colours and text colour lists and to choose text or image mode.
 * drawableStateChanged, which the framework calls on each state change and setTintColor calls
 * directly, reads those stored fields to pick one colour and hands it to setAssetsColorFilter or
 * the setButtonTextColor overloads. A tint of 0 means no tint for the image and main label: the
 * image filter is cleared or the label falls back to its colour list.
 */
package ca.evtara.fiberemote.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.TypedArrayKt;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.util.IntsUtil;
import ca.virginmobile.tv.android.R;

/**
 * {@link TintedStateButton}: an imageview wrapped by a framelayout.
 * The imageview has colorFilter based on the state.
 */
public class TintedStateButton extends FrameLayout
{
    @BindView(R.id.tinted_button_image)
    ImageView assets;

    @BindView(R.id.tinted_button_text)
    TextView buttonText;

    @BindView(R.id.tinted_button_subtext)
    TextView subButtonText;

    /**
     * Colour lists for the main label and the subtext, used when no state tint applies; an absent
     * attribute falls back to the default circle-button text selector.
     */
    private ColorStateList textColorState;
    private ColorStateList subTextColorState;
    /**
     * Colour for the default state, where 0 means no tint; setTintColor replaces it at runtime.
     */
    private int tint;

    /**
     * Per-state tints read from the attributes, each defaulting to 0 when absent; focusedTint is
     * read only in image mode, because the text-mode branch has no focused case.
     */
    private int pressedTint;
    private int selectedTint;
    private int disabledTint;
    private int focusedTint;
    /**
     * Pixel sizes from the attributes, with -1 marking an absent attribute so the TextView keeps
     * the size from the layout.
     */
    private int textSize;
    private int subTextSize;
    /**
     * Set by configureAsTextButton and never reset anywhere in this class; it selects which branch
     * drawableStateChanged takes.
     */
    private boolean isTextButton = false;

    /**
     * Keeps the important attribute, which is also pushed into the activated state so state-list
     * resources can style it.
     */
    private boolean isImportant;

    public TintedStateButton(Context context)
    {
        // Chains with null attributes, so every attribute read below takes its default.
        this(context, null);
    }

    public TintedStateButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TintedStateButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // attachToRoot true makes the inflated views children of this FrameLayout, so they exist
        // before binding.
        LayoutInflater.from(getContext()).inflate(R.layout.item_tinted_state_button, this, true);
        // ButterKnife.bind fills assets, buttonText and subButtonText through
        // TintedStateButton_ViewBinding; the attribute block below dereferences them, so it must
        // run after this call.
        ButterKnife.bind(this);

        // TypedArrayKt.use recycles the TypedArray once the lambda returns; its function type
        // needs a return value, hence the final return null.
        TypedArrayKt.use(context.getTheme().obtainStyledAttributes(attrs, ca.evtara.fiberemote.R.styleable.TintedStateButton, 0, 0), styledAttributes ->
        {
            setActivated(isImportant = styledAttributes.getBoolean(ca.evtara.fiberemote.R.styleable.TintedStateButton_important, false));

            pressedTint = styledAttributes.getColor(ca.evtara.fiberemote.R.styleable.TintedStateButton_image_pressed_tint, 0);
            selectedTint = styledAttributes.getColor(ca.evtara.fiberemote.R.styleable.TintedStateButton_image_selected_tint, 0);
            disabledTint = styledAttributes.getColor(ca.evtara.fiberemote.R.styleable.TintedStateButton_image_disabled_tint, 0);
            focusedTint = styledAttributes.getColor(ca.evtara.fiberemote.R.styleable.TintedStateButton_image_focused_tint, 0);

            // getDimensionPixelSize already converts to pixels, so the size is applied with
            // COMPLEX_UNIT_PX to avoid a second scaling.
            textSize = styledAttributes.getDimensionPixelSize(ca.evtara.fiberemote.R.styleable.TintedStateButton_image_text_size, -1);
            if (textSize != -1)
            {
                buttonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            subTextSize = styledAttributes.getDimensionPixelSize(ca.evtara.fiberemote.R.styleable.TintedStateButton_image_subtext_size, -1);
            if (subTextSize != -1)
            {
                subButtonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTextSize);
            }
            // A missing colour attribute yields null here, which triggers the fallback to the
            // default selector.
            textColorState = styledAttributes.getColorStateList(ca.evtara.fiberemote.R.styleable.TintedStateButton_image_text_color);
            if (textColorState == null)
            {
                textColorState = ContextCompat.getColorStateList(getContext(), R.color.circle_button_default_text_view_color);
            }
            subTextColorState = styledAttributes.getColorStateList(ca.evtara.fiberemote.R.styleable.TintedStateButton_image_subtext_color);
            if (subTextColorState == null)
            {
                subTextColorState = ContextCompat.getColorStateList(getContext(), R.color.circle_button_default_text_view_color);
            }
            tint = styledAttributes.getColor(ca.evtara.fiberemote.R.styleable.TintedStateButton_image_tint, 0);

            // The text is not resolved in edit mode
            String text = "";
            if (!isInEditMode())
            {
                text = CoreStringsForAndroid.getString(context, styledAttributes, ca.evtara.fiberemote.R.styleable.TintedStateButton_image_text);
            }
            // Non-empty text switches the view to text mode and hides the image; otherwise
            // image_src is shown and text mode stays off. In the layout editor text stays empty,
            // so the image branch runs there.
            if (text != null && !text.isEmpty())
            {
                displayText(text);
            }
            else
            {
                assets.setImageDrawable(styledAttributes.getDrawable(ca.evtara.fiberemote.R.styleable.TintedStateButton_image_src));
            }
            // The subtext is read as a plain string, unlike the main label, and is shown in either
            // mode.
            String subText = styledAttributes.getString(ca.evtara.fiberemote.R.styleable.TintedStateButton_image_subtext);
            if (subText != null && !subText.isEmpty())
            {
                displaySubText(subText);
            }
            // One pixel value sets both width and height, so image_size makes the image square; -1
            // keeps the layout's size.
            int imageSize = styledAttributes.getDimensionPixelSize(ca.evtara.fiberemote.R.styleable.TintedStateButton_image_size, -1);
            if (imageSize != -1)
            {
                // The params are changed in place and then set again so the image view requests a
                // new layout.
                ViewGroup.LayoutParams imageParams = assets.getLayoutParams();
                imageParams.height = imageSize;
                imageParams.width = imageSize;
                assets.setLayoutParams(imageParams);
            }
            return null;
        });
    }

    /**
     * Null hides the subtext with GONE so it takes no space; any non-null text, even an empty
     * string, makes it visible with the subtext colour list.
     */
    public void displaySubText(String text)
    {
        if (text != null)
        {
            subButtonText.setText(text);
            setButtonTextColor(subButtonText, subTextColorState);
            subButtonText.setVisibility(VISIBLE);
        }
        else
        {
            subButtonText.setText(null);
            subButtonText.setVisibility(GONE);
        }
    }

    /**
     * Shows the label with its colour list and removes the image with GONE. It does not refresh
     * the drawable state, so state tints reach the label only on the next drawableStateChanged
     * call.
     */
    private void configureAsTextButton()
    {
        isTextButton = true;
        setButtonTextColor(buttonText, textColorState);
        buttonText.setVisibility(VISIBLE);
        assets.setVisibility(GONE);

    }

    /**
     * Colour precedence is disabled first, then pressed, selected and, in image mode only,
     * focused, with the default tint last. Example: a pressed but disabled button lacks
     * state_enabled, so it gets disabledTint, not pressedTint. In text mode the default branch
     * tints the label but gives the subtext only its colour list.
     */
    @Override
    protected void drawableStateChanged()
    {
        // The super call updates the view's own drawables for the new state before the children
        // are recoloured.
        super.drawableStateChanged();

        if (isTextButton)
        {
            if (!IntsUtil.contains(getDrawableState(), android.R.attr.state_enabled))
            {
                setButtonTextColor(buttonText, disabledTint, textColorState);
                setButtonTextColor(subButtonText, disabledTint, subTextColorState);
            }
            else if (IntsUtil.contains(getDrawableState(), android.R.attr.state_pressed))
            {
                setButtonTextColor(buttonText, pressedTint, textColorState);
                setButtonTextColor(subButtonText, pressedTint, subTextColorState);
            }
            else if (IntsUtil.contains(getDrawableState(), android.R.attr.state_selected))
            {
                setButtonTextColor(buttonText, selectedTint, textColorState);
                setButtonTextColor(subButtonText, selectedTint, subTextColorState);
            }
            else
            {
                setButtonTextColor(buttonText, tint, textColorState);
                setButtonTextColor(subButtonText, subTextColorState);
            }
        }
        else
        {
            if (!IntsUtil.contains(getDrawableState(), android.R.attr.state_enabled))
            {
                setAssetsColorFilter(disabledTint);
                subButtonText.setTextColor(disabledTint);
            }
            else if (IntsUtil.contains(getDrawableState(), android.R.attr.state_pressed))
            {
                setAssetsColorFilter(pressedTint);
                subButtonText.setTextColor(pressedTint);
            }
            else if (IntsUtil.contains(getDrawableState(), android.R.attr.state_selected))
            {
                setAssetsColorFilter(selectedTint);
                subButtonText.setTextColor(selectedTint);
            }
            else if (IntsUtil.contains(getDrawableState(), android.R.attr.state_focused))
            {
                setAssetsColorFilter(focusedTint);
                subButtonText.setTextColor(focusedTint);
            }
            else
            {
                setAssetsColorFilter(tint);
                setButtonTextColor(subButtonText, subTextColorState);
            }
        }
    }

    /**
     * 0 clears the filter so the drawable keeps its own colours; any other colour uses SRC_IN,
     * which keeps the image's alpha shape and fills it with the tint.
     */
    private void setAssetsColorFilter(int tint)
    {
        if (tint == 0)
        {
            assets.clearColorFilter();
        }
        else
        {
            assets.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * A null list leaves the TextView's current colour unchanged.
     */
    private void setButtonTextColor(TextView textView, ColorStateList colorState)
    {
        if (colorState != null)
        {
            textView.setTextColor(colorState);
        }
    }

    /**
     * Colour 0 means no tint here too, so the text keeps its colour selector instead of turning
     * transparent.
     */
    private void setButtonTextColor(TextView textView, int color, ColorStateList colorState)
    {
        if (color == 0)
        {
            setButtonTextColor(textView, colorState);
        }
        else
        {
            textView.setTextColor(color);
        }
    }

    public void setImageResource(int resource)
    {
        assets.setImageResource(resource);
    }

    /**
     * Resolves a colour resource id, then applies it exactly as setTintColor does.
     */
    public void setTintResId(int resId)
    {
        setTintColor(ContextCompat.getColor(getContext(), resId));
    }

    public void setTintColor(int tint)
    {
        this.tint = tint;
        // Calling drawableStateChanged directly applies the new default tint at once, but it only
        // shows when no higher-precedence state is active.
        drawableStateChanged();
    }

    public void setImageDrawable(Drawable drawable)
    {
        assets.setImageDrawable(drawable);

    }

    /**
     * Enters text mode before setting the text; once called, the image stays hidden, since
     * setImageResource and setImageDrawable do not change its visibility.
     */
    public void displayText(String text)
    {
        configureAsTextButton();
        buttonText.setText(text);
    }

    /**
     * Reports the view to accessibility services as a Button.
     */
    @Override
    public CharSequence getAccessibilityClassName()
    {
        return Button.class.getName();
    }
}
