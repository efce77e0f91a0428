/*
 * Declares a serializable source of reCAPTCHA tokens, fetched asynchronously for a site key.
 */
package ca.evtara.fiberemote.core.authentication;

import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.io.Serializable;

public interface ReCaptchaValidator extends Serializable {

    SCRATCHPromise<String> getToken(String siteKey);
}
