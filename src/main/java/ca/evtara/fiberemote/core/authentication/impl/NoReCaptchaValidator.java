/*
 * Answers every token request with a rejected promise carrying error code 0, so callers take their
 * failure path. A single shared instance is used.
 */
package ca.evtara.fiberemote.core.authentication.impl;

import ca.evtara.fiberemote.core.authentication.ReCaptchaValidator;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHError;

public final class NoReCaptchaValidator implements ReCaptchaValidator
{
    private static final NoReCaptchaValidator sharedInstance = new NoReCaptchaValidator();

    private NoReCaptchaValidator()
    {

    }

    @Override
    public SCRATCHPromise<String> getToken(String recaptchaSiteKey)
    {
        return SCRATCHPromise.rejected(new SCRATCHError(0, "Google reCAPTCHA is not supported on this platform."));
    }

    /**
     * Deserialization returns the shared instance instead of a new copy.
     */
    @SuppressWarnings("unused")
    private Object readResolve()
    {
        return sharedInstance;
    }

    public static ReCaptchaValidator sharedInstance()
    {
        return sharedInstance;
    }
}
