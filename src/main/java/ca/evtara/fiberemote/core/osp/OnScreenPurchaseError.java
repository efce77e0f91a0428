/*
 * Turns an operation error into a title, a description and an already-granted flag. When the error
 * wraps an HTTP error, its body is parsed as JSON to read code, title and message, and code 407
 * sets the flag. If that yields no non-blank title, the error message is matched to an
 * OnScreenPurchaseErrorCode and a localized title is chosen from it.
 */
package ca.evtara.fiberemote.core.osp;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.http.impl.proxy.HttpInterceptor;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.http.SCRATCHHttpError;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

public class OnScreenPurchaseError
{

    private String title;
    /**
     * Defaults to an empty string and keeps that value when the error carries no HTTP body to
     * read.
     */
    private String description = "";
    private boolean purchaseAlreadyGranted = false;

    public OnScreenPurchaseError(SCRATCHOperationError operationError)
    {
        // Only HTTP request errors reach the JSON parsing; any other error goes straight to the
        // message lookup below.
        if (operationError instanceof HttpInterceptor.HttpRequestPromiseError)
        {
            SCRATCHHttpError httpError = ((HttpInterceptor.HttpRequestPromiseError) operationError).getHttpError();
            SCRATCHJsonNode jsonNode = SCRATCHConfiguration.createNewJsonParser().parse(httpError.getBody()).getObject();

            int code = jsonNode.getInt("code");
            title = jsonNode.getString("title");
            description = jsonNode.getString("message");

            // For example, a body with code 407 sets purchaseAlreadyGranted to true, while the
            // title and message still come from the same body.
            if (code == 407)
            {
                purchaseAlreadyGranted = true;
            }
        }

        // Covers non-HTTP errors and HTTP bodies with a blank or missing title; the description
        // set above stays unchanged.
        if (!StringUtils.isNotBlank(title))
        {
            OnScreenPurchaseErrorCode errorCode = OnScreenPurchaseErrorCode.fromErrorMessage(operationError.getMessage());
            title = createTitle(errorCode);
        }
    }

    private String createTitle(OnScreenPurchaseErrorCode errorCode)
    {
        // NONE and PURCHASE_ALREADY_GRANTED fall to default and throw. fromErrorMessage returns
        // them when the message equals their name exactly, for example "NONE".
        switch (errorCode)
        {
            case PURCHASE_INSUFFICIENT_CREDIT:
                return CoreLocalizedStrings.ON_SCREEN_PURCHASE_TRANSACTION_ERROR_INSUFFICIENT_CREDIT.get();
            case NO_OFFER_FOUND:
                return CoreLocalizedStrings.ON_SCREEN_PURCHASE_TRANSACTION_ERROR_NO_OFFER_FOUND.get();
            case BACKEND_INTERACTION_ERROR:
            case UNKNOWN:
                return CoreLocalizedStrings.ON_SCREEN_PURCHASE_TRANSACTION_ERROR_GENERIC.get();
            default:
                throw new UnexpectedEnumValueException(errorCode);
        }
    }

    public String getDescription()
    {
        return description;
    }

    public boolean getPurchaseAlreadyGranted()
    {
        return purchaseAlreadyGranted;
    }

    public String getTitle()
    {
        return title;
    }
    
}
