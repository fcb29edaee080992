package cn.cyremex.maven.zwwx.service;

import cn.cyremex.maven.zwwx.exception.ApiException;
import cn.cyremex.maven.zwwx.exception.ApiExceptionFactory;
import cn.cyremex.maven.zwwx.exception.ErrorCode;
import cn.cyremex.maven.zwwx.http.HttpRequest;
import cn.cyremex.maven.zwwx.http.IHttpClient;
import cn.cyremex.maven.zwwx.http.RetryStrategy;
import cn.cyremex.maven.zwwx.model.dto.AccessTokenResponseDto;
import cn.cyremex.maven.zwwx.model.dto.TicketResponseDto;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 令牌服务实现类，负责获取、刷新和管理各种token和ticket
 */
public class TokenService extends TokenBaseService {

    // 用于同步令牌刷新的锁
    private static final Lock accessTokenLock = new ReentrantLock();
    /**
     * The locks are static, so all TokenService instances share them. Each credential kind has its
     * own lock. The ticket refresh methods call getAccessToken while holding their ticket lock, so
     * the lock order is always ticket lock, then accessTokenLock. Never take a ticket lock while
     * holding accessTokenLock.
     */
    private static final Lock jsapiTicketLock = new ReentrantLock();
    private static final Lock agentTicketLock = new ReentrantLock();

    // 多实例缓存，使用Map存储
    private static final Map<String, String> ACCESS_TOKEN_CACHE = new ConcurrentHashMap<>();
    /**
     * Each value map has a matching expiry map holding epoch milliseconds. The pair is always put
     * and removed together. Access tokens are keyed by "corpId:corpSecret", JSAPI tickets by
     * corpId alone, and agent tickets by "corpId:agentId".
     */
    private static final Map<String, Long> ACCESS_TOKEN_EXPIRES_AT = new ConcurrentHashMap<>();
    private static final Map<String, String> JSAPI_TICKET_CACHE = new ConcurrentHashMap<>();
    private static final Map<String, Long> JSAPI_TICKET_EXPIRES_AT = new ConcurrentHashMap<>();
    private static final Map<String, String> AGENT_TICKET_CACHE = new ConcurrentHashMap<>();
    private static final Map<String, Long> AGENT_TICKET_EXPIRES_AT = new ConcurrentHashMap<>();

    // 重试策略
    private final RetryStrategy retryStrategy = new RetryStrategy(3, 1000L, 2.0, 10000L);

    /**
     * 构造方法
     *
     * @param httpClient HTTP客户端
     * @param baseUrl    API基础URL
     */
    public TokenService(IHttpClient httpClient, String baseUrl) {
        super(httpClient, baseUrl);
    }
    
    // ==================== Access Token 相关方法 ====================

    /**
     * 获取access_token
     *
     * @param corpId     企业ID
     * @param corpSecret 应用的凭证密钥
     * @return access_token
     * @throws ApiException API异常
     */
    public String getAccessToken(String corpId, String corpSecret) throws ApiException {
        String cacheKey = corpId + ":" + corpSecret;
        // A missing entry triggers a refresh, and so does an entry past its expiry.
        // getOrDefault(…, 0L) makes a value with no expiry count as expired. corpSecret is part
        // of the key, so each application of a corp keeps its own token.
        if (!ACCESS_TOKEN_CACHE.containsKey(cacheKey) || System.currentTimeMillis() >= ACCESS_TOKEN_EXPIRES_AT.getOrDefault(cacheKey, 0L)) {
            refreshAccessToken(corpId, corpSecret);
        }
        return ACCESS_TOKEN_CACHE.get(cacheKey);
    }

    /**
     * 获取access_token响应对象
     *
     * @param corpId     企业ID
     * @param corpSecret 应用的凭证密钥
     * @return access_token响应对象
     * @throws ApiException API异常
     */
    public AccessTokenResponseDto getAccessTokenResponse(String corpId, String corpSecret) throws ApiException {
        String token = getAccessToken(corpId, corpSecret);
        AccessTokenResponseDto response = new AccessTokenResponseDto();
        // These are fixed success values. expiresIn is always 7200 and does not reflect how long
        // the cached token has left.
        response.setErrcode(0);
        response.setErrmsg("ok");
        response.setAccessToken(token);
        response.setExpiresIn(7200); // 2小时
        return response;
    }

