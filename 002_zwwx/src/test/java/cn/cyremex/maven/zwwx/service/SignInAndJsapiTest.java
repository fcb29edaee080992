/*
 * Covers member sign-in by one-time code, and the JSAPI ticket with the page signature built from
 * it.
 */
package cn.cyremex.maven.zwwx.service;

import cn.cyremex.maven.zwwx.StubTestBase;
import cn.cyremex.maven.zwwx.exception.ApiException;
import cn.cyremex.maven.zwwx.model.dto.OauthUserInfoResponse;

import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class SignInAndJsapiTest extends StubTestBase {

    @Test
    void signInCodeGivesTheMemberOnce() throws Exception {
        // The stub's authorize route looks up lisi, stores a new code for that member and answers
        // with a redirect to redirect_uri carrying code and state; the code is read back from that
        // redirect.
        String code = redirectParameter("/connect/oauth2/authorize?userid=lisi&redirect_uri=https%3A%2F%2Fapp.example.com%2Fcb&state=s", "code");
        OauthUserInfoResponse info = client.oauth().getUserInfoByCode(code);
        assertEquals("lisi", info.getUserid());
        assertNotNull(info.getUserTicket());
        // The stub removes a code when it is exchanged, so using it a second time fails with
        // 40029.
        ApiException used = assertThrows(ApiException.class, () -> client.oauth().getUserInfoByCode(code));
        assertEquals(40029, used.getErrorCode());
        // An empty code is refused with IllegalArgumentException rather than with an ApiException.
        assertThrows(IllegalArgumentException.class, () -> client.oauth().getUserInfoByCode(""));
    }

    @Test
    void jsapiTicketAndSignature() throws Exception {
        JSAPIService jsapi = client.jsapi();
        String ticket = jsapi.getJsapiTicket();
        assertEquals(ticket, jsapi.getJsapiTicketResponse().getTicket());
        String url = "https://app.example.com/index.html";
        Map<String, String> signed = jsapi.generateSignature(url);
        // Expected value: lower-case hex SHA-1 over jsapi_ticket, noncestr, timestamp and url
        // joined with & in that order.
        String expected = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(("jsapi_ticket=" + ticket
                + "&noncestr=" + signed.get("noncestr") + "&timestamp=" + signed.get("timestamp") + "&url=" + url)
                .getBytes(StandardCharsets.UTF_8)));
        assertEquals(expected, signed.get("signature"));
        // This signature returns the corp id under appId, whereas the agent signature uses the key
        // corpid.
        assertEquals(CORP_ID, signed.get("appId"));
    }
}
