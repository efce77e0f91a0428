/*
 * Builds views for single-choice meta views, either as a list of radio items or as one drop-down
 * entry that opens a dialog. Both variants start from a vertical LinearLayout with an
 * accessibility-heading title, and the layout's visibility follows the section's visibility
 * observable. Radio items write the chosen index back to the meta view and update their selected
 * look from per-item state-change events. The drop-down shows the selected label and receives its
 * choice through a result event on an event bus, matched by the meta view's id.
 */
package ca.evtara.fiberemote.dynamic.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;

import ca.evtara.fiberemote.card.ShowCardAlertDialogFragment;
import ca.evtara.fiberemote.card.ShowCardAlertDialogFragmentResultEvent;
import ca.evtara.fiberemote.core.dynamic.ui.MetaDropDownList;
import ca.evtara.fiberemote.core.dynamic.ui.MetaRadioGroup;
import ca.evtara.fiberemote.core.dynamic.ui.MetaViewSingleChoice;
import ca.evtara.fiberemote.dynamic.filter.RadioFilterItemView;
import ca.evtara.fiberemote.internal.SupportV4MetaViewService;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.Serializable;

/**
 * Subclasses fix the supported meta view class and implement createView using the static helpers
 * below.
 */
public abstract class MetaSingleChoiceGroupAndroidFactory<T extends MetaViewSingleChoice> extends MetaViewAndroidFactory<T>
{
    public MetaSingleChoiceGroupAndroidFactory(Class<T> supportedClass)
    {
        super(supportedClass);
    }

    private static LinearLayout createVerticalLayoutWithHeader(Context context, MetaViewSingleChoice metaViewSingleChoice)
    {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout verticalLayout = new LinearLayout(context);
        verticalLayout.setOrientation(LinearLayout.VERTICAL);
        verticalLayout.setLayoutParams(layoutParams);

        // Visibility is bound to the whole layout, so the header and the items hide or show
        // together.
        subscribeViewVisibilityChanged(verticalLayout, metaViewSingleChoice.isSectionVisible());
        // The header is added before any items so that it stays at the top.
        createGroupHeader(context, metaViewSingleChoice.headerTitle(), verticalLayout);

        return verticalLayout;
    }

