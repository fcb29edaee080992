/*
 * Checks the contact and callback services through the stub. Both services report the same
 * callback IP list, the contact service returns three department ids, and settings written with
 * setCallbackSettings are read back, while an empty url is answered with errcode 41010.
 */
package cn.cyremex.maven.service;

import cn.cyremex.maven.StubTestBase;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ContactAndCallbackServiceTest extends StubTestBase {

    @Test
    void callbackIpsDepartmentIdsAndCallbackSettings() throws Exception {
        assertEquals(List.of("127.0.0.1"), client.contact().getCallbackIp().get("ip_list"));
        assertEquals(List.of("127.0.0.1"), client.callback().getCallbackIp().get("ip_list"));
        assertEquals(3, ((List<?>) client.contact().getDepartmentIds().get("department_id")).size());

        client.callback().setCallbackSettings("https://example.com/callback", "tok", "aeskey");
        Map<String, Object> settings = client.callback().getCallbackSettings();
        assertEquals("https://example.com/callback", settings.get("url"));
        assertEquals("aeskey", settings.get("encodingaeskey"));
        // The answer is a plain map, so errcode is read as a Number and narrowed, whatever numeric
        // type the JSON parser chose.
        assertEquals(41010, ((Number) client.callback().setCallbackSettings("", "t", "k").get("errcode")).intValue());
    }
}
