/*
 * Holds the result of application initialization: either the built ApplicationComponent or a list
 * of errors. The two static factories set only one of the two, so a caller checks hasErrors before
 * it reads getComponent.
 */
package ca.evtara.fiberemote;

import ca.evtara.fiberemote.injection.component.ApplicationComponent;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FibeRemoteApplicationInitializationResult {
    private ApplicationComponent component;
    /**
     * Starts as an empty list, so a success result reports no errors without any extra setup.
     */
    private List<ca.evtara.fiberemote.core.Error> errors = Collections.emptyList();

    private FibeRemoteApplicationInitializationResult() {
    }

    public static FibeRemoteApplicationInitializationResult createWithErrors(List<ca.evtara.fiberemote.core.Error> errors) {
        FibeRemoteApplicationInitializationResult result = new FibeRemoteApplicationInitializationResult();
        result.setErrors(errors);
        return result;
    }

    public static FibeRemoteApplicationInitializationResult createWithSuccess(ApplicationComponent component) {
        FibeRemoteApplicationInitializationResult result = new FibeRemoteApplicationInitializationResult();
        result.setComponent(component);
        return result;
    }

    public void setErrors(List<ca.evtara.fiberemote.core.Error> errors) {
        // Copying into a new ArrayList means that later changes to the caller's list do not affect
        // this result.
        this.errors = new ArrayList<>(SCRATCHCollectionUtils.nullSafe(errors));
    }

    public boolean hasErrors() {
        // An error result built from an empty list also returns false here while its component is
        // null, so a false value alone does not guarantee a component.
        return !errors.isEmpty();
    }

    @Override
    public String toString() {
        // Prints only the errors; the component is left out.
        return "FibeRemoteApplicationInitializationResult{" +
                "errors=" + errors +
                '}';
    }

    public ApplicationComponent getComponent() {
        return component;
    }

    public List<ca.evtara.fiberemote.core.Error> getErrors() {
        return errors;
    }

    public void setComponent(ApplicationComponent component) {
        this.component = component;
    }
}