    private static void createGroupHeader(Context context, String header, LinearLayout verticalLayout)
    {
        // Inflated against the layout with attachToRoot false so it gets LinearLayout params from
        // the parent, then added explicitly.
        TextView headerTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.showcard_section_header, verticalLayout, false);
        headerTextView.setText(header);
        ViewCompat.setAccessibilityHeading(headerTextView, true);
        verticalLayout.addView(headerTextView);
    }

    private static void createRadioGroupItems(Context context, LinearLayout root, MetaViewSingleChoice metaViewSingleChoice, MetaRadioGroup.RadioItemSize itemSize)
    {
        // count is both the item's index in the meta view and the test for drawing a separator.
        // With three labels the children are item, separator, item, separator, item.
        int count = 0;
        for (String itemLabel : metaViewSingleChoice.getAllItemLabels())
        {
            if (count>0)
            {
                // Separator between items
                View separator = new View(context);
                separator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewHelper.dpToPixels(1)));
                separator.setBackgroundColor(ContextCompat.getColor(context, R.color.white_10_percent));
                root.addView(separator);
            }

            final RadioFilterItemView newItem = (RadioFilterItemView) LayoutInflater.from(context).inflate(R.layout.view_dynamic_filters_radio_item, root, false);
            newItem.setItemName(itemLabel);
            newItem.setItemSubName(null);
            newItem.applySize(itemSize);
            // The initial selected state comes from the meta view, and later changes arrive
            // through the subscription below.
            newItem.setSelected(metaViewSingleChoice.isSelected(count));
            newItem.setContentDescription(metaViewSingleChoice.getItemAccessibleDescription(count));

            // A fixed copy of the index for the click listener and the event callback, since count
            // keeps changing.
            final int itemIndex = count;
            newItem.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The click only updates the meta view, and this item's look changes only
                    // through the state-change subscription below.
                    metaViewSingleChoice.setSelectedIndex(itemIndex);
                }
            });
            root.addView(newItem);

            // Every item subscribes to the same event stream and ignores events for other indexes,
            // so a group of N items holds N subscriptions.
            metaViewSingleChoice.onItemSelectedStateChanged().observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(new SCRATCHObservableCallback<MetaViewSingleChoice.ItemSelectedStateChangedEventData>()
                    {
                        @Override
                        public void onEvent(SCRATCHObservableToken token, MetaViewSingleChoice.ItemSelectedStateChangedEventData value)
                        {
                            if (value.itemIndex == itemIndex)
                            {
                                newItem.setSelected(value.newSelectedState);
                            }
                        }
                    });
            count++;
        }
    }

    private static void createDropDownList(Context context, LinearLayout verticalLayout, final MetaViewSingleChoice metaViewSingleChoice, FragmentManager fragmentManager, Bus resultBus)
    {
        // A single TextView acts as the drop-down, and tapping it opens the choice dialog.
        final TextView dropDownList = (TextView) LayoutInflater.from(context).inflate(R.layout.showcard_recording_option, verticalLayout, false);
        verticalLayout.addView(dropDownList);

        metaViewSingleChoice.selectedIndex().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(new SCRATCHObservableCallback<Integer>()
        {
            @Override
            public void onEvent(SCRATCHObservableToken token, Integer value)
            {
                // An index outside the item range, such as -1 or one equal to itemCount, leaves
                // the previous text and description unchanged.
                if (value >= 0 && value < metaViewSingleChoice.itemCount())
                {
                    dropDownList.setText(metaViewSingleChoice.getItemLabel(value));
                    dropDownList.setContentDescription(metaViewSingleChoice.getItemAccessibleDescription(value));
                }
            }
        });

        dropDownList.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Registers itself on the bus to receive the dialog result
                new ShowCardAlertDialogFragmentResultHandler(metaViewSingleChoice, resultBus);
                // A new handler is registered on each click, and the dialog is created with the
                // meta view's id, which the handler uses to match the result event.
                androidx.fragment.app.DialogFragment fragment = ShowCardAlertDialogFragment.newInstance(context, metaViewSingleChoice, metaViewSingleChoice.viewId());
                fragment.show(fragmentManager, "");
            }
        });
    }

    private static void subscribeViewVisibilityChanged(final View view, SCRATCHObservable<Boolean> metaVisibility)
    {
        metaVisibility.observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(new SCRATCHObservableCallback<Boolean>()
                {
                    @Override
                    public void onEvent(SCRATCHObservableToken token, Boolean isVisible)
                    {
                        ViewHelper.visibleOrGone(view, isVisible);
                    }
                });
    }

    /**
     * Listens on the bus for the dialog result of one drop-down and applies the chosen index to
     * it. It stays registered until a result carrying its id arrives.
     */
    private static class ShowCardAlertDialogFragmentResultHandler
    {
        private final MetaViewSingleChoice radioGroup;
        /**
         * The key is copied from the meta view's id at construction and must be non-null, since
         * results are matched against it with equals.
         */
        private final Serializable messageId;
        private final Bus bus;

        private ShowCardAlertDialogFragmentResultHandler(MetaViewSingleChoice radioGroup, Bus bus)
        {
            this.radioGroup = radioGroup;
            this.messageId = Validate.notNull(radioGroup.viewId());
            this.bus = bus;
            // The caller keeps no reference to the handler, so this bus registration is its only
            // link to the results.
            bus.register(this);
        }

        @Subscribe
        public void onShowCardAlertDialogFragmentResult(ShowCardAlertDialogFragmentResultEvent event)
        {
            // Results for other drop-downs are ignored and leave this handler registered.
            if (messageId.equals(event.getEventId()))
            {
                int index = event.getSelectedIndex();
                // An index outside 0 to itemCount minus 1 is ignored, but the handler still
                // unregisters, which keeps the previous selection.
                if (index >= 0 && index < radioGroup.itemCount())
                {
                    radioGroup.setSelectedIndex(index);
                }
                bus.unregister(this);
            }
        }
    }

    public static class RadioGroup extends MetaSingleChoiceGroupAndroidFactory<MetaRadioGroup>
    {
        public RadioGroup()
        {
            super(MetaRadioGroup.class);
        }

        @Override
        protected View createView(final Context context, final SupportV4MetaViewService metaViewService, final MetaRadioGroup metaRadioGroup)
        {
            LinearLayout newLayout = createVerticalLayoutWithHeader(context, metaRadioGroup);
            // The item size is read once when the view is built, so later size changes do not
            // resize existing items.
            createRadioGroupItems(context, newLayout, metaRadioGroup, fetchObservableValue(metaRadioGroup.itemsSize()));
            return newLayout;
        }
    }

    public static class DropDownList extends MetaSingleChoiceGroupAndroidFactory<MetaDropDownList>
    {
        public DropDownList()
        {
            super(MetaDropDownList.class);
        }

        @Override
        protected View createView(final Context context, final SupportV4MetaViewService metaViewService, final MetaDropDownList metaDropDownList)
        {
            LinearLayout newLayout = createVerticalLayoutWithHeader(context, metaDropDownList);
            // The dialog is shown through the service's fragment manager, and its result comes
            // back on the service's bus.
            createDropDownList(context, newLayout, metaDropDownList, metaViewService.getFragmentManager(), metaViewService.getBus());
            return newLayout;
        }
    }
}
