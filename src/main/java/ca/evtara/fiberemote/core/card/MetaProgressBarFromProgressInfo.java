/*
 * Adapts a stream of visibility-wrapped ProgressInfo into the observables a progress bar reads.
 * The constructor builds one chain per property from the same source stream. Description and value
 * are switchMapped to the data's own accessible observables, so a new emission drops the previous
 * inner stream. The numeric properties are mapped synchronously. Null data gives empty strings and
 * zeros instead of failing. Every chain is shared, so repeated subscriptions use one upstream
 * subscription per property.
 */
package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.accessibility.element.Accessible;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.impl.MetaProgressBarImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class MetaProgressBarFromProgressInfo extends MetaProgressBarImpl {

    private final SCRATCHObservable<String> accessibleDescriptionValue;
    private final SCRATCHObservable<String>  accessibleValueValue;
    private final SCRATCHObservable<Boolean> isVisibleValue;
    private final SCRATCHObservable<Float> progressPercentageValue;
    private final SCRATCHObservable<Integer> maxValueValue;

    public MetaProgressBarFromProgressInfo(SCRATCHObservable<VisibilityDecorator<ProgressInfo>> progressInfoVisibilityDecorator) {
        // The automation id is fixed at construction and is the same for every instance.
        this.setAutomationId(AutomationId.CARD_SUMMARY_PROGRESS);

        // switchMap unsubscribes from the previous decorator's description stream whenever a new
        // decorator arrives.
        SCRATCHObservable<String> accessibleDescriptionObservable = progressInfoVisibilityDecorator.switchMap(new AccessibleDescriptionMapper());
        // distinctUntilChanged skips repeated equal strings, so assistive output is not
        // re-triggered by identical text.
        this.accessibleDescriptionValue = accessibleDescriptionObservable.distinctUntilChanged().share();

        SCRATCHObservable<String> accessibleValueObservable = progressInfoVisibilityDecorator.switchMap(new AccessibleValueMapper());
        this.accessibleValueValue = accessibleValueObservable.distinctUntilChanged().share();

        // Unlike the text chains, progress and max have no distinctUntilChanged, so each source
        // emission re-emits even when the number is unchanged.
        this.progressPercentageValue = progressInfoVisibilityDecorator.map(new ProgressPercentageMapper()).share();
        this.maxValueValue = progressInfoVisibilityDecorator.map(new MaxValueMapper()).share();
        // startWith(false) makes the bar report hidden until the source first emits, rather than
        // emitting nothing.
        this.isVisibleValue = progressInfoVisibilityDecorator.map(VisibilityDecorator.IsVisibleMapper.sharedInstance()).startWith(false).share();
    }

    /**
     * Each accessor returns the shared observable built once in the constructor. Calling it
     * repeatedly builds no new chains.
     */
    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return accessibleDescriptionValue;
    }

    @Override
    public SCRATCHObservable<String> accessibleValue() {
        return accessibleValueValue;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible() {
        return isVisibleValue;
    }

    @Override
    public SCRATCHObservable<Integer> maxValue() {
        return maxValueValue;
    }

    @Override
    public SCRATCHObservable<Float> progressPercentage() {
        return progressPercentageValue;
    }

    private static class AccessibleDescriptionMapper implements SCRATCHFunction<VisibilityDecorator<ProgressInfo>, SCRATCHObservable<String>> {
        @Override
        public SCRATCHObservable<String> apply(VisibilityDecorator<ProgressInfo> visibilityDecorator) {
            // The ProgressInfo is read through its Accessible type. When it is null, the mapper
            // returns an empty-string stream.
            Accessible accessible = visibilityDecorator.data();
            return accessible != null ? accessible.accessibleDescription() : SCRATCHObservables.justEmptyString();
        }
    }

    private static class AccessibleValueMapper implements SCRATCHFunction<VisibilityDecorator<ProgressInfo>, SCRATCHObservable<String>> {
        @Override
        public SCRATCHObservable<String> apply(VisibilityDecorator<ProgressInfo> visibilityDecorator) {
            // Mirrors AccessibleDescriptionMapper, but switches to accessibleValue instead.
            Accessible accessible = visibilityDecorator.data();
            return accessible != null ? accessible.accessibleValue() : SCRATCHObservables.justEmptyString();
        }
    }

    private static class MaxValueMapper implements SCRATCHFunction<VisibilityDecorator<ProgressInfo>, Integer> {
        @Override
        public Integer apply(VisibilityDecorator<ProgressInfo> progressInfoVisibilityDecorator) {
            ProgressInfo data = progressInfoVisibilityDecorator.data();
            // Null data gives a max of 0. Otherwise duration is narrowed to int by the cast.
            return data == null ? 0 : (int) data.duration();
        }
    }

    private static class ProgressPercentageMapper implements SCRATCHFunction<VisibilityDecorator<ProgressInfo>, Float> {
        @Override
        public Float apply(VisibilityDecorator<ProgressInfo> progressInfoVisibilityDecorator) {
            ProgressInfo data = progressInfoVisibilityDecorator.data();
            // Null data yields 0, boxed as 0.0f. Otherwise percentage is passed through as a float
            // with no rescaling.
            return data == null ? 0 : (float) data.percentage();
        }
    }
}
