/*
 * Fills a TextView with a value's string form and shows it, or hides it.
 */
package ca.evtara.fiberemote.util;

import android.view.View;
import android.widget.TextView;

import com.dralanor.scratch.core.SCRATCHStringUtils;

public class FibeViewUtil
{
    public static void setTextOrHide(TextView textView, Object visibleChars)
    {
        // Null or an empty toString result sets GONE, so the view takes no layout space.
        if (visibleChars != null && !SCRATCHStringUtils.isNullOrEmpty(visibleChars.toString()))
        {
            textView.setVisibility(View.VISIBLE);
            textView.setText(visibleChars.toString());
        }
        else
        {
            textView.setVisibility(View.GONE);
        }
    }
}
