/*
 * Wraps any non-empty text in double quotes on setText. After layout, if the first line is
 * ellipsized, it rebuilds the text so the ellipsis stays inside the quotes.
 */
package ca.evtara.fiberemote.internal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class QuotedTextView extends AppCompatTextView
{
    private final boolean quotingEnabled = true;

    public QuotedTextView(Context context)
    {
        super(context);
    }

    public QuotedTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public QuotedTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type)
    {
        // Null or empty text passes through unchanged, so no bare pair of quotes appears.
        if (text == null || text.length() <= 0) {
            super.setText(text, type);
        } else {
            String quotedText;
            if (quotingEnabled) {
                // The text is converted to a String, so any spans in the input are dropped.
                quotedText = '\"' + text.toString() + '\"';
            } else {
                quotedText = text.toString();
            }
            super.setText(quotedText, type);
        }
    }

    // Workaround to truncate not only the rest of text but also removing quotes when width is too long
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        if (getLayout() == null) {
            return;
        }
        if (getLayout().getEllipsisCount(0) <= 0)
        {
            return;
        }
        if (getText().length() == 0)
        {
            return;
        }
        // Index 0 is the opening quote, so the copy starts at 1. For example, a quoted Hello world
        // with ellipsis start 6 gives Hello plus an ellipsis, which setText then quotes again;
        // max(1, …) keeps the range valid when the ellipsis begins at 0.
        int toIndex = Math.max(1, getLayout().getEllipsisStart(0));
        CharSequence sequence = getText().subSequence(1, toIndex) + "\u2026";
        // This one-argument setText goes through the overridden two-argument form, which puts the
        // quotes back.
        setText(sequence);
    }


}
