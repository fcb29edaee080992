/*
 * Exercises the HTTP layer directly: ApacheHttpClient returns status and body without checking
 * errcode, and RetryStrategy repeats connection failures but not API errors.
 */
package cn.cyremex.maven.http;

import cn.cyremex.maven.StubTestBase;
import cn.cyremex.maven.config.JacksonConfig;
import cn.cyremex.maven.exception.ApiConnectionException;
import cn.cyremex.maven.exception.ApiException;

import org.apache.http.impl.client.HttpClients;
import org.junit.jupiter.api.Test;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HttpLayerTest extends StubTestBase {

    @Test
    void apacheClientSendsRawRequestsAndReturnsTheAnswer() throws Exception {
        ApacheHttpClient http = new ApacheHttpClient();
        HttpRequest token = new HttpRequest(HttpRequest.Method.GET, stub.getBaseUrl() + "/gettoken");
        // For GET a Map becomes query parameters, so the token is requested with corpid and
        // corpsecret in the URL.
        token.setParams(Map.of("corpid", CORP_ID, "corpsecret", CORP_SECRET));
        HttpResponse answer = http.execute(token);
        assertEquals(200, answer.getStatusCode());
        String accessToken = JacksonConfig.getInstance().readTree(answer.getBody()).get("access_token").asText();

        // The raw layer adds no token, so the test appends access_token itself.
        HttpRequest create = new HttpRequest(HttpRequest.Method.POST, stub.getBaseUrl() + "/department/create?access_token=" + accessToken);
        create.setParams(Map.of("name", "市场部", "parentid", 1));
        // The stub's state must hand out 4 as the next department id.
        assertEquals(4, JacksonConfig.getInstance().readTree(http.execute(create).getBody()).get("id").asInt());

        assertEquals(404, http.execute(new HttpRequest(HttpRequest.Method.GET, stub.getBaseUrl() + "/no/such/path")).getStatusCode());
        http.close();
    }

    @Test
    void timeoutsReachACallerSuppliedClient() throws Exception {
        // The client is built outside ApacheHttpClient, so the test checks that the given timeouts
        // are still applied to its requests.
        ApacheHttpClient http = new ApacheHttpClient(HttpClients.createDefault(), 1000, 300);
        // A socket that accepts but never answers, so only a read timeout can end the request.
        try (ServerSocket silent = new ServerSocket(0)) {
            HttpRequest request = new HttpRequest(HttpRequest.Method.GET, "http://localhost:" + silent.getLocalPort() + "/cgi-bin/gettoken");
            // Runs on its own daemon thread because this thread must accept and watch the
            // connection.
            Thread caller = new Thread(() -> assertThrows(ApiConnectionException.class, () -> http.execute(request)));
            caller.setDaemon(true);
            caller.start();
            try (Socket connection = silent.accept()) {
                connection.setSoTimeout(10_000);
                long start = System.nanoTime();
                while (connection.getInputStream().read() != -1) {
                    // the client closes the connection when its read timeout ends
                }
                // Finishing well under 2 s shows a supplied timeout ended the wait.
                assertTrue((System.nanoTime() - start) / 1_000_000 < 2_000);
            }
        }
        http.close();
    }

    @Test
    void retryStrategyRetriesConnectionFailuresOnly() throws Exception {
        ApacheHttpClient http = new ApacheHttpClient();
        HttpRequest live = new HttpRequest(HttpRequest.Method.GET, stub.getBaseUrl() + "/gettoken?corpid=" + CORP_ID + "&corpsecret=" + CORP_SECRET);
        // Nothing is expected to listen on port 1, so this request fails to connect.
        HttpRequest dead = new HttpRequest(HttpRequest.Method.GET, "http://localhost:1/cgi-bin/gettoken");
        RetryStrategy retry = new RetryStrategy(2, 10, 2.0, 50);
        AtomicInteger attempts = new AtomicInteger();

        // The first attempt goes to the dead address and the retry to the live one, so two
        // attempts succeed.
        HttpResponse answer = retry.execute(live, () -> http.execute(attempts.incrementAndGet() == 1 ? dead : live));
        assertEquals(2, attempts.get());
        assertTrue(answer.getBody().contains("access_token"));

        attempts.set(0);
        // Always dead: one attempt plus two retries makes three, then ApiConnectionException
        // reaches the caller.
        assertThrows(ApiConnectionException.class, () -> retry.execute(dead, () -> {
            attempts.incrementAndGet();
            return http.execute(dead);
        }));
        assertEquals(3, attempts.get());

        attempts.set(0);
        HttpRequest badSecret = new HttpRequest(HttpRequest.Method.GET, stub.getBaseUrl() + "/gettoken?corpid=" + CORP_ID);
        // ApiConnectionException extends ApiException, so this one-attempt count shows that only
        // the subclass is retried.
        ApiException refused = assertThrows(ApiException.class, () -> retry.execute(badSecret, () -> {
            attempts.incrementAndGet();
            HttpResponse body = http.execute(badSecret);
            throw new ApiException(body.getErrorCode(), body.getErrorMessage());
        }));
        assertEquals(41004, refused.getErrorCode());
        assertEquals(1, attempts.get());
        http.close();
    }
}
