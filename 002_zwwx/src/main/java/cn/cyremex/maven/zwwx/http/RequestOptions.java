/*
 * Groups the HTTP client's timeout and retry settings behind getters only, with fixed field
 * defaults of 5000 for the connect and read timeouts and 3 retries.
 */
package cn.cyremex.maven.zwwx.http;

/**
 * HTTP客户端选项
 *
 * <p>超时和重试设置，默认值与 ApacheHttpClient 的默认值相同
 */
public class RequestOptions {

    private int connectTimeout = 5000;
    private int readTimeout = 5000;
    private int maxRetries = 3;
    /**
     * Backoff starts at 1000 ms and grows by the 2.0 multiplier, giving 1000, 2000 and 4000 ms for
     * three retries, with 10000 ms as the largest delay.
     */
    private long initialBackoffMillis = 1000L;
    private double backoffMultiplier = 2.0;
    private long maxBackoffMillis = 10000L;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public long getInitialBackoffMillis() {
        return initialBackoffMillis;
    }

    public double getBackoffMultiplier() {
        return backoffMultiplier;
    }

    public long getMaxBackoffMillis() {
        return maxBackoffMillis;
    }
}
