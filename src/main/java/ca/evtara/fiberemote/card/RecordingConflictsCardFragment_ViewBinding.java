/*
 * Runs the superclass bindings first, then fills the indicator and conflicts container by id.
 * findRequiredView throws when an id is absent, and the container must also be a LinearLayout.
 */
package ca.evtara.fiberemote.card;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class RecordingConflictsCardFragment_ViewBinding extends AbstractShowCardRecordingFragment_ViewBinding
{
    private RecordingConflictsCardFragment target;

    public RecordingConflictsCardFragment_ViewBinding(RecordingConflictsCardFragment target, View source)
    {
        super(target, source);

        this.target = target;

        target.activityIndicator = Utils.findRequiredView(source, R.id.activityIndicator, "field 'activityIndicator'");
        target.loadedContainer = Utils.findRequiredViewAsType(source, R.id.conflict_loaded_container, "field 'loadedContainer'", LinearLayout.class);
    }
}
