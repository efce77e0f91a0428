/*
 * A Page made of an icon, a header label, a directive label and a go-to-login button.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;

public interface LoginPage extends Page
{
    MetaImage icon();

    MetaLabel header();

    MetaLabel directive();

    MetaButtonEx goToLoginButton();
}
