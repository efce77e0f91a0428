/*
 * Builds a list row for a panel that has no dedicated presenter. The row has no header and an
 * initially empty adapter, and its presenter selector produces blank views that ignore bind and
 * unbind. SCRATCHObservables.never() is passed as the container-resumed observable.
 */
package ca.evtara.fiberemote.tv.dynamic.panel;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.event.SCRATCHObservables;

public class NotSupportedPanelListRow extends PanelListRow<Panel> {

    public NotSupportedPanelListRow(Panel panel) {
        // A null header means the ListRow carries no HeaderItem.
        super(panel, new ArrayObjectAdapter(new NoOpPresenterSelector()), null, SCRATCHObservables.never());
    }

    private static class NoOpPresenterSelector extends PresenterSelector {

        private static class NoOpPresenter extends Presenter {
            @SuppressLint("SetTextI18n")
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent) {
                // A plain empty View is created, with nothing inflated and nothing to bind.
                View view = new View(parent.getContext());
                return new ViewHolder(view);
            }

            @Override
            public void onBindViewHolder(ViewHolder viewHolder, Object item) {
                // Do nothing
            }

            @Override
            public void onUnbindViewHolder(ViewHolder viewHolder) {
                // Do nothing
            }

        }

        @Override
        public Presenter getPresenter(Object item) {
            // Returns a new presenter on each call, so items share no presenter state.
            return new NoOpPresenter();
        }

    }


}
