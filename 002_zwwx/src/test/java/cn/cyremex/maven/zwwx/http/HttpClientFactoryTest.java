/*
 * Checks that each way HttpClientFactory builds or uses a client reaches the stub server from
 * StubTestBase. It also checks that a refused connection ends in ApiConnectionException only after
 * pauses. The first test fetches a token through four built clients, then uses that token with the
 * factory's static get, post and execute helpers against the tag routes. The second test aims at a
 * closed local port and times the failure.
 */
package cn.cyremex.maven.zwwx.http;

import cn.cyremex.maven.zwwx.StubTestBase;
import cn.cyremex.maven.zwwx.exception.ApiConnectionException;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HttpClientFactoryTest extends StubTestBase {

    @Test
    void everyFactoryFormReachesTheStub() throws Exception {
        String tokenUrl = stub.getBaseUrl() + "/gettoken?corpid=" + CORP_ID + "&corpsecret=" + CORP_SECRET;
        HttpRequest token = new HttpRequest(HttpRequest.Method.GET, tokenUrl);
        // Each factory form is exercised and closed on its own, one token request per client.
        for (IHttpClient http : List.of(HttpClientFactory.createDefault(), HttpClientFactory.create(1000, 1000),
                HttpClientFactory.create(1000, 1000, 1, 10L, 2.0, 50L), HttpClientFactory.create(new RequestOptions()))) {
            HttpResponse answer = http.execute(token);
            assertEquals(200, answer.getStatusCode());
            assertEquals(32, answer.getJsonNode().get("access_token").asText().length());
            http.close();
        }

        String accessToken = HttpClientFactory.get(tokenUrl).getJsonNode().get("access_token").asText();
        HttpResponse created = HttpClientFactory.post(stub.getBaseUrl() + "/tag/create?access_token=" + accessToken, Map.of("tagname", "广州"));
        // Tag id 1 is what the stub hands out when no tag exists yet, since it numbers tags upward
        // from 1.
        assertEquals(1, created.getJsonNode().get("tagid").asInt());
        HttpResponse tags = HttpClientFactory.execute(new HttpRequest(HttpRequest.Method.GET, stub.getBaseUrl() + "/tag/list?access_token=" + accessToken));
        assertEquals("广州", tags.getJsonNode().get("taglist").get(0).get("tagname").asText());
        // An unknown path comes back as a 404 response rather than as an exception.
        assertEquals(404, HttpClientFactory.get(stub.getBaseUrl() + "/no/such/path").getStatusCode());
    }

    @Test
    void refusedConnectionIsRetriedThenRaised() {
        IHttpClient http = HttpClientFactory.create(1000, 1000, 2, 10L, 2.0, 50L);
        long start = System.nanoTime();
        // Port 1 on localhost is expected to refuse the connection.
        assertThrows(ApiConnectionException.class, () -> http.execute(new HttpRequest(HttpRequest.Method.GET, "http://localhost:1/cgi-bin/gettoken")));
        // The 30 ms floor equals 10 + 10 × 2.0, the sum of two waits built from this call's 10 and
        // 2.0 arguments, so it checks that pauses happened before the exception.
        assertTrue((System.nanoTime() - start) / 1_000_000 >= 30);
        http.close();
    }
}
