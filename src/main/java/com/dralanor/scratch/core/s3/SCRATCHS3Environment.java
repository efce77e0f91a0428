package com.dralanor.scratch.core.s3;

/**
 * Where and as whom S3 objects are written: endpoint, bucket, region and access key pair. The
 * endpoint (scheme and host, e.g. a setting's value) has no default; objects are addressed
 * path-style, as endpoint/bucket/key.
 */
public class SCRATCHS3Environment {
    private String awsEndpoint;
    private String awsBucket;
    private String awsRegion;
    private String awsKey;
    private String awsSecret;

    public void setAwsEndpoint(String awsEndpoint) {
        this.awsEndpoint = awsEndpoint;
    }

    public void setAwsBucket(String awsBucket) {
        this.awsBucket = awsBucket;
    }

    public void setAwsRegion(String awsRegion) {
        this.awsRegion = awsRegion;
    }

    public void setAwsKey(String awsKey) {
        this.awsKey = awsKey;
    }

    public void setAwsSecret(String awsSecret) {
        this.awsSecret = awsSecret;
    }

    public String getAwsBucket() {
        return awsBucket;
    }

    public String getAwsRegion() {
        return awsRegion;
    }

    public String getAwsKey() {
        return awsKey;
    }

    public String getAwsSecret() {
        return awsSecret;
    }

    /**
     * The bucket's URL, e.g. "https://storage.example/bucket" for that endpoint and bucket.
     *
     * @throws IllegalStateException when no endpoint was set
     */
    public String getAwsBaseUrl() {
        if (awsEndpoint == null || awsEndpoint.isEmpty()) {
            throw new IllegalStateException("No S3 endpoint set");
        }
        String endpoint = awsEndpoint.endsWith("/") ? awsEndpoint.substring(0, awsEndpoint.length() - 1) : awsEndpoint;
        return endpoint + "/" + awsBucket;
    }
}
