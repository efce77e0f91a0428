/*
 * Inflates the header layout into itself, binds its views, and lets the hosting screen fill the
 * title and description and choose which action buttons show. configureButtons maps a section's
 * button list onto the visibility of search, settings, close, play-on and filters, binding play-on
 * to a meta button whose updates are tied to the caller's subscription manager. Each click method
 * forwards to the current listener and does nothing while none is set.
 */
package ca.evtara.fiberemote.internal.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.core.section.header.SectionHeaderActionButton;
import ca.evtara.fiberemote.internal.listener.BaseHeaderListener;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderImageButtonKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

/**
 * Header bar of the phone screens: back button, title over a description, and the action buttons
 * a section asks for. Clicks go to the listener set while the screen is resumed.
 */
public class BaseHeaderLayout extends FrameLayout
{
    /**
     * Package-private so ButterKnife's generated binder can assign them in the constructor.
     */
    LinearLayout container;
    TextView description;
    TextView title;
    ImageButton searchButton;
    ImageButton settingsButton;
    ImageButton closeButton;
    ImageButton backButton;
    ImageButton playOnButton;
    public ImageButton filtersButton;
    /**
     * Read when the constructor sets the container padding, so their values must already be in
     * place once ButterKnife.bind returns.
     */
    int topPadding;
    int bottomPadding;

    @Nullable
    private BaseHeaderListener listener;

    public BaseHeaderLayout(Context context)
    {
        this(context, null);
    }

    public BaseHeaderLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public BaseHeaderLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Attached to this view, then bound: the fields used in the lines below exist only after
        // bind.
        LayoutInflater.from(context).inflate(R.layout.view_base_header, this, true);
        ButterKnife.bind(this);
        container.setPadding(container.getPaddingLeft(), topPadding, container.getPaddingRight(), bottomPadding);
        // Only a header with a title accessory reacts to title clicks.
        title.setClickable(shouldShowTitleAccessory());
        // The back button starts hidden; sub-navigation pages turn it on.
        setIsSubNavigation(false);
    }

    /**
     * Read once, from the constructor, before a subclass's own fields are initialised, so an
     * override must not depend on them.
     */
    protected boolean shouldShowTitleAccessory()
    {
        return false;
    }

    public void setListener(@Nullable BaseHeaderListener listener)
    {
        this.listener = listener;
    }

    public void setTitle(String text)
    {
        title.setText(text);
    }

    public void setDescription(String text)
    {
        description.setText(text);
        // Null or empty text collapses the description line with GONE.
        description.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * A sub-navigation page shows the back button.
     */
    public void setIsSubNavigation(boolean isSubNavigation)
    {
        backButton.setVisibility(isSubNavigation ? View.VISIBLE : View.GONE);
    }

    public void setIsFiltered(boolean isFiltered)
    {
        // Swaps the icon only; visibility is decided in configureButtons.
        filtersButton.setImageResource(isFiltered ? R.drawable.header_icn_filter_on : R.drawable.header_icn_filter_off);
    }

    public void configureButtons(@NonNull List<SectionHeaderActionButton> buttons, @NonNull HeaderButtonFactory headerButtonFactory, @NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        // The short form leaves the filter button to its meta button whenever FILTERS is listed.
        configureButtons(buttons, false, headerButtonFactory, subscriptionManager);
    }

    /**
     * Hides the buttons the section does not list. The play-on button is driven by its meta button.
     * The filter button's visibility is left to its meta button, unless the screen handles the
     * filter clicks itself.
     */
    public void configureButtons(@NonNull List<SectionHeaderActionButton> buttons, boolean overridesFilterButton,
                                 @NonNull HeaderButtonFactory headerButtonFactory, @NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        searchButton.setVisibility(visibleWhen(buttons.contains(SectionHeaderActionButton.SEARCH)));
        settingsButton.setVisibility(visibleWhen(buttons.contains(SectionHeaderActionButton.SETTINGS)));
        closeButton.setVisibility(visibleWhen(buttons.contains(SectionHeaderActionButton.CLOSE)));
        // A listed play-on button is bound through the meta binder to the factory's play-on meta
        // button, with GONE and the caller's subscription manager; an unlisted one is simply
        // hidden.
        if (buttons.contains(SectionHeaderActionButton.PLAY_ON))
        {
            MetaViewBinderImageButtonKt.bindMetaButtonEx(MetaViewBinder.INSTANCE, playOnButton, headerButtonFactory.playOnButton(), subscriptionManager, View.GONE);
        }
        else
        {
            playOnButton.setVisibility(View.GONE);
        }
        // Filter visibility is set only when FILTERS is absent or the screen overrides it.
        // Example: [SEARCH, FILTERS] with false shows search, hides settings, close and play-on,
        // and leaves filters as its meta button set it; with true, filters is shown; any list
        // without FILTERS hides it.
        if (!buttons.contains(SectionHeaderActionButton.FILTERS) || overridesFilterButton)
        {
            filtersButton.setVisibility(visibleWhen(buttons.contains(SectionHeaderActionButton.FILTERS)));
        }
    }

    private static int visibleWhen(boolean visible)
    {
        return visible ? View.VISIBLE : View.GONE;
    }

    void onTitleClick()
    {
        // Clicks that arrive with no listener are dropped; the same holds for every click method
        // below.
        if (listener != null)
        {
            listener.onTitleClick();
        }
    }

    void onSearchClick()
    {
        if (listener != null)
        {
            listener.onSearchClick();
        }
    }

    void onSettingsClick()
    {
        if (listener != null)
        {
            listener.onSettingsClick();
        }
    }

    void onCloseClick()
    {
        if (listener != null)
        {
            listener.onCloseClick();
        }
    }

    void onBackClick()
    {
        if (listener != null)
        {
            listener.onBackClick();
        }
    }

    void onFiltersClick()
    {
        if (listener != null)
        {
            // Forwards to onFilterClick, the listener's name for the filters button.
            listener.onFilterClick();
        }
    }
}