    /**
     * 刷新access_token
     *
     * @param corpId     企业ID
     * @param corpSecret 应用的凭证密钥
     * @throws ApiException API异常
     */
    public void refreshAccessToken(String corpId, String corpSecret) throws ApiException {
        String cacheKey = corpId + ":" + corpSecret;
        
        accessTokenLock.lock();
        try {
            // 双重检查，缓存仍有效时不再刷新
            if (ACCESS_TOKEN_CACHE.containsKey(cacheKey) && System.currentTimeMillis() < ACCESS_TOKEN_EXPIRES_AT.getOrDefault(cacheKey, 0L)) {
                return;
            }
            
            // The secret is masked by hand here because it is part of a preformatted string.
            logMethodCall("refreshAccessToken", "Parameters:\n" +
                    "  corpId: " + corpId + "\n" +
                    "  corpSecret: ******");

            RequestBuilder requestBuilder = new RequestBuilder(HttpRequest.Method.GET, "gettoken")
                    .queryParam("corpid", corpId)
                    .queryParam("corpsecret", corpSecret);

            AccessTokenResponseDto response = executeWithRetry(requestBuilder, AccessTokenResponseDto.class);

            // A failed response throws before the cache is touched, so any previous entry stays as
            // it was.
            if (!response.isSuccess()) {
                throw ApiExceptionFactory.create(response.getErrcode(), response.getErrmsg());
            }

            String accessToken = response.getAccessToken();
            int expiresIn = response.getExpiresIn();
            // The entry expires 200 seconds before the server's limit. Example: expiresIn 7200
            // gives now + 7000 × 1000 ms. If expiresIn is 200 or less, expiresAt is not after now,
            // so the next get refreshes again. The 1000L makes the multiplication long.
            long expiresAt = System.currentTimeMillis() + (expiresIn - 200) * 1000L; // 提前200秒过期

            ACCESS_TOKEN_CACHE.put(cacheKey, accessToken);
            ACCESS_TOKEN_EXPIRES_AT.put(cacheKey, expiresAt);
            logMethodResult("refreshAccessToken", "String", "Access token for corp " + corpId + " refreshed, expires in " + expiresIn + " seconds");
        } finally {
            accessTokenLock.unlock();
        }
    }

    /**
     * 清除指定企业ID的access_token缓存
     *
     * @param corpId 企业ID
     */
    public void clearAccessTokenCache(String corpId) {
        String cacheKey = corpId + ":";
        // Clearing does not take the lock. It drops the tokens of every application of the corp,
        // and the next getAccessToken finds no entry and refreshes.
        ACCESS_TOKEN_CACHE.keySet().removeIf(key -> key.startsWith(cacheKey));
        ACCESS_TOKEN_EXPIRES_AT.keySet().removeIf(key -> key.startsWith(cacheKey));
    }

    /**
     * 清除所有access_token缓存
     */
    public void clearAllAccessTokenCache() {
        ACCESS_TOKEN_CACHE.clear();
        ACCESS_TOKEN_EXPIRES_AT.clear();
    }
    
    // ==================== JSAPI Ticket 相关方法 ====================

    /**
     * 获取jsapi_ticket
     *
     * @param corpId     企业ID
     * @param corpSecret 应用的凭证密钥
     * @return jsapi_ticket
     * @throws ApiException API异常
     */
    public String getJsapiTicket(String corpId, String corpSecret) throws ApiException {
        if (!JSAPI_TICKET_CACHE.containsKey(corpId) || System.currentTimeMillis() >= JSAPI_TICKET_EXPIRES_AT.getOrDefault(corpId, 0L)) {
            refreshJsapiTicket(corpId, corpSecret);
        }
        return JSAPI_TICKET_CACHE.get(corpId);
    }

    /**
     * 获取jsapi_ticket响应对象
     *
     * @param corpId     企业ID
     * @param corpSecret 应用的凭证密钥
     * @return jsapi_ticket响应对象
     * @throws ApiException API异常
     */
    public TicketResponseDto getJsapiTicketResponse(String corpId, String corpSecret) throws ApiException {
        String ticket = getJsapiTicket(corpId, corpSecret);
        TicketResponseDto response = new TicketResponseDto();
        response.setErrcode(0);
        response.setErrmsg("ok");
        response.setTicket(ticket);
        response.setExpiresIn(7200); // 2小时
        return response;
    }

