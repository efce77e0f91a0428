/*
 * Describes a problem message view with an image, a problem text and a suggested solution. It
 * starts hidden. The image starts as Image.NONE and both texts as "". The setters push into the
 * matching subjects and return this for chaining.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaProblemView;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public final class MetaProblemViewImpl extends MetaViewImpl implements MetaProblemView
{

    private final SCRATCHBehaviorSubject<Image> image = SCRATCHObservables.behaviorSubject(Image.NONE);

    private final SCRATCHBehaviorSubject<String> problem = SCRATCHObservables.behaviorSubject("");

    private final SCRATCHBehaviorSubject<String> solution = SCRATCHObservables.behaviorSubject("");

    public MetaProblemViewImpl()
    {
        this(null);
    }

    public MetaProblemViewImpl(final String id)
    {
        super(id);
        // Hidden on construction, so a caller must call setIsVisible(true) once there is a problem
        // to show.
        setIsVisible(false);
    }

    @Override
    public MetaProblemViewImpl setIsVisible(final boolean isVisible)
    {
        // Narrows the return type. Because it overrides, the constructor's call above also goes
        // through this cast.
        return (MetaProblemViewImpl)super.setIsVisible(isVisible);
    }

    public MetaProblemViewImpl setImage(final Image image)
    {
        // Uses notifyEventIfChanged, while the two text setters below use notifyEvent and so do
        // not ask for the change check.
        this.image.notifyEventIfChanged(image);
        return this;
    }

    public MetaProblemViewImpl setProblem(final String problem)
    {
        // The text goes through defaultString and then notifyEvent, not notifyEventIfChanged, so
        // setting the same text again is sent on as a fresh event.
        this.problem.notifyEvent(SCRATCHStringUtils.defaultString(problem));
        return this;
    }

    public MetaProblemViewImpl setSolution(final String solution)
    {
        this.solution.notifyEvent(SCRATCHStringUtils.defaultString(solution));
        return this;
    }


    @Override
    public SCRATCHObservable<Image> image()
    {
        return image;
    }

    @Override
    public SCRATCHObservable<String> problem()
    {
        return problem;
    }

    @Override
    public SCRATCHObservable<String> solution()
    {
        return solution;
    }

    @Override
    public String toString()
    {
        return "MetaProblemViewImpl{" +
                '}';
    }
}
