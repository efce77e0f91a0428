/*
 * Confirmation dialog that asks how many requests to send. The confirm button parses the text
 * field and passes the count to the generator, and a cancel button closes the dialog without doing
 * anything.
 */
package ca.evtara.fiberemote.core.debug.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.debug.FonseHttpTooManyRequestsErrorsGenerator;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaTextFieldImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomState;

import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

class HttpTooManyRequestsGeneratorDebugMetaConfirmationDialog extends MetaConfirmationDialogWithCustomState {
    /**
     * Holds the user's typed request count; its text is read only when confirm is pressed.
     */
    private final MetaTextFieldImpl requestsCountTextField = new MetaTextFieldImpl();
    private final FonseHttpTooManyRequestsErrorsGenerator httpTooManyRequestsErrorsGenerator;

    HttpTooManyRequestsGeneratorDebugMetaConfirmationDialog(FonseHttpTooManyRequestsErrorsGenerator httpTooManyRequestsErrorsGenerator) {
        this.httpTooManyRequestsErrorsGenerator = httpTooManyRequestsErrorsGenerator;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        // The base class is attached first, before this dialog builds and sets its own state.
        super.doAttach(subscriptionManager);

        final CustomState dialogState = newCustomState();
        dialogState.setTitle(CoreLocalizedStrings.DEBUG_SECTION_HTTP_TOO_MANY_REQUESTS_ERROR_GENERATOR_DIALOG_TITLE.get());
        // The message mask is filled with the "/parentalControlSettings" path, which is the kind
        // of request the generator sends.
        dialogState.setMessage(CoreLocalizedStrings.DEBUG_SECTION_HTTP_TOO_MANY_REQUESTS_ERROR_GENERATOR_DIALOG_MESSAGE_MASK.getFormatted("/parentalControlSettings"));
        dialogState.addTextField(requestsCountTextField);
        dialogState.addButton(newButton()
                .setText(CoreLocalizedStrings.DEBUG_SECTION_HTTP_TOO_MANY_REQUESTS_ERROR_GENERATOR_DIALOG_CONFIRM_BUTTON_TITLE.get())
                .setButtonStyle(MetaButtonStyle.DEFAULT)
                .setExecuteCallback(new Executable.Callback<MetaButton>() {
                    @Override
                    public void onExecute(MetaButton value) {
                        try {
                            // A null or non-numeric text makes parseInt throw, and the catch below
                            // ignores it, so nothing is generated. For example, "5" calls
                            // generate(5) and "abc" does nothing. "-2" parses and reaches
                            // generate, where the request loop runs zero times.
                            final int requestCount = Integer.parseInt(SCRATCHObservableUtil.captureInnerValueOrNull(requestsCountTextField.text()));
                            httpTooManyRequestsErrorsGenerator.generate(requestCount);
                        } catch (Exception e) {
                            // invalid request count input is ignored
                        }
                    }
                }));
        // The cancel button comes after the confirm button in the dialog state.
        dialogState.addButton(newCancelButton());

        // Set last, so the dialog receives its state with the title, message, field and both
        // buttons already in place.
        setState(dialogState);
    }
}