    /**
     * 刷新jsapi_ticket
     *
     * @param corpId     企业ID
     * @param corpSecret 应用的凭证密钥
     * @throws ApiException API异常
     */
    public void refreshJsapiTicket(String corpId, String corpSecret) throws ApiException {
        jsapiTicketLock.lock();
        try {
            // 双重检查，缓存仍有效时不再刷新
            if (JSAPI_TICKET_CACHE.containsKey(corpId) && System.currentTimeMillis() < JSAPI_TICKET_EXPIRES_AT.getOrDefault(corpId, 0L)) {
                return;
            }
            
            // The ticket is fetched with the corp's access token. This may refresh that token
            // while jsapiTicketLock is held.
            String accessToken = getAccessToken(corpId, corpSecret);

            RequestBuilder requestBuilder = new RequestBuilder(HttpRequest.Method.GET, "get_jsapi_ticket")
                    .queryParam("access_token", accessToken);

            TicketResponseDto response = executeWithRetry(requestBuilder, TicketResponseDto.class);

            if (!response.isSuccess()) {
                throw ApiExceptionFactory.create(response.getErrcode(), response.getErrmsg());
            }

            String ticket = response.getTicket();
            int expiresIn = response.getExpiresIn();
            long expiresAt = System.currentTimeMillis() + (expiresIn - 200) * 1000L; // 提前200秒过期

            JSAPI_TICKET_CACHE.put(corpId, ticket);
            JSAPI_TICKET_EXPIRES_AT.put(corpId, expiresAt);
            logger.info("JSAPI ticket for corp {} refreshed, expires in {} seconds", corpId, expiresIn);
        } finally {
            jsapiTicketLock.unlock();
        }
    }

    /**
     * 清除指定企业ID的jsapi_ticket缓存
     *
     * @param corpId 企业ID
     */
    public void clearJsapiTicketCache(String corpId) {
        JSAPI_TICKET_CACHE.remove(corpId);
        JSAPI_TICKET_EXPIRES_AT.remove(corpId);
    }

    /**
     * 清除所有jsapi_ticket缓存
     */
    public void clearAllJsapiTicketCache() {
        JSAPI_TICKET_CACHE.clear();
        JSAPI_TICKET_EXPIRES_AT.clear();
    }
    
    // ==================== Agent Ticket 相关方法 ====================

    /**
     * 获取应用的ticket
     *
     * @param corpId     企业ID
     * @param corpSecret 应用的凭证密钥
     * @param agentId    应用ID
     * @return 应用的ticket
     * @throws ApiException API异常
     */
    public String getAgentTicket(String corpId, String corpSecret, int agentId) throws ApiException {
        // The key combines both ids, e.g. corpA and 1000002 give "corpA:1000002".
        // clearAgentTicketCache builds the same key.
        String cacheKey = corpId + ":" + agentId;
        if (!AGENT_TICKET_CACHE.containsKey(cacheKey) || System.currentTimeMillis() >= AGENT_TICKET_EXPIRES_AT.getOrDefault(cacheKey, 0L)) {
            refreshAgentTicket(corpId, corpSecret, agentId);
        }
        return AGENT_TICKET_CACHE.get(cacheKey);
    }

    /**
     * 获取应用的ticket响应对象
     *
     * @param corpId     企业ID
     * @param corpSecret 应用的凭证密钥
     * @param agentId    应用ID
     * @return 应用的ticket响应对象
     * @throws ApiException API异常
     */
    public TicketResponseDto getAgentTicketResponse(String corpId, String corpSecret, int agentId) throws ApiException {
        String ticket = getAgentTicket(corpId, corpSecret, agentId);
        TicketResponseDto response = new TicketResponseDto();
        response.setErrcode(0);
        response.setErrmsg("ok");
        response.setTicket(ticket);
        response.setExpiresIn(7200); // 2小时
        return response;
    }

