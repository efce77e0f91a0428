/*
 * Wires a SwipeableEmptyView to its inflated children. The constructor finds the container, the
 * image, the two text views and the retry button by id and stores them in the view's fields, and a
 * click on the retry button calls doRetryButton. unbind may be called once; it nulls those fields
 * and detaches the click listener.
 */
package ca.evtara.fiberemote.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class SwipeableEmptyView_ViewBinding implements Unbinder
{
    private SwipeableEmptyView target;

    /**
     * Holds the retry button so that unbind can still clear its click listener after target's
     * fields are nulled.
     */
    private View view7f0b0ce1;

    public SwipeableEmptyView_ViewBinding(final SwipeableEmptyView target, View source)
    {
        this.target = target;

        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.page_placeholder_image, "field 'imageView'", ImageView.class);
        target.messageTitleTextView = Utils.findRequiredViewAsType(source, R.id.page_placeholder_title, "field 'messageTitleTextView'", TextView.class);
        target.messageSubTitleTextView = Utils.findRequiredViewAsType(source, R.id.page_placeholder_description, "field 'messageSubTitleTextView'", TextView.class);
        View view;
        // The button is looked up as a plain View first, because it serves both the retryButton
        // field and the click listener; it is then cast to Button.
        view = Utils.findRequiredView(source, R.id.page_placeholder_button, "field 'retryButton' and method 'doRetryButton'");
        target.retryButton = Utils.castView(view, R.id.page_placeholder_button, "field 'retryButton'", Button.class);
        view7f0b0ce1 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.doRetryButton();
            }
        });
    }

    @Override
    public void unbind()
    {
        SwipeableEmptyView target = this.target;
        // Calling unbind twice throws, since the first call leaves target null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.container = null;
        target.imageView = null;
        target.messageTitleTextView = null;
        target.messageSubTitleTextView = null;
        target.retryButton = null;

        view7f0b0ce1.setOnClickListener(null);
        view7f0b0ce1 = null;
    }
}
