/*
 * Builds reusable observable transformers for dynamic content. One turns state data holding a list
 * of items into state data holding cells by way of a CellDecorator. One turns cell-list state data
 * into a Pager. One narrows a panel list down to its non-empty panels. Each factory method returns
 * a new, stateless anonymous transformer whose apply wraps the upstream observable. The first two
 * can be chained so that decorated cells feed a pager.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.page.KeepOnlyNonEmptyPanels;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.page.SimplePager;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.function.SCRATCHSwitchMapStateDataMapper;

import java.util.List;

public final class DynamicContentTransformers {

    /**
     * Pending and error states are handled by stateDataWithSuccessSwitchMapper; only a successful
     * list is handed to the decorator, and its cells come back as successful state data.
     */
    public static <T> SCRATCHObservableTransformer<SCRATCHStateData<? extends List<? extends T>>, SCRATCHStateData<List<Cell>>> decorateToCells(final CellDecorator<T> cellDecorator) {
        return new SCRATCHObservableTransformer<SCRATCHStateData<? extends List<? extends T>>, SCRATCHStateData<List<Cell>>>() {
            @Override
            public SCRATCHObservable<SCRATCHStateData<List<Cell>>> apply(SCRATCHObservable<SCRATCHStateData<? extends List<? extends T>>> observable) {
                // Upcasting removes the wildcard on the state data so that the typed success
                // mapper below can accept the stream.
                return observable
                        .map(SCRATCHMappers.<List<? extends T>>upCastStateData())
                        .compose(Transformers.<List<? extends T>, List<Cell>>stateDataWithSuccessSwitchMapper(new SCRATCHFunction<List<? extends T>, SCRATCHObservable<SCRATCHStateData<List<Cell>>>>() {
                            @Override
                            public SCRATCHObservable<SCRATCHStateData<List<Cell>>> apply(List<? extends T> t) {
                                // decorateCellsPromise resolves with the first cell list that the
                                // decorator's callback delivers, and that list is then wrapped as
                                // successful state data.
                                return cellDecorator
                                        .decorateCellsPromise(t)
                                        .compose(Transformers.<List<Cell>>wrapAsSuccessfulStateData());
                            }
                        }));
            }
        };
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<List<Cell>>, Pager<Cell>> listStateDataToCellPager() {
        return new SCRATCHObservableTransformer<SCRATCHStateData<List<Cell>>, Pager<Cell>>() {
            @Override
            public SCRATCHObservable<Pager<Cell>> apply(SCRATCHObservable<SCRATCHStateData<List<Cell>>> observable) {
                return observable.map(new SCRATCHFunction<SCRATCHStateData<List<Cell>>, Pager<Cell>>() {
                    @Override
                    public Pager<Cell> apply(SCRATCHStateData<List<Cell>> input) {
                        // Pending is checked before errors, so pending data that also carries
                        // errors still yields an open, empty pager that can receive more data.
                        if (input.isPending()) {
                            return new SimplePager<>();
                        } else if (input.hasErrors()) {
                            SimplePager<Cell> pager = new SimplePager<>();
                            pager.noMoreData();
                            return pager;
                        } else {
                            // This branch is reached only when the data is neither pending nor in
                            // error, which is why getNonNullData is used; the list becomes the
                            // pager's content.
                            return new SimplePager<>(input.getNonNullData(), false);
                        }
                    }
                });
            }
        };
    }

    public static SCRATCHObservableTransformer<SCRATCHStateData<List<Panel>>, SCRATCHStateData<List<Panel>>> keepOnlyNonEmptyPanels() {
        return new SCRATCHObservableTransformer<SCRATCHStateData<List<Panel>>, SCRATCHStateData<List<Panel>>>() {
            @Override
            public SCRATCHObservable<SCRATCHStateData<List<Panel>>> apply(SCRATCHObservable<SCRATCHStateData<List<Panel>>> observable) {
                // The mapper only overrides processSuccess, so filtering runs only on successful
                // panel lists.
                return observable.switchMap(new SCRATCHSwitchMapStateDataMapper<List<Panel>, List<Panel>>() {
                    @Override
                    protected SCRATCHObservable<SCRATCHStateData<List<Panel>>> processSuccess(List<Panel> data) {
                        // The panel list goes through KeepOnlyNonEmptyPanels, and the result is
                        // rewrapped as success; share lets several subscribers reuse a single
                        // filtering subscription.
                        return SCRATCHObservables.just(data)
                                .switchMap(new KeepOnlyNonEmptyPanels<>())
                                .compose(Transformers.<List<Panel>>wrapAsSuccessfulStateData())
                                .share();
                    }
                });
            }
        };
    }
}
