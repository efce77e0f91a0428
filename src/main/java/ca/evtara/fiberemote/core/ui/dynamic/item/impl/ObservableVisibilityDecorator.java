/*
 * Holds a visibility-and-value pair as a stream. Each notifyEvent call wraps its arguments in a
 * new decorator and pushes it into a behavior subject, and observers subscribe through
 * innerObservable. Writers and readers share that one subject.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.io.Serializable;

public class ObservableVisibilityDecorator<T> implements Serializable {
    private final SCRATCHBehaviorSubject<VisibilityDecorator<T>> innerObservable = SCRATCHObservables.behaviorSubject();

    public ObservableVisibilityDecorator() {
    }

    public void notifyEvent(Visibility visibility, T value) {
        // A new decorator object is made for each event, so earlier emitted values are never
        // altered.
        innerObservable.notifyEvent(new VisibilityDecoratorImpl<>(visibility, value));
    }

    public SCRATCHObservable<VisibilityDecorator<T>> innerObservable() {
        // Returns the subject itself, typed only as an observable.
        return innerObservable;
    }
}
