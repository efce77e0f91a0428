/*
 * Serializable factory that keeps the seven services a KeyboardShortcutUseCaseImpl needs and
 * passes them on at each create() call.
 */
package ca.evtara.fiberemote.core.shortcuts;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.ppv.PpvService;
import ca.evtara.fiberemote.core.toast.Toaster;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public class KeyboardShortcutUseCaseFactoryImpl implements KeyboardShortcutUseCase.Factory {

    private final DateProvider dateProvider;
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final NavigationService navigationService;
    private final ParentalControlService parentalControlService;
    private final PpvService ppvService;
    /**
     * This observable is shared by every use case created here; each one reads its value when a
     * record shortcut is handled.
     */
    private final SCRATCHObservable<Boolean> isRecordingsEnabled;
    private final Toaster toaster;

    /**
     * The parameter order differs from the field order. create() passes the values in the
     * constructor order of KeyboardShortcutUseCaseImpl, with isRecordingsEnabled before toaster
     * and ppvService last.
     */
    public KeyboardShortcutUseCaseFactoryImpl(final DateProvider dateProvider,
                                              final MetaUserInterfaceService metaUserInterfaceService,
                                              final NavigationService navigationService,
                                              final ParentalControlService parentalControlService,
                                              final SCRATCHObservable<Boolean> isRecordingsEnabled,
                                              final Toaster toaster,
                                              final PpvService ppvService) {
        this.dateProvider = dateProvider;
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.navigationService = navigationService;
        this.parentalControlService = parentalControlService;
        this.isRecordingsEnabled = isRecordingsEnabled;
        this.toaster = toaster;
        this.ppvService = ppvService;
    }

    @Override
    public KeyboardShortcutUseCase create() {
        // Each call builds a new use case, so each one keeps its own last-trigger time and
        // cooldowns are not shared between them.
        return new KeyboardShortcutUseCaseImpl(dateProvider, metaUserInterfaceService, navigationService, parentalControlService, isRecordingsEnabled, toaster, ppvService);
    }

}
