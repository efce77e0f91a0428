/*
 * Supplies the leanback browse header: a title with badge and clock, two search buttons and a
 * hidden search bar, exposed to leanback through the TitleViewAdapter returned by
 * getTitleViewAdapter. The adapter shows or slides away the branding views when its flags change,
 * while adjustTitle slides the title sideways as the headers open or close. After
 * attachToSearchButtonController, the controller drives the buttons' mode, type, visibility and
 * accessibility through UI-thread subscriptions, and its focus rules override focusSearch between
 * the two buttons. The searchButtonController field is shared by the adapter, the focus listeners
 * and focusSearch, and each of them skips its controller step while the field is null.
 */
package ca.evtara.fiberemote.tv.view;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.SearchBar;
import androidx.leanback.widget.SpeechOrbView;
import androidx.leanback.widget.TitleViewAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.tv.FontCache;
import ca.evtara.fiberemote.tv.search.SearchTvActivity;
import ca.evtara.fiberemote.tv.view.searchorbs.SearchButtonController;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

public class TitleTvView extends BrowseFrameLayout implements TitleViewAdapter.Provider {
    @BindView(R.id.title_text) TextView title;
    @BindView(R.id.title_badge) ImageView badge;
    @BindView(R.id.textClock) TextView textClock;
    @BindView(R.id.tv_search_main_button) TvSearchButtonView mainSearchButton;
    @BindView(R.id.tv_search_second_button) TvSearchButtonView keyboardSearchButton;
    @BindView(R.id.search_bar) SearchBar searchBar;

    /**
     * Accessibility text for the main button in modes other than CLASSIC and ASSISTANT; it is read
     * only when a mode value arrives, so changing it does not update a button already showing that
     * mode.
     */
    @Nullable
    private String contextualMainSearchButtonContentDescription = null;

    /**
     * Owns every subscription made by attachToSearchButtonController; cancelling it also clears
     * searchButtonController through the first callback added to it.
     */
    @Nullable
    private SCRATCHSubscriptionManager subscriptionManager = null;
    /**
     * Null until a controller is attached and again after its subscription manager is cancelled;
     * readers copy it to a local before the null check.
     */
    @Nullable
    private SearchButtonController searchButtonController = null;
    @NonNull
    private final TitleViewAdapter titleViewAdapter = new TitleViewAdapter() {
        // Read while TitleTvView's field initializers run, right after the superclass constructor,
        // so the resources come from the context passed to that constructor.
        private final int shortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Starts at 0, so a first call with flags 0 returns at once and the views keep the
        // visibility they were inflated with.
        private int currentFlag;

        @Override
        public void setBadgeDrawable(Drawable drawable) {
            badge.setImageDrawable(drawable);
        }

        @Override
        public void setTitle(CharSequence titleText) {
            Context context = getContext();
            // Each call re-reads the caps setting and the font, so setting a title also re-applies
            // the header style; a null font leaves the current typeface in place.
            boolean shouldBeAllCaps = context.getResources()
                    .getBoolean(R.bool.flow_panel_header_title_text_all_caps);

            Typeface typeface = FontCache.INSTANCE.get(R.font.tv_menu_header_title, context);
            title.setText(titleText);
            title.setAllCaps(shouldBeAllCaps);

            if (typeface != null) {
                title.setTypeface(typeface);
            }
        }

        @Override
        public void setOnSearchClickedListener(View.OnClickListener listener) {
            // Calling super keeps leanback's stored listener; the controller is told the screen is
            // contextual whenever a listener is present, but only if a controller is already
            // attached, so a listener set before attaching is not reported.
            super.setOnSearchClickedListener(listener);
            SearchButtonController controller = searchButtonController;
            if (controller != null) {
                controller.setIsContextual(listener != null);
            }
        }

        @Override
        public View getSearchAffordanceView() {
            // Leanback's own search affordance handling therefore targets the main button only,
            // never the keyboard button.
            return mainSearchButton;
        }

        @Override
        public void updateComponentsVisibility(int flags) {
            // Identical flags are ignored so repeated calls do not restart the animations.
            if (currentFlag == flags) {
                return;
            }
            currentFlag = flags;
            DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
            // Only the branding bit matters here: any flags with BRANDING_VIEW_VISIBLE set show
            // the views, any value without it hides them, whatever other bits are set.
            boolean show = (flags & BRANDING_VIEW_VISIBLE) == BRANDING_VIEW_VISIBLE;

            // Posting defers the work to the UI thread's queue, so getHeight() below is read when
            // the runnable runs, not when the flags changed.
            post(() -> {
                if (show) {
                    // Each view is made visible before sliding back to 0, and setListener(null)
                    // removes a hide listener left on this view's animator by an earlier hide,
                    // which would otherwise set it GONE when this animation ends.
                    badge.setVisibility(VISIBLE);
                    badge.animate().translationY(0).setDuration(shortAnimationDuration)
                            .setInterpolator(decelerateInterpolator).setListener(null);

                    textClock.setVisibility(VISIBLE);
                    textClock.animate().translationY(0).setDuration(shortAnimationDuration)
                            .setInterpolator(decelerateInterpolator).setListener(null);

                    title.setVisibility(VISIBLE);
                    title.animate().translationY(0).setDuration(shortAnimationDuration)
                            .setInterpolator(decelerateInterpolator).setListener(null);
                } else {
                    // Each view slides up by this layout's full height, out of the header, and
                    // becomes GONE only when its animation ends.
                    badge.animate().translationY(-getHeight()).setDuration(shortAnimationDuration)
                            .setInterpolator(decelerateInterpolator)
                            .setListener(new HideViewOnAnimationEndAnimatorListener(badge));
                    textClock.animate().translationY(-getHeight()).setDuration(shortAnimationDuration)
                            .setInterpolator(decelerateInterpolator)
                            .setListener(new HideViewOnAnimationEndAnimatorListener(textClock));
                    title.animate().translationY(-getHeight()).setDuration(shortAnimationDuration)
                            .setInterpolator(decelerateInterpolator)
                            .setListener(new HideViewOnAnimationEndAnimatorListener(title));
                }
            });
        }

    };

