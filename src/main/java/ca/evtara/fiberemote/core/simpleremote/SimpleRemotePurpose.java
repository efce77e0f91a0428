/*
 * Enumerates the purposes a simple remote screen can be shown for, each carrying four localized
 * strings: a title and description for the navigation view and another pair for the keypad view.
 * Each getter resolves its text at call time through LocalizedString.get(), so the returned string
 * is whatever that object yields when asked, not a value fixed when the constant was built.
 */
package ca.evtara.fiberemote.core.simpleremote;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

public enum SimpleRemotePurpose {

    RENT_MOVIE(
            CoreLocalizedStrings.SIMPLE_REMOTE_NAVIGATION_TITLE_RENT_MOVIE,
            CoreLocalizedStrings.SIMPLE_REMOTE_NAVIGATION_DESCRIPTION_RENT_MOVIE,
            CoreLocalizedStrings.SIMPLE_REMOTE_KEYPAD_TITLE_RENT_MOVIE,
            CoreLocalizedStrings.SIMPLE_REMOTE_KEYPAD_DESCRIPTION_RENT_MOVIE),

    BASIC_NAVIGATION(
            CoreLocalizedStrings.SIMPLE_REMOTE_NAVIGATION_TITLE_BASIC_NAVIGATION,
            CoreLocalizedStrings.SIMPLE_REMOTE_NAVIGATION_DESCRIPTION_BASIC_NAVIGATION,
            CoreLocalizedStrings.SIMPLE_REMOTE_KEYPAD_TITLE_BASIC_NAVIGATION,
            CoreLocalizedStrings.SIMPLE_REMOTE_KEYPAD_DESCRIPTION_BASIC_NAVIGATION);

    private final LocalizedString navigationTitleString;
    private final LocalizedString navigationDescriptionString;
    private final LocalizedString keypadTitleString;
    private final LocalizedString keypadDescriptionString;

    /**
     * The four arguments share one type, so their order is the only thing tying each string to its
     * place: navigation title, navigation description, keypad title, keypad description. Swapping
     * two in a constant would put keypad text on the navigation view without any compile error.
     */
    SimpleRemotePurpose(LocalizedString navigationTitleString,
                        LocalizedString navigationDescriptionString,
                        LocalizedString keypadTitleString,
                        LocalizedString keypadDescriptionString) {
        this.navigationTitleString = navigationTitleString;
        this.navigationDescriptionString = navigationDescriptionString;
        this.keypadTitleString = keypadTitleString;
        this.keypadDescriptionString = keypadDescriptionString;
    }

    public String getNavigationTitle() {
        return navigationTitleString.get();
    }

    public String getNavigationDescription() {
        return navigationDescriptionString.get();
    }

    public String getKeypadTitle() {
        return keypadTitleString.get();
    }

    public String getKeypadDescription() {
        return keypadDescriptionString.get();
    }
}
