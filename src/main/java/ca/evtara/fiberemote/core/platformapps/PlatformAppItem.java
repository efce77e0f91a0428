/*
 * Models one launchable platform app as a dynamic item. Its label, image and installed state are
 * observables passed to the constructor, and identity is left to subclasses through getUniqueId.
 * Executing the item hands it to the execute callback. Then, on the first installed-state value,
 * it moves the item's id to the front of the most-recently-used list. A nested progress bar turns
 * a percentage observable into progress and visibility, and the value -1 hides the bar.
 */
package ca.evtara.fiberemote.core.platformapps;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.dynamic.impl.MetaProgressBarImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaProgressBar;
import ca.evtara.fiberemote.core.platformapps.imageinfo.PlatformAppImage;
import ca.evtara.fiberemote.core.ui.dynamic.item.DynamicItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseDynamicItem;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

public abstract class PlatformAppItem extends BaseDynamicItem implements DynamicItem {

    private final SCRATCHObservable<String> label;
    private final SCRATCHObservable<PlatformAppImage> image;
    private final SCRATCHObservable<Boolean> appIsInstalled;
    private final Executable.Callback<PlatformAppItem> canExecuteCallback;
    private final MostRecentlyUsedItemsProvider mostRecentlyUsedAppsProvider;
    private final MetaProgressBar metaProgressBar;

    /**
     * Equality and hash both come only from getUniqueId, so two instances with the same id are
     * interchangeable in sets and lists; a null id would throw here.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof PlatformAppItem && ((PlatformAppItem) o).getUniqueId().equals(getUniqueId());
    }

    @Override
    public int hashCode() {
        return getUniqueId().hashCode();
    }

    public PlatformAppItem(MostRecentlyUsedItemsProvider mostRecentlyUsedAppsProvider,
                           Executable.Callback<PlatformAppItem> canExecuteCallback,
                           MetaProgressBar metaProgressBar,
                           SCRATCHObservable<String> label,
                           SCRATCHObservable<PlatformAppImage> image,
                           SCRATCHObservable<Boolean> appIsInstalled) {
        this.mostRecentlyUsedAppsProvider = mostRecentlyUsedAppsProvider;
        this.canExecuteCallback = canExecuteCallback;
        this.metaProgressBar = metaProgressBar;
        this.label = label;
        this.image = image;
        this.appIsInstalled = appIsInstalled;
    }

    /**
     * Fixed at construction: the item is executable exactly when a callback was supplied, and this
     * value never changes afterward.
     */
    @Override
    public SCRATCHObservable<Boolean> canExecute() {
        return canExecuteCallback != null
                ? SCRATCHObservables.justTrue()
                : SCRATCHObservables.justFalse();
    }

    /**
     * The callback runs first, then only the first installed-state value is read, so later changes
     * to that state never touch the recently-used list; with no callback nothing happens at all.
     */
    @Override
    public void execute() {
        if (canExecuteCallback != null) {
            canExecuteCallback.onExecute(this);
            appIsInstalled.first().subscribe(new AppIsInstalledCallback(mostRecentlyUsedAppsProvider));
        }
    }

    /**
     * Both accessibility texts are always empty unless a subclass overrides them.
     */
    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<String> accessibleValue() {
        return SCRATCHObservables.justEmptyString();
    }

    /**
     * Non-static so onEvent can reach the enclosing item's getUniqueId; a false value leaves the
     * list untouched, so launching an app that is not installed is not recorded.
     */
    private class AppIsInstalledCallback implements SCRATCHObservableCallback<Boolean> {

        private final MostRecentlyUsedItemsProvider mostRecentlyUsedAppsProvider;

        AppIsInstalledCallback(MostRecentlyUsedItemsProvider mostRecentlyUsedAppsProvider) {
            this.mostRecentlyUsedAppsProvider = mostRecentlyUsedAppsProvider;
        }

        @Override
        public void onEvent(SCRATCHObservableToken token, Boolean appInstalled) {
            if (appInstalled) {
                mostRecentlyUsedAppsProvider.add(getUniqueId());
            }
        }
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId() {
        return AutomationTestable.NO_AUTOMATION_ID;
    }

    public SCRATCHObservable<PlatformAppImage> getImage() {
        return image;
    }

    public SCRATCHObservable<String> getLabel() {
        return label;
    }

    public MetaProgressBar getMetaProgressBar() {
        return metaProgressBar;
    }

    public abstract String getAlphabeticalName();

    public abstract int getAppearancePriority();

    public abstract String getUniqueId();

    public SCRATCHObservable<Boolean> isInstalled() {
        return appIsInstalled;
    }

    /**
     * Progress bar driven by one float observable, read as a percentage against the max value of
     * 100; the value -1 means there is no progress to show.
     */
    public static class PlatformAppItemProgressBar extends MetaProgressBarImpl {

        private final SCRATCHObservable<Float> itemProgress;

        public PlatformAppItemProgressBar(SCRATCHObservable<Float> itemProgress) {
            this.itemProgress = itemProgress;
            setMaxValue(100);
        }

        @Override
        public SCRATCHObservable<Float> progressPercentage() {
            return itemProgress.distinctUntilChanged();
        }

        @Override
        public SCRATCHObservable<Boolean> isVisible() {
            // Example: emissions 40, 40, -1 give visible true once, since the repeat is dropped,
            // then false; progressPercentage gives 40 then -1.
            return itemProgress.map(SCRATCHMappers.isNotEqualTo(-1.0f)).distinctUntilChanged();
        }
    }
}
