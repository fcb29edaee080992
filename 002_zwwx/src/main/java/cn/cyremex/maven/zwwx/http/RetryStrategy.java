/*
 * Runs a caller-supplied RequestExecutor and, when it throws an ApiException judged retryable,
 * calls it again after a growing pause, up to maxRetries extra times. execute drives the loop, and
 * isRetryable decides from the exception's type, HTTP status code and business error code. Four
 * immutable config fields, set once in the constructor, fix the retry count and the pause sizes.
 * The HttpRequest is used only for its URL in log lines; the executor does the actual call, once
 * per attempt, and its last exception is rethrown unchanged when retries stop.
 */
package cn.cyremex.maven.zwwx.http;

import cn.cyremex.maven.zwwx.exception.ApiConnectionException;
import cn.cyremex.maven.zwwx.exception.ApiException;
import cn.cyremex.maven.zwwx.exception.ErrorCode;
import cn.cyremex.maven.zwwx.util.LogUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

/**
 * HTTP请求重试策略
 * 负责自动重试失败的HTTP请求，使用指数退避策略
 */
public class RetryStrategy {

    private static final Logger logger = LogUtils.getLogger(RetryStrategy.class);

    // 重试配置
    private final int maxRetries;
    private final long initialBackoffMillis;
    private final long maxBackoffMillis;
    private final double backoffMultiplier;

    // 需重试的HTTP状态码
    private static final Set<Integer> RETRYABLE_STATUS_CODES = new HashSet<>(Arrays.asList(
            408, // 请求超时
            429, // 请求过多
            500, // 服务器内部错误
            502, // 网关错误
            503, // 服务不可用
            504  // 网关超时
    ));

    // 需重试的业务错误码
    private static final Set<Integer> RETRYABLE_ERROR_CODES = new HashSet<>(Arrays.asList(
            ErrorCode.SYSTEM_BUSY,
            ErrorCode.INVALID_ACCESS_TOKEN,
            ErrorCode.ACCESS_TOKEN_EXPIRED,
            ErrorCode.INVALID_SECRET
    ));

    /**
     * 创建默认重试策略
     */
    public RetryStrategy() {
        // Defaults give one retry after a 100 ms pause, so at most two calls in total; the
        // multiplier 2.0 and the 10000 ms cap only matter when more retries are configured. The
        // argument order is retries, initial pause, multiplier, cap, which differs from the field
        // order.
        this(1, 100, 2.0, 10000);
    }

    /**
     * 创建自定义重试策略
     * 
     * @param maxRetries           最大重试次数
     * @param initialBackoffMillis 初始退避时间（毫秒）
     * @param backoffMultiplier    退避时间乘数
     * @param maxBackoffMillis     最大退避时间（毫秒）
     */
    public RetryStrategy(int maxRetries, long initialBackoffMillis, double backoffMultiplier, long maxBackoffMillis) {
        this.maxRetries = maxRetries;
        this.initialBackoffMillis = initialBackoffMillis;
        this.backoffMultiplier = backoffMultiplier;
        this.maxBackoffMillis = maxBackoffMillis;
    }

    /**
     * 执行带重试的HTTP请求
     * 
     * @param request  HTTP请求
     * @param executor 请求执行器
     * @param <T>      结果类型
     * @return 请求结果
     * @throws ApiException 如果请求失败
     */
    public <T> T execute(HttpRequest request, RequestExecutor<T> executor) throws ApiException {
        int attempts = 0;
        long backoffMillis = initialBackoffMillis;
        ApiException lastException = null;

        // attempts counts retries already made, so the loop allows maxRetries + 1 calls in total;
        // with a negative maxRetries it never runs and control falls through to the final fallback
        // exception.
        while (attempts <= maxRetries) {
            try {
                // 记录日志
                if (attempts > 0) {
                    logger.info("Retry attempt {}/{} for request to {}",
                            attempts, maxRetries, request.getUrl());
                }

                // 执行请求
                return executor.execute();
            } catch (ApiException e) {
                lastException = e;

                // 判断是否需要重试
                if (!isRetryable(e) || attempts >= maxRetries) {
                    // Stops on the first non-retryable error, or when the last allowed attempt has
                    // just failed, so no pause is spent after the final failure.
                    break;
                }

                // 记录重试日志
                logger.warn("Request to {} failed with error: {}. Retrying in {} ms...",
                        request.getUrl(), e.getMessage(), backoffMillis);

                // 等待退避时间
                try {
                    TimeUnit.MILLISECONDS.sleep(backoffMillis);
                } catch (InterruptedException ie) {
                    // Restores the interrupt flag before converting to ApiConnectionException, so
                    // code higher up can still see the interruption; the pending API error is
                    // dropped in favour of this one.
                    Thread.currentThread().interrupt();
                    throw new ApiConnectionException("Thread interrupted during retry backoff", ie);
                }

                // 增加退避时间（指数退避）
                backoffMillis = Math.min((long) (backoffMillis * backoffMultiplier), maxBackoffMillis);
                attempts++;
            }
        }

        // 重试次数用完，抛出最后一个异常
        if (lastException != null) {
            logger.error("Request to {} failed after {} attempts: {}",
                    request.getUrl(), attempts, lastException.getMessage());
            // Rethrows the very exception from the last call, so the caller keeps its original
            // type, status code and error code.
            throw lastException;
        }

        // 这种情况不应该发生
        throw new ApiConnectionException("Request failed for unknown reason");
    }

    /**
     * 判断异常是否可重试
     * 
     * @param e API异常
     * @return 是否可重试
     */
    private boolean isRetryable(ApiException e) {
        // 连接异常可重试
        if (e instanceof ApiConnectionException) {
            // Any ApiConnectionException is retried whatever its status or error code.
            return true;
        }

        // 根据HTTP状态码判断
        Integer statusCode = e.getStatusCode();
        // Null status or error codes are checked before lookup, so an exception without them falls
        // through to the next test or to false.
        if (statusCode != null && RETRYABLE_STATUS_CODES.contains(statusCode)) {
            return true;
        }

        // 根据业务错误码判断
        Integer errorCode = e.getErrorCode();
        if (errorCode != null && RETRYABLE_ERROR_CODES.contains(errorCode)) {
            return true;
        }

        return false;
    }

    /**
     * 请求执行器接口
     *
     * @param <T> 结果类型
     */
    @FunctionalInterface
    public interface RequestExecutor<T> {
        /**
         * Takes no arguments and is invoked once per attempt, so each retry re-runs the whole
         * lambda and repeats any side effects it has.
         */
        T execute() throws ApiException;
    }
}
