/*
 * Image service that does no I/O. Saving and loading both return a promise already rejected with
 * code -1, and building a URL throws, so code that reaches this class fails at once, either
 * through the promise or synchronously.
 */
package ca.evtara.fiberemote.core.integrationtest.screenshot;

import ca.evtara.fiberemote.core.images.MetaBitmap;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHError;

public class NoIntegrationTestImageService implements IntegrationTestImageService
{
    @Override
    public SCRATCHPromise<MetaBitmap> saveImage(final MetaBitmap image, final String filename, final MetaBitmap.CompressFormat format)
    {
        return SCRATCHPromise.rejected(new SCRATCHError(-1, "Not implemented"));
    }

    @Override
    public SCRATCHPromise<MetaBitmap> loadImage(final String url)
    {
        return SCRATCHPromise.rejected(new SCRATCHError(-1, "Not implemented"));
    }

    @Override
    public String fullyQualifiedUrlForFilename(final String filename)
    {
        // Throws an unchecked exception with no message, unlike the other two methods, which
        // return rejected promises.
        throw new RuntimeException();
    }
}
