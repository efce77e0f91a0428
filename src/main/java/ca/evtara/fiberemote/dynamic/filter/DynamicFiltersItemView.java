/*
 * Base layout for one selectable row in the dynamic filter list, showing a name and an optional
 * subname. After inflation it binds both labels and makes itself clickable; subclasses supply the
 * control that shows selection through doItemSelected. Label sizes come from dimension resources
 * picked by the current RadioItemSize and by whether the subname is visible, so they are
 * recomputed when the subname or the size changes. Selection also switches both labels between a
 * medium and a light typeface.
 */
package ca.evtara.fiberemote.dynamic.filter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.dynamic.ui.MetaRadioGroup;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.util.FibeViewUtil;
import ca.virginmobile.tv.android.R;

public abstract class DynamicFiltersItemView extends RelativeLayout
{

    @BindView(R.id.dynamic_filters_item_name)
    TextView itemName;

    @BindView(R.id.dynamic_filters_item_subname)
    TextView itemSubname;

    /**
     * Starts at MEDIUM so updateTextSize has a valid case before applySize is ever called.
     */
    private MetaRadioGroup.RadioItemSize textSize = MetaRadioGroup.RadioItemSize.MEDIUM;

    public DynamicFiltersItemView(Context context)
    {
        super(context);
    }

    public DynamicFiltersItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DynamicFiltersItemView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Binding has to happen before any setter touches itemName or itemSubname; subclasses use
        // their own bound control only after calling this method.
        ButterKnife.bind(this);

        setClickable(true);
    }

    public void setItemName(String name)
    {
        itemName.setText(name);
    }

    public void setItemSubName(String subName)
    {
        FibeViewUtil.setTextOrHide(itemSubname, subName);
        // Runs after the subname is set because the name size depends on the visibility the
        // subname ends up with.
        updateTextSize();
    }

    private void updateTextSize()
    {
        int withSubnameTextSize;
        int subTextSize;
        int withoutSubnameTextSize;
        switch (textSize)
        {
            case MEDIUM:
                withSubnameTextSize = R.dimen.dynamic_filters_radio_checkbox_with_subtext_text_size_medium;
                subTextSize = R.dimen.dynamic_filters_radio_checkbox_subtext_size_medium;
                withoutSubnameTextSize = R.dimen.dynamic_filters_radio_checkbox_without_subtext_text_size_medium;
                break;
            case SMALL:
                withSubnameTextSize = R.dimen.dynamic_filters_radio_checkbox_with_subtext_text_size_small;
                subTextSize = R.dimen.dynamic_filters_radio_checkbox_subtext_size_small;
                withoutSubnameTextSize = R.dimen.dynamic_filters_radio_checkbox_without_subtext_text_size_small;
                break;
            default:
                throw new UnexpectedEnumValueException(this.textSize);
        }
        // Example: with MEDIUM and the subname GONE, the name takes the medium without-subtext
        // dimension; any other visibility, INVISIBLE included, takes the with-subtext one.
        int nameTextSize = itemSubname.getVisibility() == View.GONE ? withoutSubnameTextSize : withSubnameTextSize;
        // getDimensionPixelSize already returns pixels, so the size is applied in raw pixel units
        // to avoid scaling it a second time.
        itemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(nameTextSize));
        itemSubname.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(subTextSize));
    }

    @Override
    public void setSelected(boolean isSelected)
    {
        super.setSelected(isSelected);
        // The subclass control is updated first; isSelected() then reads back the state that
        // super.setSelected stored, and the typeface follows it.
        doItemSelected(isSelected);
        if (isSelected())
        {
            // A typeface is loaded from the assets on every selection change, once for each label.
            itemName.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Medium.ttf"));
            itemSubname.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Medium.ttf"));
        }
        else
        {
            itemName.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Light.ttf"));
            itemSubname.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Light.ttf"));
        }
    }

    public void applySize(MetaRadioGroup.RadioItemSize size)
    {
        this.textSize = size;
        // The new size applies at once, using the subname visibility at this moment.
        updateTextSize();
    }

    /**
     * Called on every setSelected before the typefaces change; implementations copy the flag into
     * their own control.
     */
    protected abstract void doItemSelected(boolean isSelected);

}
