/*
 * Contract for an onboarding tip: a key from SCRATCHKeyType plus a title, a message and a
 * session-based enabled check, with shared platform and service lists for implementers.
 */
package ca.evtara.fiberemote.core.onboarding;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.TvService;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

import java.util.Collections;
import java.util.List;

public interface OnBoardingStep extends SCRATCHKeyType
{
    final class Platform
    {
        static final List<CorePlatform> MOBILE_AND_WEB = TiCollectionsUtils.listOf(CorePlatform.MOBILE, CorePlatform.WEB);
        static final List<CorePlatform> MOBILE = TiCollectionsUtils.listOf(CorePlatform.MOBILE);
        static final List<CorePlatform> WEB = TiCollectionsUtils.listOf(CorePlatform.WEB);
    }

    final class Service
    {
        /**
         * An empty list here means no service restriction, since OnBoardingSectionStep.supports
         * accepts any service when its list is empty.
         */
        static final List<TvService> ALL = Collections.emptyList();
        static final List<TvService> DTH = TiCollectionsUtils.listOf(TvService.DTH);
    }

    String getTitle();

    String getMessage();

    boolean isEnabled(final SessionConfiguration sessionConfiguration);
}
