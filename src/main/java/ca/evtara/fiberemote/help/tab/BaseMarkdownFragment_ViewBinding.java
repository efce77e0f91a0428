/*
 * Binds BaseMarkdownFragment's container, Markdown layout and activity indicator from an inflated
 * view, and clears them again. The constructor looks each view up by id and throws if a required
 * view is missing or of the wrong type. unbind() nulls the fields and may run only once. Subclass
 * bindings extend this class.
 */
package ca.evtara.fiberemote.help.tab;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class BaseMarkdownFragment_ViewBinding implements Unbinder
{
    private BaseMarkdownFragment target;

    @UiThread
    public BaseMarkdownFragment_ViewBinding(BaseMarkdownFragment target, View source)
    {
        this.target = target;

        target.markdownContainer = Utils.findRequiredViewAsType(source, R.id.markdown_layout, "field 'markdownContainer'", ViewGroup.class);
        target.markdownView = Utils.findRequiredViewAsType(source, R.id.markdown, "field 'markdownView'", LinearLayout.class);
        target.activityIndicator = Utils.findRequiredView(source, R.id.activityIndicator, "field 'activityIndicator'");
    }

    @Override
    @CallSuper
    public void unbind()
    {
        BaseMarkdownFragment target = this.target;
        // A second call finds target already null and throws, so unbinding is single-use.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.markdownContainer = null;
        target.markdownView = null;
        target.activityIndicator = null;
    }
}
