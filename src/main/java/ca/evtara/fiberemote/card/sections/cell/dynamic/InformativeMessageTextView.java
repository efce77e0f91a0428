/*
 * Text view preset for informative messages: every constructor ends in init, so the preset applies
 * whether the view is built in code or inflated from XML.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import ca.virginmobile.tv.android.R;

public class InformativeMessageTextView extends AppCompatTextView {

    public InformativeMessageTextView(Context context) {
        super(context);
        init();
    }

    public InformativeMessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InformativeMessageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after the superclass has applied XML attributes, so these values replace any text size,
     * drawable padding or gravity set in the layout; the sp size follows the user's font scale.
     */
    private void init() {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        setCompoundDrawablePadding(getContext().getResources().getDimensionPixelSize(R.dimen.informative_message_drawable_padding));
        setGravity(Gravity.CENTER_VERTICAL);
    }

}
