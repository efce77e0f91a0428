/*
 * Refreshes the authentication session and then the VOD providers, returning one Boolean promise.
 * The providers refresh starts only after the session refresh succeeds, and its result becomes the
 * returned value. If the session refresh fails, the providers are not refreshed.
 */
package ca.evtara.fiberemote.core.osp.usecases;

import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

public class OnScreenPurchaseRefreshSessionUseCase
{
   private final VodProvidersService vodProvidersService;
   private final AuthenticationService authenticationService;

   public OnScreenPurchaseRefreshSessionUseCase(VodProvidersService vodProvidersService, AuthenticationService authenticationService)
   {
      this.vodProvidersService = vodProvidersService;
      this.authenticationService = authenticationService;
   }

   public SCRATCHPromise<Boolean> refresh()
   {
      // A local copy so the anonymous function below can capture it.
      final VodProvidersService vodProvidersService = this.vodProvidersService;
      return authenticationService.refreshSession()
              .onSuccessReturn(new SCRATCHFunction<SCRATCHNoContent, SCRATCHPromise<Boolean>>()
              {
                 @Override
                 public SCRATCHPromise<Boolean> apply(SCRATCHNoContent noContent)
                 {
                    // The providers refresh runs only after a successful session refresh, and its
                    // Boolean is what refresh() resolves to.
                    return vodProvidersService.refreshVodProviders(true);
                 }
              })
              .onErrorReturn(new SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<Boolean>>()
              {
                 @Override
                 public SCRATCHPromise<Boolean> apply(SCRATCHOperationError scratchOperationError)
                 {
                    // The providers refresh is skipped on this path, so callers also get true when
                    // nothing was refreshed.
                    return SCRATCHPromise.resolved(true); // a failed session refresh still resolves to true
                 }
              });
   }
}
