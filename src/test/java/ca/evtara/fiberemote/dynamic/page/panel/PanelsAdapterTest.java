/*
 * Checks that, when no more panels come, a row's loading cell is dropped and the row is reported
 * changed. The row is a proxy over a list holding one loading cell, and an observer records each
 * position in a changed range. After noMorePanel, the test checks that the list is empty and that
 * only position 0 was reported.
 */
package ca.evtara.fiberemote.dynamic.page.panel;

import androidx.recyclerview.widget.RecyclerView;

import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.dynamic.page.panel.dynamicitem.model.LoadingDynamicItem;
import ca.evtara.fiberemote.dynamic.page.panel.model.SingleRowPanel;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** When no more panels come, a row whose loading cells are dropped is reported as changed, so it is bound again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PanelsAdapterTest
{
    @Test
    public void aRowThatLosesItsLoadingCellsIsReportedChanged()
    {
        final List<SCRATCHPair<Cell, Integer>> cells = new ArrayList<>();
        cells.add(new SCRATCHPair<>(new LoadingDynamicItem(), 0));
        // getCells returns the test's own list, so removals made by the adapter show in it;
        // boolean calls answer false and the rest answer null.
        Panel row = (Panel) Proxy.newProxyInstance(SingleRowPanel.class.getClassLoader(), new Class<?>[] {SingleRowPanel.class},
                (proxy, method, args) -> "getCells".equals(method.getName()) ? cells : method.getReturnType() == boolean.class ? (Object) false : null);
        List<Panel> panels = new ArrayList<>();
        panels.add(row);
        PanelsAdapter adapter = new PanelsAdapter(panels, new SCRATCHSubscriptionManager(), null, null);
        final List<Integer> changed = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
        {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount)
            {
                // Each range is expanded into single positions, so a change at 0 for one item
                // records just 0.
                for (int i = 0; i < itemCount; i++)
                {
                    changed.add(positionStart + i);
                }
            }
        });

        adapter.noMorePanel();

        assertEquals(0, cells.size());
        assertEquals(1, changed.size());
        assertEquals(Integer.valueOf(0), changed.get(0));
    }
}
