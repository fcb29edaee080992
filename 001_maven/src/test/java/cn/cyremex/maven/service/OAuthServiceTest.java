/*
 * Tests the OAuth service. A sign-in code from the stub's authorize redirect yields the member and
 * a ticket for the details. An install code yields a corp token and a permanent code. Empty or
 * null arguments are refused before any request. Codes are taken from the stub's redirect through
 * redirectParameter.
 */
package cn.cyremex.maven.service;

import cn.cyremex.maven.StubTestBase;

import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class OAuthServiceTest extends StubTestBase {

    @Test
    void signInCodeGivesTheMemberOnce() throws Exception {
        OAuthService oauth = client.oauth();
        // The redirect_uri is URL-encoded so that it stays a single query parameter.
        String code = redirectParameter("/connect/oauth2/authorize?userid=lisi&redirect_uri=https%3A%2F%2Fapp.example.com%2Fcb&state=s1", "code");
        Map<String, Object> info = oauth.getUserInfo(code);
        assertEquals("lisi", info.get("userid"));
        Map<String, Object> detail = oauth.getUserDetail((String) info.get("user_ticket"));
        assertEquals("李四", detail.get("name"));
        // Reusing the same code gives 40029, so a code works only once.
        assertEquals(40029, oauth.getUserInfo(code).get("errcode"));
        assertEquals(40029, oauth.getUserDetail("bad-ticket").get("errcode"));
    }

    @Test
    void installCodeGivesCorpTokenAndPermanentCode() throws Exception {
        OAuthService oauth = client.oauth();
        String authCode = redirectParameter("/3rdapp/install?redirect_uri=https%3A%2F%2Fapp.example.com%2Finstall&state=s2", "auth_code");
        Map<String, Object> token = oauth.getCorpToken(authCode);
        assertNotNull(token.get("access_token"));
        Map<String, Object> permanent = oauth.getCorpTokenPermanent((String) token.get("permanent_code"));
        // The answer for the permanent code names the stub's own corp id.
        assertEquals(CORP_ID, ((Map<String, Object>) permanent.get("auth_corp_info")).get("corpid"));
        assertEquals(40029, oauth.getCorpToken("bad-code").get("errcode"));
        assertEquals(40029, oauth.getCorpTokenPermanent("bad-code").get("errcode"));
    }

    @Test
    void emptyArgumentsAreRefused() {
        OAuthService oauth = client.oauth();
        // Both empty and null arguments are refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> oauth.getUserInfo(""));
        assertThrows(IllegalArgumentException.class, () -> oauth.getUserDetail(null));
        assertThrows(IllegalArgumentException.class, () -> oauth.getCorpToken(""));
        assertThrows(IllegalArgumentException.class, () -> oauth.getCorpTokenPermanent(""));
    }
}
