/*
 * Exercises AgentService against the stub: reading and updating an agent, the default agent named
 * in the stub's properties, agent tickets and the page signatures built from them. The signature
 * checks rebuild the SHA-1 digest locally with the same query-string layout and compare it to the
 * value the service returned. A change in field order, separator or hex case would therefore fail
 * here.
 */
package cn.cyremex.maven.zwwx.service;

import cn.cyremex.maven.zwwx.StubTestBase;
import cn.cyremex.maven.zwwx.model.dto.AgentDto;

import org.junit.jupiter.api.Test;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Map;
import java.util.Properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

class AgentServiceTest extends StubTestBase {

    /**
     * Lower-case hex SHA-1 of the UTF-8 bytes, the form the service's signatures are compared
     * against.
     */
    private static String sha1(String text) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void getUpdateAndListAgents() throws Exception {
        AgentService agents = client.agent();
        assertEquals(AGENT_ID, agents.getAgent(AGENT_ID).getAgentid());
        AgentDto change = new AgentDto();
        change.setAgentid(AGENT_ID);
        change.setName("审批");
        change.setDescription("审批应用");
        assertEquals(0, agents.updateAgent(change).getErrcode());
        // getDefaultAgent must return the agent just updated, which ties the default to AGENT_ID.
        AgentDto read = agents.getDefaultAgent();
        assertEquals("审批", read.getName());
        assertEquals("审批应用", read.getDescription());
        // The list is read after the update, so its first entry must show the new name as well.
        assertEquals("审批", agents.getAgentList().getAgentList().get(0).getName());
    }

    @Test
    void stubSettingsNameTheStubsAgentAsDefault() throws Exception {
        Properties stubSettings = new Properties();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("zwwx-stub.properties")) {
            stubSettings.load(in);
        }
        // The default agent id comes from zwwx-stub.properties on the test classpath; a missing
        // key makes parseInt throw NumberFormatException.
        int agentId = Integer.parseInt(stubSettings.getProperty("zwwx.api.agentid"));
        assertEquals(AGENT_ID, client.agent().getAgent(agentId).getAgentid());
    }

    @Test
    void agentTicketsAndSignatures() throws Exception {
        AgentService agents = client.agent();
        // All four ticket accessors, by id and by default, must agree on one ticket.
        String ticket = agents.getAgentTicket(AGENT_ID);
        assertEquals(ticket, agents.getAgentTicketResponse(AGENT_ID).getTicket());
        assertEquals(ticket, agents.getDefaultAgentTicket());
        assertEquals(ticket, agents.getDefaultAgentTicketResponse().getTicket());

        String url = "https://app.example.com/page?x=1";
        Map<String, String> signed = agents.generateAgentSignature(url, AGENT_ID);
        assertEquals(sha1("jsapi_ticket=" + ticket + "&noncestr=" + signed.get("noncestr") + "&timestamp="
                + signed.get("timestamp") + "&url=" + url), signed.get("signature"));
        assertEquals(CORP_ID, signed.get("corpid"));
        assertEquals(String.valueOf(AGENT_ID), signed.get("agentid"));
        assertEquals(url, signed.get("url"));

        Map<String, String> again = agents.generateDefaultAgentSignature(url);
        // A second signature for the same URL must carry a fresh nonce, yet still verify against
        // the same ticket.
        assertNotEquals(signed.get("noncestr"), again.get("noncestr"));
        assertEquals(sha1("jsapi_ticket=" + ticket + "&noncestr=" + again.get("noncestr") + "&timestamp="
                + again.get("timestamp") + "&url=" + url), again.get("signature"));
    }
}
