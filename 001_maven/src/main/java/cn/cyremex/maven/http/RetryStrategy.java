/*
 * Runs a caller-supplied request function, and calls it again after a growing sleep while it fails
 * with a retryable error and retries remain. An error is retryable when it is an
 * ApiConnectionException, carries one of the listed HTTP statuses, or carries one of the listed
 * business error codes. The HttpRequest is used only for its URL in log lines, so the executor
 * must itself send the request on every call. The static sets are only read after class
 * initialisation, and execute keeps its counters in local variables.
 */
package cn.cyremex.maven.http;

import cn.cyremex.maven.exception.ApiConnectionException;
import cn.cyremex.maven.exception.ApiException;
import cn.cyremex.maven.util.LogUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 重试策略类
 * 实现指数退避算法和错误分类处理
 */
public class RetryStrategy {

    /**
     * 可重试的HTTP状态码集合
     */
    private static final Set<Integer> RETRYABLE_STATUS_CODES;
    static {
        RETRYABLE_STATUS_CODES = new HashSet<>(Arrays.asList(
                408, // Request Timeout
                429, // Too Many Requests
                500, // Internal Server Error
                502, // Bad Gateway
                503, // Service Unavailable
                504  // Gateway Timeout
        ));
    }

    /**
     * 可重试的错误码集合
     */
    private static final Set<Integer> RETRYABLE_ERROR_CODES;
    static {
        RETRYABLE_ERROR_CODES = new HashSet<>(Arrays.asList(
                -1,
                40001,
                40014,
                42001,
                45009,
                45011
        ));
    }

    /**
     * 最大重试次数
     */
    private final int maxRetries;

    /**
     * 初始退避时间（毫秒）
     */
    private final long initialBackoffMillis;

    /**
     * 退避乘数
     */
    private final double backoffMultiplier;

    /**
     * 最大退避时间（毫秒）
     */
    private final long maxBackoffMillis;

    /**
     * 构造函数，创建默认重试策略
     */
    public RetryStrategy() {
        // The defaults allow four calls in total, with sleeps of 1000, 2000 and 4000 ms between
        // them; the 10000 ms cap is not reached.
        this(3, 1000, 2.0, 10000);
    }

    /**
     * 构造函数，创建自定义重试策略
     *
     * @param maxRetries 最大重试次数
     * @param initialBackoffMillis 初始退避时间（毫秒）
     * @param backoffMultiplier 退避乘数
     * @param maxBackoffMillis 最大退避时间（毫秒）
     */
    public RetryStrategy(int maxRetries, long initialBackoffMillis, double backoffMultiplier, long maxBackoffMillis) {
        // Values are stored unchecked; maxRetries 0 gives a single call with no sleep, and a
        // negative value skips the loop entirely.
        this.maxRetries = maxRetries;
        this.initialBackoffMillis = initialBackoffMillis;
        this.backoffMultiplier = backoffMultiplier;
        this.maxBackoffMillis = maxBackoffMillis;
    }

    /**
     * 执行带重试的请求
     *
     * @param <T> 响应类型
     * @param request HTTP请求
     * @param requestExecutor 请求执行器
     * @return 请求执行器的返回结果
     * @throws ApiException 请求失败时抛出
     */
    public <T> T execute(HttpRequest request, RequestExecutor<T> requestExecutor) throws ApiException {
        int attempts = 0;
        long backoffMillis = initialBackoffMillis;
        ApiException lastException = null;

        // attempts counts the retries already made, so the body runs at most maxRetries + 1 times.
        while (attempts <= maxRetries) {
            try {
                if (attempts > 0) {
                    LogUtils.logInfo(String.format("Retry attempt %d/%d for request to %s", 
                            attempts, maxRetries, request.getUrl()));
                }

                return requestExecutor.execute();
            } catch (ApiException e) {
                lastException = e;

                // 判断是否应该重试
                if (!isRetryable(e) || attempts >= maxRetries) {
                    break;
                }

                // 记录重试信息
                LogUtils.logWarning(String.format("Request to %s failed with error: %s. Retrying in %d ms...", 
                        request.getUrl(), e.getMessage(), backoffMillis));

                // 等待退避时间
                try {
                    TimeUnit.MILLISECONDS.sleep(backoffMillis);
                } catch (InterruptedException ie) {
                    // Restores the interrupt flag that sleep cleared, then turns the interruption
                    // into a connection error that leaves the method at once.
                    Thread.currentThread().interrupt();
                    throw new ApiConnectionException("Thread interrupted during retry backoff", ie);
                }

                // 计算下一次退避时间
                backoffMillis = Math.min((long)(backoffMillis * backoffMultiplier), maxBackoffMillis);
                attempts++;
            }
        }

        if (lastException != null) {
            // The logged count is the value of attempts at exit, so it is 3 after four calls under
            // the defaults and 0 when the first error is not retryable.
            LogUtils.logError(String.format("Request to %s failed after %d attempts: %s", 
                    request.getUrl(), attempts, lastException.getMessage()));
            throw lastException;
        }

        // Reached only when the loop body never runs, that is, when maxRetries is negative.
        throw new ApiConnectionException("Request failed for unknown reason");
    }

    /**
     * 判断异常是否可重试
     *
     * @param e API异常
     * @return 如果可重试则返回true
     */
    private boolean isRetryable(ApiException e) {
        // 网络连接异常可重试
        if (e instanceof ApiConnectionException) {
            return true;
        }

        // 检查HTTP状态码
        Integer statusCode = e.getStatusCode();
        if (statusCode != null && RETRYABLE_STATUS_CODES.contains(statusCode)) {
            return true;
        }

        // 检查业务错误码
        Integer errorCode = e.getErrorCode();
        return errorCode != null && RETRYABLE_ERROR_CODES.contains(errorCode);
    }

    /**
     * 请求执行器接口
     *
     * @param <T> 响应类型
     */
    @FunctionalInterface
    public interface RequestExecutor<T> {
        /**
         * 执行请求
         *
         * @return 执行结果
         * @throws ApiException 请求失败时抛出
         */
        T execute() throws ApiException;
    }
}
