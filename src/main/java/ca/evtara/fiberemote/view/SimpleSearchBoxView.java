/*
 * Builds a search bar from styled XML attributes and an inflated layout, then reports user actions
 * to one optional listener. The constructor reads the attributes into fields and inflates the
 * children; onFinishInflate then binds those children, attaches the text, editor and touch
 * listeners, and applies the stored attribute values. Typing toggles the clear button and forwards
 * the full text. The keyboard search action forwards the current string. The clear button empties
 * the text and then notifies the listener. Every callback checks the listener for null, so setting
 * one is optional.
 */
package ca.evtara.fiberemote.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.TypedArrayKt;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.util.BaseTextWatcher;
import com.dralanor.coffeeshop.crema.view.ViewHelper;

public class SimpleSearchBoxView extends RelativeLayout
{
    @BindView(R.id.simple_search_image)
    ImageView searchImage;
    @BindView(R.id.simple_search_text)
    TextView searchText;
    @BindView(R.id.simple_search_clear_btn)
    TintedStateButton searchClearButton;
    @BindView(R.id.simple_search_focus_stealer)
    View focusStealer;

    /**
     * Receives every callback; while it is null, events are dropped.
     */
    private SimpleSearchBoxEventListener simpleSearchBoxEventListener;
    /**
     * These values are read from XML in init and held until onFinishInflate applies them, because
     * the child views are not bound during construction.
     */
    private Drawable searchImageDrawable;
    private String placeholder;
    private int clearSearchButtonSize;
    private int clearSearchButtonTint;

    public SimpleSearchBoxView(Context context)
    {
        this(context, null);
    }

