/*
 * Keeps two maps, one for local shortcuts and one for global ones, from shortcut keys to
 * Executable actions. Registration builds KeyboardShortcutImpl keys from the key code, the
 * modifiers, the state and the repeat setting. Handling looks up the incoming shortcut, reads the
 * current canExecute value and runs the action only when that value is true. The two nested
 * Executable classes turn a button into a shortcut action: one runs the button's primary action,
 * the other first checks a feature flag and shows a warning toast when the feature is off.
 */
package ca.evtara.fiberemote.core.shortcuts;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyboardShortcutHandlerHelper implements KeyboardShortcutHandler {
    /**
     * Shortcuts used by handleKeyboardShortcut; kept apart from the global map, so one key can be
     * bound to different actions in each scope.
     */
    private final Map<KeyboardShortcut, Executable> keyboardShortcutActions;

    private final Map<KeyboardShortcut, Executable> globalKeyboardShortcutActions;

    public KeyboardShortcutHandlerHelper() {

        this.keyboardShortcutActions = new HashMap<KeyboardShortcut, Executable>();
        this.globalKeyboardShortcutActions = new HashMap<KeyboardShortcut, Executable>();
    }

    /**
     * Registers in the local map. A key that is registered again with the same values replaces the
     * earlier action, because HashMap.put overwrites.
     */
    public void addKeyboardShortcut(final KeyboardShortcut.Keycode keycode, final List<KeyboardShortcut.Modifier> modifiers,
                                    final KeyboardShortcut.State state, final boolean acceptRepeat, final Executable action) {
        addKeyboardShortcutToMap(keycode, modifiers, state, acceptRepeat, action, keyboardShortcutActions);
    }

    public void addGlobalKeyboardShortcut(final KeyboardShortcut.Keycode keycode, final List<KeyboardShortcut.Modifier> modifiers,
                                    final KeyboardShortcut.State state, final boolean acceptRepeat, final Executable action) {
        addKeyboardShortcutToMap(keycode, modifiers, state, acceptRepeat, action, globalKeyboardShortcutActions);
    }

    private void addKeyboardShortcutToMap(final KeyboardShortcut.Keycode keycode, final List<KeyboardShortcut.Modifier> modifiers,
                                          final KeyboardShortcut.State state, final boolean acceptRepeat, final Executable action,
                                          final Map<KeyboardShortcut, Executable> map) {

        // The non-repeating entry is always stored. Example: registering DPAD_UP, no modifiers,
        // PRESSED, with acceptRepeat false stores one key, so a held DPAD_UP whose events repeat
        // with isRepeating TRUE finds nothing and the handler returns false.
        map.put(KeyboardShortcutImpl.builder()
                .keyCode(keycode)
                .modifiers(modifiers)
                .state(state)
                .isRepeating(Boolean.FALSE)
                .build(),
                action);

        // With acceptRepeat true, a second key that differs only in isRepeating maps to the same
        // action, so both the first press and its auto-repeats run it.
        if (acceptRepeat) {
            map.put(KeyboardShortcutImpl.builder()
                    .keyCode(keycode)
                    .modifiers(modifiers)
                    .state(state)
                    .isRepeating(Boolean.TRUE)
                    .build(),
                    action);
        }

    }

    /**
     * Returns true only when the shortcut was found and run; false tells the caller that the event
     * was not consumed, either because nothing is registered or because the action cannot run now.
     */
    @Override
    public boolean handleKeyboardShortcut(KeyboardShortcut shortcut) {
        if (keyboardShortcutActions.containsKey(shortcut)) {
            Executable executable = keyboardShortcutActions.get(shortcut);
            // Reads the value canExecute holds at this moment instead of waiting for one; a null
            // result counts the same as false below.
            Boolean canExecute = SCRATCHObservableUtil.captureInnerValueOrNull(executable.canExecute());
            // Checks for null before unboxing, so an action whose state is not yet known is
            // skipped rather than run.
            if (canExecute != null && canExecute) {
                executable.execute();
                return true;
            }
        }
        return false;
    }

    /**
     * Same steps as handleKeyboardShortcut, but with the map filled by addGlobalKeyboardShortcut.
     */
    @Override
    public boolean handleGlobalKeyboardShortcut(KeyboardShortcut shortcut) {
        if (globalKeyboardShortcutActions.containsKey(shortcut)) {
            Executable executable = globalKeyboardShortcutActions.get(shortcut);
            Boolean canExecute = SCRATCHObservableUtil.captureInnerValueOrNull(executable.canExecute());
            if (canExecute != null && canExecute) {
                executable.execute();
                return true;
            }
        }
        return false;
    }

    /**
     * Shortcut action that behaves like pressing the given button: it can run only while the
     * button is enabled.
     */
    public static class ExecuteMetaButtonExAction implements Executable {

        private final MetaButtonEx metaButtonEx;

        public ExecuteMetaButtonExAction(final MetaButtonEx metaButtonEx) {
            this.metaButtonEx = metaButtonEx;
        }

        @Override
        public SCRATCHObservable<Boolean> canExecute() {
            return metaButtonEx.isEnabled();
        }

        @Override
        public void execute() {
            // Takes the first primary action the button offers and runs it. The resulting promise
            // is not returned, so execute returns before the action finishes.
            metaButtonEx.primaryAction().convert(SCRATCHPromise.<MetaAction<Boolean>>fromFirst())
                    .onSuccessReturn(metaAction -> metaAction.execute().map(SCRATCHMappers.toNoContent()));
        }
    }

    /**
     * Executes the action if the event is available/allowed given its dependant setting
     *
     * If the event is not available/allowed the user gets a toast and nothing will get executed
     *
     */
    public static class ExecuteRecordingButtonAction implements Executable {
        /**
         * The button whose primary action runs when the feature is enabled.
         */
        private final MetaButtonEx metaButtonEx;
        /**
         * Checked on every execute(): only its first value decides whether the action runs or the
         * warning toast appears.
         */
        private final SCRATCHObservable<Boolean> isFeatureEnabled;
        private final Toaster toaster;

        public ExecuteRecordingButtonAction(final MetaButtonEx metaButtonEx, final SCRATCHObservable<Boolean> isFeatureEnabled, final Toaster toaster) {
            this.metaButtonEx = metaButtonEx;
            this.isFeatureEnabled = isFeatureEnabled;
            this.toaster = toaster;
        }

        @Override
        public SCRATCHObservable<Boolean> canExecute() {
            // Always true, so a registered shortcut is always consumed; the feature check happens
            // later, in execute(), which lets the user see the toast instead of nothing happening.
            return SCRATCHObservables.justTrue();
        }

        @Override
        public void execute() {
            final Toaster toaster = this.toaster;
            final MetaButtonEx metaButtonEx = this.metaButtonEx;
            // Waits for the first feature value before doing anything, so neither the toast nor
            // the action happens until that value arrives.
            isFeatureEnabled.convert(SCRATCHPromise.fromFirst()).onSuccessReturn(featureEnabled -> {
                // Feature off: shows a warning toast that the recording feature is required, then
                // resolves at once without touching the button.
                if (!featureEnabled) {
                    toaster.make(CoreLocalizedStringToastImpl.warning(CoreLocalizedStrings.TOAST_PVR_REQUIRED, ApplicationResource.TOAST_ICON_ERROR));
                    return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
                }
                // Feature on: the same steps as ExecuteMetaButtonExAction, chained so that this
                // promise finishes only after the primary action has run.
                return metaButtonEx.primaryAction().convert(SCRATCHPromise.<MetaAction<Boolean>>fromFirst())
                        .onSuccessReturn(metaAction -> metaAction.execute().map(SCRATCHMappers.toNoContent()));
            });
        }
    }
}
