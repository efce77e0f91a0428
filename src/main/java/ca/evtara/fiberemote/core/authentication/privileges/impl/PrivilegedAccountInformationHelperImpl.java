/*
 * Decides whether any TV account inside a merged TV account carries privileges, and turns those
 * privileges into readable text shown in a buttons-only confirmation dialog. The static helpers
 * build that text account by account into one StringBuilder, then trim the final separator. The
 * instance methods read the shared session configuration observable: one maps it to a
 * de-duplicated boolean stream, and the other takes a single configuration and, only when
 * privileges exist, hands the built dialog to the user interface service.
 */
package ca.evtara.fiberemote.core.authentication.privileges.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.privileges.PrivilegedAccountInformationHelper;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrivilegedAccountInformationHelperImpl implements PrivilegedAccountInformationHelper
{
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    private final MetaUserInterfaceService metaUserInterfaceService;

    public PrivilegedAccountInformationHelperImpl(SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                                  MetaUserInterfaceService metaUserInterfaceService)
    {
        this.sessionConfiguration = sessionConfiguration;
        this.metaUserInterfaceService = metaUserInterfaceService;
    }

    /**
     * Returns true as soon as one merged account has a non-empty privilege collection, and false
     * for an empty account list. The monitor reuses this check before making its toast.
     */
    static boolean mergedTvAccountHasPrivileges(MergedTvAccount mergedTvAccount)
    {
        for (TvAccount tvAccount : mergedTvAccount.getMergedTvAccounts())
        {
            if (!tvAccount.getPrivileges().isEmpty())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Only accounts with privileges get a block, and each block ends in a blank line. For an
     * account at address A, with id 1, service key K and privileges {b, a}, the text is "A\n1
     * (K)\n\na\nb" once the trailing blank line is trimmed. With no privileged account the result
     * is empty.
     */
    static String getMergedTvAccountPrivilegesDetail(MergedTvAccount mergedTvAccount)
    {
        StringBuilder detail = new StringBuilder();
        for (TvAccount tvAccount : mergedTvAccount.getMergedTvAccounts())
        {
            if (!tvAccount.getPrivileges().isEmpty())
            {
                addTvAccountPrivilegesDetail(detail, tvAccount);
            }
        }
        removeTrailingLineFeedS(detail);
        return detail.toString();
    }

    private static void addTvAccountPrivilegesDetail(StringBuilder detail, TvAccount tvAccount)
    {
        addAccountInformation(detail, tvAccount);
        addAccountPrivileges(detail, tvAccount);
    }

    /**
     * Writes the header of one block: the address on its own line, then the account id followed by
     * the service key in parentheses, then a blank line separating the header from the privilege
     * list.
     */
    private static void addAccountInformation(StringBuilder detail, TvAccount tvAccount)
    {
        detail.append(StringUtils.defaultString(tvAccount.getAddress()));
        detail.append("\n");
        detail.append(StringUtils.defaultString(tvAccount.getTvAccountId()));
        detail.append(" (");
        detail.append(tvAccount.getTvService().getKey());
        detail.append(")");
        detail.append("\n");
        detail.append("\n");
    }

    /**
     * Writes one privilege per line in sorted order, then an extra line break so the next block
     * starts after a blank line.
     */
    private static void addAccountPrivileges(StringBuilder detail, TvAccount tvAccount)
    {
        for (String privilege : sortedPrivileges(tvAccount))
        {
            detail.append(privilege);
            detail.append("\n");
        }
        detail.append("\n");
    }

    /**
     * Sorts a copy, so the account's own privilege collection keeps its order.
     */
    private static List<String> sortedPrivileges(TvAccount tvAccount)
    {
        List<String> privileges = new ArrayList<String>(tvAccount.getPrivileges());
        Collections.sort(privileges);
        return privileges;
    }

    /**
     * Drops the last two characters, which are the closing line breaks of the final block, so the
     * message does not end in blank lines. An empty builder is left untouched because its length
     * is not above one.
     */
    private static void removeTrailingLineFeedS(StringBuilder detail)
    {
        if (detail.length() > 1)
        {
            detail.delete(detail.length() - 2, detail.length());
        }
    }

    /**
     * Requires that the account has privileges, so callers must check first, as
     * displayMergedTvAccountPrivileges does. The dialog's only button is a cancel button, so
     * dismissing it is the only action offered.
     */
    static MetaConfirmationDialogEx getConfirmationDialogForMergedTvAccount(MergedTvAccount mergedTvAccount)
    {
        Validate.isTrue(mergedTvAccountHasPrivileges(mergedTvAccount));

        MetaConfirmationDialogWithCustomState confirmationDialog = new MetaConfirmationDialogWithCustomState();

        confirmationDialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);

        confirmationDialog.setState(confirmationDialog.newCustomState()
                .setTitle(CoreLocalizedStrings.PRIVILEGED_ACCOUNT_DETAIL_TITLE.get())
                .setMessage(getMergedTvAccountPrivilegesDetail(mergedTvAccount))
                .addButton(confirmationDialog.newCancelButton()
                        .setText(CoreLocalizedStrings.PRIVILEGED_ACCOUNT_DETAIL_BUTTON.get())));

        return confirmationDialog;
    }

    @Override
    public SCRATCHObservable<Boolean> mergedTvAccountHasPrivileges()
    {
        // distinctUntilChanged collapses repeats, so configurations yielding true, true, false
        // reach subscribers as true, false.
        return this.sessionConfiguration.map(new SCRATCHFunction<SessionConfiguration, Boolean>()
        {
            @Override
            public Boolean apply(SessionConfiguration sessionConfiguration)
            {
                return PrivilegedAccountInformationHelperImpl.mergedTvAccountHasPrivileges(sessionConfiguration.getMergedTvAccount());
            }
        }).distinctUntilChanged();
    }

    @Override
    public void displayMergedTvAccountPrivileges()
    {
        // Fails before subscribing when the service cannot ask for confirmation, because the
        // dialog is shown through askConfirmation.
        Validate.isTrue(this.metaUserInterfaceService.supportAskConfirmation(),
                "MetaUserInterfaceService must support ask confirmation to use displayMergedTvAccountPrivileges()");

        // first() takes a single configuration, so one call shows at most one dialog. If
        // privileges are gone by then, nothing is shown.
        this.sessionConfiguration.first().subscribe(new SCRATCHObservableCallback<SessionConfiguration>()
        {
            @Override
            public void onEvent(SCRATCHObservableToken token, SessionConfiguration sessionConfiguration)
            {
                MergedTvAccount mergedTvAccount = sessionConfiguration.getMergedTvAccount();
                if (PrivilegedAccountInformationHelperImpl.mergedTvAccountHasPrivileges(mergedTvAccount))
                {
                    displayMergedTvAccountPrivilegesUsingConfirmationDialog(mergedTvAccount);
                }
            }
        });
    }

    private void displayMergedTvAccountPrivilegesUsingConfirmationDialog(MergedTvAccount mergedTvAccount)
    {
        this.metaUserInterfaceService.askConfirmation(getConfirmationDialogForMergedTvAccount(mergedTvAccount));
    }
}