    public SimpleSearchBoxView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SimpleSearchBoxView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs)
    {
        // TypedArrayKt.use recycles the styled-attribute array after the block; the block returns
        // null because its result is unused.
        TypedArrayKt.use(context.obtainStyledAttributes(attrs, ca.evtara.fiberemote.R.styleable.SimpleSearchBox), typedArray -> {
            searchImageDrawable = typedArray.getDrawable(ca.evtara.fiberemote.R.styleable.SimpleSearchBox_searchImage);
            if (searchImageDrawable == null) {
                // A missing searchImage attribute falls back to the default search icon drawable.
                searchImageDrawable = ContextCompat.getDrawable(getContext(), R.drawable.header_icn_search);
            }
            // getString returns null when the placeholder attribute is absent, and
            // configureFromXmlValues then keeps the layout's own hint.
            placeholder = typedArray.getString(ca.evtara.fiberemote.R.styleable.SimpleSearchBox_placeholder);
            // Size and tint fall back to app resources when absent; the size is in pixels and
            // later becomes both the width and the height of the clear button.
            clearSearchButtonSize = typedArray.getDimensionPixelSize(ca.evtara.fiberemote.R.styleable.SimpleSearchBox_clearSearchButtonSize, getResources().getDimensionPixelSize(R.dimen.circle_search_clear_button_default_size));
            clearSearchButtonTint = typedArray.getColor(ca.evtara.fiberemote.R.styleable.SimpleSearchBox_clearSearchButtonImageTint, ContextCompat.getColor(getContext(), R.color.search_box_button_image_tint_selected));

            setBackgroundResource(R.drawable.search_bar_background);
            return null;
        });

        // Adds the layout's children under this view; the bound fields stay null until
        // ButterKnife.bind runs in onFinishInflate.
        inflate(context, R.layout.layout_simple_searchbox, this);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // Binding must come first, because attachListeners and configureFromXmlValues dereference
        // the bound fields. The framework calls onFinishInflate when the view is inflated from
        // XML, so a view built only in code never reaches this point.
        ButterKnife.bind(this);
        attachListeners();
        // The button starts hidden because the field begins empty, and the text watcher shows it
        // once text exists. INVISIBLE, rather than GONE, keeps the button's space in the layout.
        searchClearButton.setVisibility(View.INVISIBLE);
        searchClearButton.setContentDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CLEAR_SEARCH_BOX.get());
        configureFromXmlValues();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void attachListeners()
    {
        searchText.addTextChangedListener(new BaseTextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Example: typing "a" gives length 1 and shows the button; deleting that letter
                // gives length 0 and hides it again.
                searchClearButton.setVisibility(s.length() > 0 ? VISIBLE : INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (simpleSearchBoxEventListener != null)
                {
                    // Sends the whole text, not the change. Clearing with the button therefore
                    // also reports an empty string here, before onClearTextButtonClick runs.
                    simpleSearchBoxEventListener.onTextChanged(s.toString());
                }
            }
        });
        searchText.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // Only the keyboard search action is handled, and returning true consumes it; other
            // actions return false, so the text view keeps its default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH)
            {
                // The keyboard is closed before the listener runs, and the listener gets the text
                // as it stands at that moment.
                ViewHelper.closeSoftInput(searchText);
                if (simpleSearchBoxEventListener != null)
                {
                    simpleSearchBoxEventListener.onSearchPerformed(getSearchString());
                }
                return true;
            }
            return false;
        });
        searchText.setOnTouchListener((view, motionEvent) -> {
            // Fires on every press, even when the field already has focus, so onSearchBoxFocused
            // can repeat.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            {
                if (simpleSearchBoxEventListener != null)
                {
                    simpleSearchBoxEventListener.onSearchBoxFocused();
                }
            }
            // Returning false leaves the touch to the text view, which still places the cursor and
            // takes focus.
            return false;
        });
    }

    /**
     * Takes a drawable resource id and replaces the background set in init.
     */
    public void setBackground(int background)
    {
        setBackgroundResource(background);
    }

    private void configureFromXmlValues()
    {
        searchImage.setImageDrawable(searchImageDrawable);
        if (placeholder != null)
        {
            searchText.setHint(placeholder);
        }
        searchClearButton.setTintColor(clearSearchButtonTint);
        ViewGroup.LayoutParams layoutParams = searchClearButton.getLayoutParams();
        // Makes the clear button square, with both sides set to the pixel size read in init; the
        // existing layout params object is reused, so its other layout rules stay.
        layoutParams.height = layoutParams.width = clearSearchButtonSize;
        searchClearButton.setLayoutParams(layoutParams);
    }

    @OnClick(R.id.simple_search_clear_btn)
    public void onSimpleSearchClearButton()
    {
        // Setting empty text triggers the text watcher first, which hides the button and reports
        // an empty string; the clear callback follows.
        searchText.setText("");
        if (simpleSearchBoxEventListener != null)
        {
            simpleSearchBoxEventListener.onClearTextButtonClick();
        }
    }

    /**
     * Returns the string contained in the view.
     */
    public String getSearchString()
    {
        return searchText.getText().toString();
    }

    public void setSearchImage(int resourceId)
    {
        searchImage.setImageResource(resourceId);
    }

    public void setSearchImage(Drawable drawable)
    {
        searchImage.setImageDrawable(drawable);
    }

    /**
     * Replaces the text view placeholder with the given string.
     */
    public void setPlaceholder(int resourceId)
    {
        setPlaceholder(getResources().getString(resourceId));
    }

    /**
     * Replaces the text view placeholder with the given string.
     */
    public void setPlaceholder(String text)
    {
        searchText.setHint(text);
    }

    public void focusAndShowKeyboard()
    {
        // Order matters: the field takes focus before showSoftInputIfFocused is called on it.
        searchText.requestFocus();
        ViewHelper.showSoftInputIfFocused(searchText);
    }

    public void hideKeyboard()
    {
        // Focus moves to the separate focusStealer view first, so the search field loses focus as
        // well as closing the keyboard.
        focusStealer.requestFocus();
        ViewHelper.closeSoftInput(searchText);
    }

    /**
     * Exposes the live text view; replacing its listeners from outside bypasses the ones attached
     * in attachListeners.
     */
    public TextView getSearchTextView()
    {
        return searchText;
    }

    /**
     * Replaces any previous listener; passing null stops all callbacks.
     */
    public void setListener(SimpleSearchBoxEventListener listener)
    {
        this.simpleSearchBoxEventListener = listener;
    }

    /**
     * Implemented by callers of setListener; SimpleSearchBoxEventListenerAdapter provides empty
     * bodies for the focus and search events.
     */
    public interface SimpleSearchBoxEventListener
    {
        /**
         * Triggered when search box requests focus, meaning on search box touch with {@link MotionEvent#ACTION_DOWN} action
         */
        void onSearchBoxFocused();

        /**
         * Triggered when the search action is performed on the keyboard.
         *
         * @param searchString The string typed in the search box at the moment the search action is performed
         */
        void onSearchPerformed(String searchString);

        /**
         * Triggered after the text of the search box changes.
         *
         * @param newText The current text of the search box
         */
        void onTextChanged(String newText);

        /**
         * Triggered when the 'clear text' button of the search box is pressed.
         */
        void onClearTextButtonClick();
    }
}