    /**
     * Holds one view and sets it GONE when the animator reports its end; start, cancel and repeat
     * do nothing.
     */
    private static class HideViewOnAnimationEndAnimatorListener implements Animator.AnimatorListener {
        private final View view;

        public HideViewOnAnimationEndAnimatorListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            view.setVisibility(GONE);
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    public TitleTvView(@NonNull Context context) {
        super(context);
    }

    /**
     * Inflates view_header_tv into this layout so the children looked up by ButterKnife in
     * onFinishInflate exist.
     */
    public TitleTvView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_header_tv, this);
    }

    /**
     * Delegates with browseTitleViewStyle as the default style attribute, so XML inflation also
     * inflates the header layout.
     */
    public TitleTvView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.browseTitleViewStyle);
    }

    /**
     * Slides the title horizontally to follow the browse headers: to 0 when they are shown,
     * otherwise left by the header width minus the collapsed dock width, e.g. 270 px headers and
     * an 80 px dock give -190 px. The start delay applies only when the headers open; closing
     * starts at once.
     */
    public void adjustTitle(final boolean browseHeadersVisible, final int transitionDelay, final int transitionDuration) {
        final int navigationBarWidth = getContext().getResources().getDimensionPixelSize(R.dimen.lb_browse_headers_width);
        final int collapsedDockWidth = getContext().getResources()
                .getDimensionPixelSize(R.dimen.browse_headers_collapsed_dock_width);

        final int fullHeader = 0;
        final int collapsedHeader = -(navigationBarWidth - collapsedDockWidth);

        int titleXOffset;
        int startDelay;
        if (browseHeadersVisible) {
            titleXOffset = fullHeader;
            startDelay = transitionDelay;
        } else {
            titleXOffset = collapsedHeader;
            startDelay = 0;
        }

        // withLayer renders the title in a hardware layer only while this animation runs.
        title.animate().setStartDelay(startDelay).setDuration(transitionDuration).translationX(titleXOffset).withLayer()
                .setInterpolator(new FastOutLinearInInterpolator());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding fills the @BindView fields from this view's children and must run before any of
        // them is used below.
        ButterKnife.bind(this);

        // Removes the search bar's speech recognizer and then hides its speech orb, leaving the
        // bar with text input.
        searchBar.setSpeechRecognizer(null);
        searchBar.setTitle(CoreLocalizedStrings.SETTINGS_FAVORITES_TITLE.get());
        EditText editText = searchBar.findViewById(R.id.lb_search_text_editor);
        // getInputExtras(true) creates the bundle if absent; the label is built from the search
        // bar title set above, so the title must be set first, and it reaches input methods
        // through the editor's extras.
        Bundle bundle = editText.getInputExtras(true);
        bundle.putString("label", searchBar.getResources()
                .getString(R.string.lb_search_bar_hint_with_title, searchBar.getTitle()));

        SpeechOrbView orbView = findViewById(R.id.lb_search_bar_speech_orb);
        orbView.setVisibility(GONE);

        mainSearchButton.setIconImageResource(R.drawable.tv_search_button_orb);
        // Focus on either button is reported to the controller for its focus state; with no
        // controller attached the change is dropped.
        mainSearchButton.setOnFocusChangeListener(
                (view, hasFocus) -> focusChanges(SearchButtonController.FocusedButton.MAIN_BUTTON, hasFocus));

        keyboardSearchButton.setIconImageResource(R.drawable.google_keyboard);
        keyboardSearchButton.setButtonType(SearchButtonController.ButtonType.ORB);
        // The keyboard button always opens the assistant with the keyboard hint set, whatever the
        // controller mode.
        keyboardSearchButton.setOnClickListener(view -> view.getContext().startActivity(getAssistantIntent(true)));
        keyboardSearchButton.setOnFocusChangeListener(
                (view, hasFocus) -> focusChanges(SearchButtonController.FocusedButton.KEYBOARD_BUTTON, hasFocus));
    }

    /**
     * The mode observer also sets the main button's content description, so whichever of the two
     * runs last decides it.
     */
    public void updateButtonsText() {
        mainSearchButton.setText(CoreLocalizedStrings.MENU_SEARCH_LABEL.get());
        mainSearchButton.setContentDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_TV_SEARCH_BUTTON_CLASSIC.get());
        keyboardSearchButton.setContentDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_TV_SEARCH_BUTTON_ASSISTANT_KEYBOARD.get());
    }

    private void focusChanges(final SearchButtonController.FocusedButton focuedButton, final boolean hasFocus) {
        SearchButtonController controller = searchButtonController;
        if (controller != null) {
            controller.updateFocus(focuedButton, hasFocus);
        }
    }

    /**
     * Switches the header to the search bar: both buttons and the title are hidden and the bar
     * takes focus.
     */
    public void toggleSearchBar() {
        mainSearchButton.setVisibility(GONE);
        keyboardSearchButton.setVisibility(GONE);
        title.setVisibility(GONE);
        searchBar.setVisibility(VISIBLE);
        searchBar.requestFocus();
    }

    public void setSearchBarListener(SearchBar.SearchBarListener listener) {
        searchBar.setSearchBarListener(listener);
    }

    /**
     * Cancels any earlier subscriptions, so only one controller drives the view at a time; the old
     * manager is cancelled before the new controller is stored because its cancel callback sets
     * the field to null. The caller owns the returned manager, and cancelling it stops all updates
     * and detaches the controller.
     */
    public SCRATCHSubscriptionManager attachToSearchButtonController(final SearchButtonController searchButtonController) {
        SCRATCHCancelableUtil.safeCancel(subscriptionManager);
        subscriptionManager = new SCRATCHSubscriptionManager();
        subscriptionManager.add(() -> this.searchButtonController = null);
        this.searchButtonController = searchButtonController;

        // Every observer below touches views, so each stream is delivered on the UI thread queue.
        SCRATCHDispatchQueue queue = UiThreadDispatchQueue.newInstance();

        // Both handlers are built once per attach and reused on every mode change.
        View.OnClickListener classicSearchButtonHandler = view -> view.getContext().startActivity(SearchTvActivity.newIntent(view.getContext()));
        View.OnClickListener assistantSearchButtonHandler = view -> view.getContext().startActivity(getAssistantIntent(false));

        // In CLASSIC mode the main button opens SearchTvActivity and in ASSISTANT mode it opens
        // the assistant without the keyboard hint; any other mode keeps the click listener set
        // before and only changes the description.
        searchButtonController.getMode().observeOn(queue).subscribe(subscriptionManager, mode -> {
            mainSearchButton.setMode(mode);
            keyboardSearchButton.setMode(mode);
            if (mode == SearchButtonController.Mode.CLASSIC) {
                mainSearchButton.setOnClickListener(classicSearchButtonHandler);
                mainSearchButton.setContentDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_TV_SEARCH_BUTTON_CLASSIC.get());
            } else if (mode == SearchButtonController.Mode.ASSISTANT) {
                mainSearchButton.setOnClickListener(assistantSearchButtonHandler);
                mainSearchButton.setContentDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_TV_SEARCH_BUTTON_ASSISTANT_VOICE.get());
            } else {
                // Falls back to the assistant voice description when no contextual text has been
                // set.
                final String contextualSearchButtonContent = contextualMainSearchButtonContentDescription;
                mainSearchButton.setContentDescription(contextualSearchButtonContent != null
                        ? contextualSearchButtonContent
                        : CoreLocalizedAccessibilityStrings.ACCESSIBILITY_TV_SEARCH_BUTTON_ASSISTANT_VOICE.get());
            }
        });

        searchButtonController.getMainSearchButtonType().observeOn(queue).subscribe(subscriptionManager, type -> {
            mainSearchButton.setButtonType(type);
            setButtonFocusable(mainSearchButton, type);
        });

        // Visibility changes are animated with a fade rather than applied directly.
        searchButtonController.isMainSearchButtonVisible().observeOn(queue)
                .subscribe(subscriptionManager, isVisible -> TvNotificationOrbKt.startFadeAnimation(mainSearchButton, isVisible));

        searchButtonController.getKeyboardSearchButtonType().observeOn(queue).subscribe(subscriptionManager, type -> {
            keyboardSearchButton.setButtonType(type);
            setButtonFocusable(keyboardSearchButton, type);
        });

        searchButtonController.isKeyboardSearchButtonVisible().observeOn(queue).subscribe(subscriptionManager,
                isVisible -> TvNotificationOrbKt.startFadeAnimation(keyboardSearchButton, isVisible));


        // When collapsed, both buttons and their children are hidden from accessibility services;
        // otherwise they are exposed again.
        searchButtonController.isCollapsed().observeOn(queue).subscribe(subscriptionManager, isCollapsed -> {
            mainSearchButton.setImportantForAccessibility(isCollapsed ? IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS :
                    IMPORTANT_FOR_ACCESSIBILITY_YES);
            keyboardSearchButton.setImportantForAccessibility(isCollapsed ? IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                    : IMPORTANT_FOR_ACCESSIBILITY_YES);
        });

        return subscriptionManager;
    }

    /**
     * Only SMALL_ORB buttons become unfocusable; every other type makes the button focusable
     * again, undoing an earlier SMALL_ORB.
     */
    private void setButtonFocusable(View button, SearchButtonController.ButtonType type) {
        boolean isFocusable = type != SearchButtonController.ButtonType.SMALL_ORB;
        button.setFocusable(isFocusable);
    }

    /**
     * Builds an ACTION_ASSIST intent launched in its own task; hintKeyboard asks the assistant to
     * open with keyboard input (true from the keyboard button, false from the main button in
     * ASSISTANT mode), and the package extra names this app as the caller.
     */
    private Intent getAssistantIntent(boolean hintKeyboard) {
        Intent intent = new Intent(Intent.ACTION_ASSIST)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra("android.intent.extra.ASSIST_INPUT_HINT_KEYBOARD", hintKeyboard);
        intent.putExtra(Intent.EXTRA_ASSIST_PACKAGE, getContext().getPackageName());
        return intent;
    }

    /**
     * Lets the controller pick the next button when focus leaves one of the two search buttons in
     * an arrow direction. Other views, directions such as FOCUS_FORWARD, no attached controller,
     * or a result that maps to no button fall back to the normal search.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        SearchButtonController searchButtonController = this.searchButtonController;

        SearchButtonController.FocusedButton focusedButton = viewToFocusedButton(focused);
        SearchButtonController.FocusDirection focusDirection = viewDirectionToFocusDirection(direction);

        if (searchButtonController != null && focusedButton != null && focusDirection != null) {
            SearchButtonController.FocusedButton nextFocusedButton = searchButtonController
                    .redirectFocus(focusedButton, focusDirection);
            View nextView = focusedButtonToView(nextFocusedButton);
            if (nextView != null) {
                return nextView;
            }
        }
        return super.focusSearch(focused, direction);
    }

    @Nullable
    private SearchButtonController.FocusDirection viewDirectionToFocusDirection(int viewDirection) {
        switch (viewDirection) {
            case FOCUS_RIGHT:
                return SearchButtonController.FocusDirection.RIGHT;
            case FOCUS_LEFT:
                return SearchButtonController.FocusDirection.LEFT;
            case FOCUS_DOWN:
                return SearchButtonController.FocusDirection.DOWN;
            case FOCUS_UP:
                return SearchButtonController.FocusDirection.UP;
            default:
                return null;
        }
    }

    @Nullable
    private SearchButtonController.FocusedButton viewToFocusedButton(View view) {
        if (view == mainSearchButton) {
            return SearchButtonController.FocusedButton.MAIN_BUTTON;
        } else if (view == keyboardSearchButton) {
            return SearchButtonController.FocusedButton.KEYBOARD_BUTTON;
        }
        return null;
    }

    @Nullable
    private View focusedButtonToView(SearchButtonController.FocusedButton focusedButton) {
        if (focusedButton == SearchButtonController.FocusedButton.MAIN_BUTTON) {
            return mainSearchButton;
        } else if (focusedButton == SearchButtonController.FocusedButton.KEYBOARD_BUTTON) {
            return keyboardSearchButton;
        }
        return null;
    }

    @NonNull
    @Override
    public TitleViewAdapter getTitleViewAdapter() {
        return titleViewAdapter;
    }

    /**
     * Only stores the text; it takes effect at the next mode emission that is neither CLASSIC nor
     * ASSISTANT.
     */
    public void setContextualMainSearchButtonContentDescription(
            @Nullable String contextualMainSearchButtonContentDescription) {
        this.contextualMainSearchButtonContentDescription = contextualMainSearchButtonContentDescription;
    }
}