    /**
     * 刷新应用的ticket
     *
     * @param corpId     企业ID
     * @param corpSecret 应用的凭证密钥
     * @param agentId    应用ID
     * @throws ApiException API异常
     */
    public void refreshAgentTicket(String corpId, String corpSecret, int agentId) throws ApiException {
        String cacheKey = corpId + ":" + agentId;
        
        agentTicketLock.lock();
        try {
            // 双重检查，缓存仍有效时不再刷新
            if (AGENT_TICKET_CACHE.containsKey(cacheKey) && System.currentTimeMillis() < AGENT_TICKET_EXPIRES_AT.getOrDefault(cacheKey, 0L)) {
                return;
            }
            
            String accessToken = getAccessToken(corpId, corpSecret);

            // type=agent_config selects the agent ticket. agentid ties the ticket to one
            // application.
            RequestBuilder requestBuilder = new RequestBuilder(HttpRequest.Method.GET, "ticket/get")
                    .queryParam("access_token", accessToken)
                    .queryParam("type", "agent_config")
                    .queryParam("agentid", agentId);

            TicketResponseDto response = executeWithRetry(requestBuilder, TicketResponseDto.class);

            if (!response.isSuccess()) {
                throw ApiExceptionFactory.create(response.getErrcode(), response.getErrmsg());
            }

            String ticket = response.getTicket();
            int expiresIn = response.getExpiresIn();
            long expiresAt = System.currentTimeMillis() + (expiresIn - 200) * 1000L; // 提前200秒过期

            AGENT_TICKET_CACHE.put(cacheKey, ticket);
            AGENT_TICKET_EXPIRES_AT.put(cacheKey, expiresAt);
            logger.info("Agent ticket for corp {} agent {} refreshed, expires in {} seconds", corpId, agentId, expiresIn);
        } finally {
            agentTicketLock.unlock();
        }
    }

    /**
     * 清除指定企业ID和应用ID的应用ticket缓存
     *
     * @param corpId  企业ID
     * @param agentId 应用ID
     */
    public void clearAgentTicketCache(String corpId, int agentId) {
        String cacheKey = corpId + ":" + agentId;
        AGENT_TICKET_CACHE.remove(cacheKey);
        AGENT_TICKET_EXPIRES_AT.remove(cacheKey);
    }

    /**
     * 清除所有应用ticket缓存
     */
    public void clearAllAgentTicketCache() {
        AGENT_TICKET_CACHE.clear();
        AGENT_TICKET_EXPIRES_AT.clear();
    }
    
    // ==================== 公共方法 ====================

    /**
     * 清除所有缓存
     */
    public static void clearAllCaches() {
        // This method is static and the caches are shared, so it empties the caches of every
        // TokenService instance.
        ACCESS_TOKEN_CACHE.clear();
        ACCESS_TOKEN_EXPIRES_AT.clear();
        JSAPI_TICKET_CACHE.clear();
        JSAPI_TICKET_EXPIRES_AT.clear();
        AGENT_TICKET_CACHE.clear();
        AGENT_TICKET_EXPIRES_AT.clear();
    }

    /**
     * 检查错误信息是否与token错误相关
     *
     * @param errorMessage 错误消息
     * @return true表示与token错误相关，false表示与token错误无关
     */
    public boolean isTokenError(String errorMessage) {
        if (errorMessage == null) {
            return false;
        }
        // The match is a case-sensitive substring test on the message text. A null message is
        // never a token error.
        return errorMessage.contains("access_token is invalid") ||
               errorMessage.contains("access_token expired") ||
               errorMessage.contains("invalid access_token");
    }

    /**
     * 检查错误码是否与token错误相关
     *
     * @param errorCode 错误码
     * @return true表示与token错误相关，false表示与token错误无关
     */
    public boolean isTokenError(int errorCode) {
        return ErrorCode.isTokenError(errorCode);
    }

    /**
     * 当token过期时自动重试请求
     *
     * @param method         请求方法
     * @param path           请求路径
     * @param params         请求参数
     * @param corpId         企业ID
     * @param corpSecret     应用的凭证密钥
     * @param responseClass  响应类型
     * @param <T>            响应类型
     * @return 响应对象
     * @throws ApiException API异常
     */
    public <T> T retryWithNewToken(HttpRequest.Method method, String path, Object params,
                                   String corpId, String corpSecret, Class<T> responseClass) throws ApiException {
        // 清除旧的token缓存
        clearAccessTokenCache(corpId);

        // 获取新的token
        String newToken = getAccessToken(corpId, corpSecret);

        logMethodCall("retryWithNewToken", "Parameters:\n" +
                "  method: " + method + "\n" +
                "  path: " + path);

        // 构建新请求
        RequestBuilder requestBuilder = new RequestBuilder(method, path)
                .queryParam("access_token", newToken);

        // A null params sends the request with no body.
        if (params != null) {
            requestBuilder.body(params);
        }

        // 执行请求
        T response = executeWithRetry(requestBuilder, responseClass);
        logMethodResult("retryWithNewToken", responseClass.getSimpleName(), response);

        return response;
    }

    /**
     * 关闭Service（释放资源）
     */
    public void close() {
        // The static caches survive close and stay visible to other instances.
        if (httpClient != null) {
            httpClient.close();
        }
    }
}
