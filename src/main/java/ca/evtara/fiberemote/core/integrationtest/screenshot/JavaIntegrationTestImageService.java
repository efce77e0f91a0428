/*
 * Stores screenshot images in an S3 bucket and reads them back over HTTP. saveImage parses
 * credentials from a mutable string, builds an S3 environment and a V4 operation factory wired to
 * the current environment's queues, encodes the image in memory and uploads it under
 * rootFolder/filename. loadImage issues a plain HTTP request to any given URL and decodes the body
 * into a MetaBitmap. fullyQualifiedUrlForFilename builds the public URL for the same bucket,
 * folder and filename, so the URLs it builds point at the keys saveImage writes.
 */
package ca.evtara.fiberemote.core.integrationtest.screenshot;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.images.MetaBitmap;
import ca.evtara.fiberemote.core.images.MetaBitmapFactory;
import ca.evtara.fiberemote.ticore.event.movetoscratch.FonsePromiseHelper;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.util.MutableString;

import com.dralanor.scratch.core.crypto.SCRATCHHmacUtils;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.http.SCRATCHAbstractHTTPRequestParameter;
import com.dralanor.scratch.core.http.SCRATCHHttpOperationCachePolicy;
import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseMapper;
import com.dralanor.scratch.core.io.SCRATCHByteArrayStreamWrapper;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHHttpOperation;
import com.dralanor.scratch.core.s3.SCRATCHS3Environment;
import com.dralanor.scratch.core.s3.http.SCRATCHS3HttpOperationFactoryV4;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class JavaIntegrationTestImageService implements IntegrationTestImageService
{
    /**
     * Read through getValue() on every save and URL build, so a value set after construction is
     * still used.
     */
    private final MutableString s3Bucket;
    private final String rootFolder;
    /**
     * Expected to hold the access key and secret key joined by "|"; it is parsed again on every
     * save.
     */
    private final MutableString s3SavedCredentials;
    private final SCRATCHHmacUtils hmacUtils;
    private final MetaBitmapFactory metaBitmapFactory;

    public JavaIntegrationTestImageService(final MutableString s3Bucket,
                                           final String rootFolder,
                                           final MutableString s3SavedCredentials,
                                           final SCRATCHHmacUtils hmacUtils,
                                           final MetaBitmapFactory metaBitmapFactory)
    {
        this.s3Bucket = s3Bucket;
        this.rootFolder = rootFolder;
        this.s3SavedCredentials = s3SavedCredentials;
        this.hmacUtils = hmacUtils;
        this.metaBitmapFactory = metaBitmapFactory;
    }

    @Override
    public SCRATCHPromise<MetaBitmap> saveImage(final MetaBitmap image, final String filename, final MetaBitmap.CompressFormat format)
    {
        final S3Credentials credentials = S3Credentials.createFromString(s3SavedCredentials.getValue());
        // Credentials that do not split into exactly two fields give a rejected promise with code
        // -1 before any network work.
        if (credentials == null)
        {
            return SCRATCHPromise.rejected(new SCRATCHError(-1, "Missing S3 credentials"));
        }

        final SCRATCHS3Environment scratchs3Environment = new SCRATCHS3Environment();
        scratchs3Environment.setAwsBucket(s3Bucket.getValue());
        // The region is fixed to us-east-1 whatever bucket is configured.
        scratchs3Environment.setAwsRegion("us-east-1");
        scratchs3Environment.setAwsKey(credentials.accessKey);
        scratchs3Environment.setAwsSecret(credentials.secretKey);

        // A new factory is built on each save; it receives hmacUtils and takes its request
        // factory, queues and header provider from the current environment.
        final SCRATCHS3HttpOperationFactoryV4 operationFactory = new SCRATCHS3HttpOperationFactoryV4(hmacUtils);
        operationFactory
                .setEnvironment(scratchs3Environment)
                .setHttpRequestFactory(EnvironmentFactory.currentEnvironment.provideHttpRequestFactory())
                .setNetworkQueue(EnvironmentFactory.currentEnvironment.provideNetworkQueue())
                .setOperationQueue(EnvironmentFactory.currentEnvironment.provideOperationQueue())
                .setDispatchQueue(EnvironmentFactory.currentEnvironment.provideDispatchQueue())
                .setHttpHeaderProvider(EnvironmentFactory.currentEnvironment.provideHttpHeaderProvider())
                .setBaseUrl(scratchs3Environment.getAwsBaseUrl());

        try
        {
            ByteArrayOutputStream imageOutputStream = new ByteArrayOutputStream();
            // The image is fully encoded into memory, with a quality argument of 1, before the
            // upload starts.
            image.saveToStream(format, 1, imageOutputStream);
            final ByteArrayInputStream inputStream = new ByteArrayInputStream(imageOutputStream.toByteArray());
            final SCRATCHByteArrayStreamWrapper streamWrapper = new SCRATCHByteArrayStreamWrapper(inputStream);
            // The key is rootFolder + "/" + filename, so with rootFolder "shots" and filename
            // "a.png" the key is "shots/a.png". The content type is "image/" plus the lowercased
            // format name, except for JPG, which maps to "image/jpeg". On success the promise
            // resolves with the same image object rather than with the operation's result.
            return SCRATCHPromiseHelpers.startOperationAndGetPromise(operationFactory.createPutOperation(rootFolder + "/" + filename, format == MetaBitmap.CompressFormat.JPG ? "image/jpeg" : "image/" + format.name().toLowerCase(Locale.ENGLISH), streamWrapper))
                    .onSuccessReturn(bool -> SCRATCHPromise.resolved(image))
                    .onErrorReturn(SCRATCHPromise::rejected);
        }
        catch (IOException e)
        {
            // An encoding failure is thrown to the caller as an unchecked exception rather than
            // returned as a rejected promise.
            throw new RuntimeException(e);
        }
    }

    @Override
    public SCRATCHPromise<MetaBitmap> loadImage(final String url)
    {
        // With an empty base URL, the request path returned below is the whole address, so url
        // must be absolute.
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(SCRATCHHttpOperation.<MetaBitmap>builder()
                .baseUrl("")
                .networkQueue(EnvironmentFactory.currentEnvironment.provideNetworkQueue())
                .operationQueue(EnvironmentFactory.currentEnvironment.provideOperationQueue())
                .dispatchQueue(EnvironmentFactory.currentEnvironment.provideDispatchQueue())
                .httpRequestFactory(EnvironmentFactory.currentEnvironment.provideHttpRequestFactory())
                .httpHeaderProvider(EnvironmentFactory.currentEnvironment.provideHttpHeaderProvider())
                .httpRequestParameter(new SCRATCHAbstractHTTPRequestParameter()
                {
                    @Override
                    public String getRequestPath()
                    {
                        return url;
                    }
                })
                .httpResponseMapper(new MetaBitmapMapper(metaBitmapFactory))
                .httpCachePolicy(SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY).build())
                .onError(FonsePromiseHelper.logPromiseError(LoggerFactory.withName(this).build(), "Error loading image from S3"));
    }

    /**
     * Turns the HTTP response body bytes into a bitmap through the injected factory.
     */
    private static class MetaBitmapMapper implements SCRATCHHttpResponseMapper<MetaBitmap>
    {
        private final MetaBitmapFactory metaBitmapFactory;

        private MetaBitmapMapper(MetaBitmapFactory metaBitmapFactory)
        {
            this.metaBitmapFactory = metaBitmapFactory;
        }

        @Override
        public MetaBitmap mapObject(SCRATCHHttpResponse response)
        {
            return metaBitmapFactory.createMetaBitmapFromStream(response.getBodyData());
        }
    }

    @Override
    public String fullyQualifiedUrlForFilename(final String filename)
    {
        return "https://s3.amazonaws.com/" + s3Bucket.getValue() + "/" + rootFolder + "/" + filename;
    }

    private static class S3Credentials
    {
        public final String accessKey;
        public final String secretKey;

        public S3Credentials(final String accessKey, final String secretKey)
        {
            this.accessKey = accessKey;
            this.secretKey = secretKey;
        }

        public static S3Credentials createFromString(final String string)
        {
            // For "AK|SK" the result is accessKey "AK" and secretKey "SK"; any other field count,
            // such as "AK" alone or "A|B|C", gives null.
            final List<String> fields = StringUtils.split(string, "|");
            if (fields.size() != 2)
            {
                return null;
            }
            return new S3Credentials(fields.get(0), fields.get(1));
        }
    }
}
