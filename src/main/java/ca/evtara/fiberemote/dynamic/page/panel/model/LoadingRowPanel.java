/*
 * Placeholder panel that stands for rows not yet loaded. Attaching it, or calling loadNextCells,
 * asks the attached pager list for its next page, while every other Panel query returns a fixed
 * answer. The pager reference may be null, and then both calls do nothing. The title only feeds
 * the accessible description and getTitle.
 */
package ca.evtara.fiberemote.dynamic.page.panel.model;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.ui.dynamic.page.PagerList;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.Random;

public class LoadingRowPanel implements Panel {

    /**
     * One shared observable serves every instance, because the automation id never changes.
     */
    private static final SCRATCHObservable<AutomationId> AUTOMATION_ID = SCRATCHObservables.just(AutomationId.DYNAMIC_PANEL);

    private static final long serialVersionUID = 1L;

    private final String title;
    /**
     * Transient, so it is left out of serialization and is null in a deserialized copy, where
     * attach and loadNextCells then do nothing.
     */
    private transient PagerList<?> attachedPagerList;
    /**
     * Shared generator for getId, so every call draws a fresh value.
     */
    private static final Random RANDOM = new Random();

    private final SCRATCHObservable<String> contentDescription;

    public LoadingRowPanel() {
        // With an empty title and no pager, attach and loadNextCells have nothing to advance.
        this("", null);
    }

    public LoadingRowPanel(String title, PagerList<?> attachedPagerList){
        this.title = title;
        this.attachedPagerList = attachedPagerList;
        // Computed once here, so accessibleDescription always returns this same observable.
        this.contentDescription = SCRATCHObservables.just(SCRATCHStringUtils.defaultString(title));
    }

    @NonNull
    @Override
    public SCRATCHObservable<String> accessibleValue() {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public void setIsVisible(Boolean visible) {
        // do nothing
    }

    @NonNull
    @Override
    public SCRATCHObservable<Boolean> isAvailable() {
        return SCRATCHObservables.justTrue();
    }

    @NonNull
    @Override
    public SCRATCHObservable<Boolean> isVisible() {
        return SCRATCHObservables.justTrue();
    }

    @NonNull
    @Override
    public SCRATCHCancelable attach() {
        // Each attach advances the pager one page. The returned cancelable does nothing, so
        // detaching does not stop a request already made.
        if(attachedPagerList != null) {
            attachedPagerList.next();
        }
        return new SCRATCHCancelable() {
            @Override
            public void cancel() {
                // do nothing
            }
        };
    }

    @Override
    public void detach() {

    }

    public void loadNextCells() {
        if(attachedPagerList != null) {
            attachedPagerList.next();
        }
    }

    @NonNull
    @Override
    public String getId() {
        // A new random id on every call, so two calls on the same instance give different ids and
        // the id cannot serve as a stable key.
        return String.valueOf(RANDOM.nextLong());
    }

    @NonNull
    @Override
    public Language getLanguage() {
        // Fixed, whatever the title's language.
        return Language.ENGLISH;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @NonNull
    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return contentDescription;
    }

    @NonNull
    @Override
    public SCRATCHObservable<AutomationId> automationId() {
        return AUTOMATION_ID;
    }
}
