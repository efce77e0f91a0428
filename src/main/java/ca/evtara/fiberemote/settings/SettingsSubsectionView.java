/*
 * Builds a vertical settings block from a subsection model: a heading with its separator, and a
 * container of views made from the subsection's items. All wiring happens in the private
 * constructor, reached through newInstance. The constructor inflates the layout into itself, binds
 * fields, then subscribes to the title and item streams on the UI thread. Both subscriptions live
 * in the caller's subscription manager, and each new item list rebuilds the container from
 * scratch.
 */
package ca.evtara.fiberemote.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.dynamic.ui.MetaView;
import ca.evtara.fiberemote.core.settings.SettingsSubsection;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

/**
 * Constructed only in code with its model and subscription manager, so it has no XML-inflation
 * constructor; that is why the lint check is suppressed.
 */
@SuppressLint("ViewConstructor")
public class SettingsSubsectionView extends LinearLayout {

    /**
     * Side padding in pixels, read from the dimension resource during binding; it stays zero until
     * ButterKnife.bind runs.
     */
    @BindDimen(R.dimen.settings_fragment_side_margin)
    int padding;

    @BindView(R.id.title)
    TextView titleView;

    @BindView(R.id.title_separator)
    View titleSeparator;

    @BindView(R.id.meta_views_container)
    ViewGroup metaViewsContainer;

    /**
     * The subscription manager passed in owns the title and item subscriptions for this view.
     */
    @NonNull
    public static SettingsSubsectionView newInstance(Context context, SettingsSubsection settingsSubsection,
                                                     SCRATCHSubscriptionManager subscriptionManager) {
        return new SettingsSubsectionView(
                context,
                settingsSubsection,
                subscriptionManager);
    }

    private SettingsSubsectionView(@NonNull Context context, SettingsSubsection settingsSubsection,
                                   SCRATCHSubscriptionManager subscriptionManager) {
        super(context);
        // The layout is attached to this view before binding, because the bindings look up their
        // ids inside it.
        LayoutInflater.from(context).inflate(R.layout.view_settings_subsection, this, true);
        ButterKnife.bind(this);
        setOrientation(LinearLayout.VERTICAL);
        // Must come after bind, since padding is still zero before then.
        setPadding(padding, 0, padding, 0);
        ViewCompat.setAccessibilityHeading(titleView, true);

        settingsSubsection.title()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager,
                        title -> {
                            // A null or empty title hides both heading and separator, so an
                            // untitled subsection shows only its items.
                            if (SCRATCHStringUtils.isNullOrEmpty(title)) {
                                titleView.setVisibility(GONE);
                                titleSeparator.setVisibility(GONE);
                            } else {
                                titleView.setVisibility(VISIBLE);
                                titleSeparator.setVisibility(VISIBLE);
                                titleView.setText(title);
                            }
                        }
                );
        settingsSubsection.items()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager,
                        (items, itemsSubscriptionManager) -> {
                            // The old item views are cleared first, so each emission replaces the
                            // content instead of appending; the new views get
                            // itemsSubscriptionManager, the child manager supplied with this
                            // emission.
                            metaViewsContainer.removeAllViews();
                            for (final MetaView metaView : SCRATCHCollectionUtils.safeIterable(items)) {
                                metaViewsContainer.addView(MetaViewFactory.createView(metaView, metaViewsContainer, itemsSubscriptionManager));
                            }
                        }
                );
    }
}
