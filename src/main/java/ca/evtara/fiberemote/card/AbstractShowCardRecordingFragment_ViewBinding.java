/*
 * Connects an AbstractShowCardRecordingFragment to its inflated view tree. The constructor looks
 * up each view by id, stores it in the fragment's fields, wires the back button click and reads
 * the minimum header padding; unbind clears those fields again. The binding must be built before
 * the fragment's onViewCreated, which reads backButton, and unbind may run only once per binding.
 */
package ca.evtara.fiberemote.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

/**
 * View bindings for {@link AbstractShowCardRecordingFragment}.
 */
@SuppressWarnings("UnusedDeclaration")
public class AbstractShowCardRecordingFragment_ViewBinding implements Unbinder
{
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private AbstractShowCardRecordingFragment target;

    /**
     * Kept separately so unbind can remove the click listener after the fragment's backButton
     * field has been cleared.
     */
    private View backButtonView;

    public AbstractShowCardRecordingFragment_ViewBinding(final AbstractShowCardRecordingFragment target,
                                                         View source)
    {
        this.target = target;

        // Required views throw if they are missing or of the wrong type, and the message names the
        // field.
        target.showTitle = Utils.findRequiredViewAsType(source, R.id.card_header_title, "field 'showTitle'", TextView.class);
        target.subTitle = Utils.findRequiredViewAsType(source, R.id.card_header_subtitle, "field 'subTitle'", TextView.class);
        target.imageBackground = Utils.findRequiredViewAsType(source, R.id.card_image_background, "field 'imageBackground'", ImageView.class);
        target.header = Utils.findRequiredView(source, R.id.card_squashed_header, "field 'header'");
        target.backButton = Utils.findRequiredView(source, R.id.header_button_back, "field 'backButton' and method 'onBackButtonClick'");
        backButtonView = target.backButton;
        // DebouncingOnClickListener ignores a click that follows too closely on a previous one.
        backButtonView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onBackButtonClick();
            }
        });
        // Close button and close container are optional: findViewById leaves the field null when
        // the layout lacks them, and the fragment checks closeButton for null.
        target.closeButton = source.findViewById(R.id.header_button_close);
        target.headerWithContent = Utils.findRequiredView(source, R.id.header_with_content, "field 'headerWithContent'");
        target.backContainer = Utils.findRequiredView(source, R.id.back_container, "field 'backContainer'");
        target.closeContainer = source.findViewById(R.id.close_container);
        target.headerMinimumPadding = source.getContext().getResources().getDimensionPixelSize(R.dimen.recording_card_header_minimum_padding);
    }

    @Override
    public void unbind()
    {
        AbstractShowCardRecordingFragment target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.showTitle = null;
        target.subTitle = null;
        target.imageBackground = null;
        target.header = null;
        target.backButton = null;
        target.closeButton = null;
        target.headerWithContent = null;
        target.backContainer = null;
        target.closeContainer = null;

        // headerMinimumPadding is a primitive and keeps its value; only the view references and
        // the listener are released.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
