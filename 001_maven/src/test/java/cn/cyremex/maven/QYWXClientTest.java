/*
 * Tests QYWXClient against the stub: logging switch, token caching, errors, secret hiding,
 * recovery after a server restart and retries on refused connections.
 */
package cn.cyremex.maven;

import cn.cyremex.maven.exception.ApiConnectionException;
import cn.cyremex.maven.exception.ApiException;
import cn.cyremex.maven.http.EnhancedHttpClient;
import cn.cyremex.maven.http.HttpRequest;
import cn.cyremex.stub.StubServer;

import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class QYWXClientTest extends StubTestBase {

    @Test
    void loggingSwitchReachesTheHttpClientAndEveryService() throws Exception {
        QYWXClient quiet = QYWXClient.builder().apiBase(stub.getBaseUrl()).corpId(CORP_ID).corpSecret(CORP_SECRET)
                .enableLogging(false).build();
        // Empty output shows that neither the token fetch nor a service call prints when logging
        // is off at build time.
        assertEquals("", printedBy(() -> {
            quiet.getAccessToken();
            quiet.department().getDepartmentList();
        }));
        // The switch can be flipped on a built client and must reach service calls made
        // afterwards.
        quiet.setLogging(true);
        assertTrue(printedBy(() -> quiet.department().getDepartmentList()).contains("HTTP REQUEST"));
        quiet.setLogging(false);
        assertEquals("", printedBy(() -> quiet.member().getMember("userid")));
    }

    @Test
    void accessTokenIsCachedRefreshedAndCleared() throws Exception {
        // The first call fetches and caches; the second must hit the cache, and a forced refresh
        // must replace the cached value.
        String token = client.getAccessToken();
        assertEquals(token, client.getAccessToken());
        String refreshed = client.getAccessToken(true);
        assertNotEquals(token, refreshed);
        assertEquals(refreshed, client.getAccessToken());
        // Both the instance clear and the static clear must force a new fetch on the next call.
        client.clearAccessTokenCache();
        String afterClear = client.getAccessToken();
        assertNotEquals(refreshed, afterClear);
        QYWXClient.clearAllAccessTokenCache();
        assertNotEquals(afterClear, client.getAccessToken());
    }

    @Test
    void wrongSecretRaisesApiException() {
        QYWXClient wrong = QYWXClient.builder().apiBase(stub.getBaseUrl()).corpId(CORP_ID).corpSecret("wrong").build();
        ApiException e = assertThrows(ApiException.class, wrong::getAccessToken);
        // The stub's error code must appear in the exception message.
        assertTrue(e.getMessage().contains("40001"), e.getMessage());
    }

    @Test
    void builderTextHidesTheSecret() {
        String text = QYWXClient.builder().corpId(CORP_ID).corpSecret(CORP_SECRET).toString();
        // Only the corp ID may appear in the builder's text; the secret must not.
        assertTrue(text.contains("corpId=" + CORP_ID) && !text.contains(CORP_SECRET), text);
    }

    @Test
    void restartedServerMakesMapCallRefreshTokenOnce() throws Exception {
        String oldToken = client.getAccessToken();
        int port = stub.getPort();
        stub.stop();
        // The restarted stub no longer knows the cached token, so success needs the client to
        // fetch a new one and retry.
        stub = new StubServer(port, CORP_ID, CORP_SECRET, AGENT_ID, STATE).start();

        Map<String, Object> ips = client.contact().getCallbackIp();

        assertEquals(0, ((Number) ips.get("errcode")).intValue());
        assertNotEquals(oldToken, client.getAccessToken());
    }

    @Test
    void refusedConnectionIsRetriedThenThrowsApiConnectionException() {
        String base = stub.getBaseUrl();
        stub.stop();
        // Talks to the closed port directly, without QYWXClient, so only EnhancedHttpClient's
        // retries are timed.
        EnhancedHttpClient http = new EnhancedHttpClient(base, 1000, 1000).setMaxRetries(2);
        long start = System.currentTimeMillis();
        assertThrows(ApiConnectionException.class,
                () -> http.request(HttpRequest.Method.GET, "/gettoken", Map.of("corpid", CORP_ID), Map.class));
        // two retries wait 100 ms and 200 ms
        assertTrue(System.currentTimeMillis() - start >= 300);
    }
}
