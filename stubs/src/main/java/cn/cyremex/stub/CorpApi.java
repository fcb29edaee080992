/*
 * Stand-in for the enterprise WeChat API server: tickets, callback settings, external contacts,
 * the app install stand-in page with its service calls, and agents.
 */
package cn.cyremex.stub;

import cn.cyremex.stub.StubServer.ApiError;
import cn.cyremex.stub.StubServer.Call;
import cn.cyremex.stub.StubServer.Handler;
import cn.cyremex.stub.StubServer.Redirect;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

class CorpApi {

    private final StubServer server;
    private final Map<Integer, ObjectNode> agents = new TreeMap<>();
    private final Map<String, ObjectNode> contacts = new LinkedHashMap<>();
    private final ArrayNode tagGroups;
    private final ObjectNode callback = StubServer.JSON.createObjectNode();
    private final Map<String, String> authCodes = new HashMap<>();
    private final Set<String> permanentCodes = new HashSet<>();

    CorpApi(StubServer server, JsonNode state) {
        this.server = server;
        ObjectNode agent = StubServer.JSON.createObjectNode();
        agent.put("agentid", server.agentId);
        agent.put("name", "Agent " + server.agentId);
        agent.put("description", "");
        agent.put("close", 0);
        agents.put(server.agentId, agent);
        for (JsonNode node : state.path("agents")) {
            agents.put(node.get("agentid").asInt(), ((ObjectNode) node).deepCopy());
        }
        for (JsonNode node : state.path("external_contacts")) {
            contacts.put(node.get("external_userid").asText(), ((ObjectNode) node).deepCopy());
        }
        tagGroups = state.path("corp_tag_groups").isArray()
                ? (ArrayNode) state.get("corp_tag_groups").deepCopy() : StubServer.JSON.createArrayNode();
        callback.put("url", "");
        callback.put("token", "");
        callback.put("encodingaeskey", "");
    }

    void register(Map<String, Handler> routes) {
        routes.put("get_jsapi_ticket", call -> ticket());
        routes.put("ticket/get", this::agentTicket);
        routes.put("callback/get_callback", call -> callback.deepCopy());
        routes.put("callback/set_callback", this::setCallback);
        routes.put("getcallbackip", this::callbackIp);
        routes.put("externalcontact/list", this::listContacts);
        // The stored contact node is returned as it stands, not wrapped in the external_contact
        // and follow_user fields that the real service's answer carries.
        routes.put("externalcontact/get", call -> contact(call.required("external_userid", 40035)).deepCopy());
        routes.put("externalcontact/batch/get_by_user", this::batchContacts);
        routes.put("externalcontact/remark", this::remark);
        routes.put("externalcontact/get_corp_tag_list", this::corpTags);
        routes.put("3rdapp/install", this::install);
        routes.put("service/get_corp_token", this::corpToken);
        routes.put("service/get_permanent_code", this::permanentCode);
        routes.put("agent/get", call -> agent(call.requiredInt("agentid", 41011)).deepCopy());
        routes.put("agent/set", this::setAgent);
        routes.put("agent/list", this::listAgents);
    }

    // ---------------------------------------------------------------- tickets, callback

    private static String randomId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private ObjectNode ticket() {
        ObjectNode answer = StubServer.JSON.createObjectNode();
        answer.put("ticket", randomId());
        answer.put("expires_in", StubServer.TOKEN_LIFETIME_SECONDS);
        return answer;
    }

    private Object agentTicket(Call call) {
        if (!"agent_config".equals(call.param("type"))) {
            throw new ApiError(40035, "type must be agent_config");
        }
        if (call.param("agentid") != null) {
            agent(call.requiredInt("agentid", 41011));
        }
        return ticket();
    }

    private Object setCallback(Call call) {
        String url = call.body.path("url").asText("");
        if (url.isEmpty()) {
            throw new ApiError(41010, "url missing");
        }
        callback.put("url", url);
        callback.put("token", call.body.path("token").asText(""));
        callback.put("encodingaeskey", call.body.path("encodingaeskey").asText(""));
        return callback.deepCopy();
    }

    private Object callbackIp(Call call) {
        ObjectNode answer = StubServer.JSON.createObjectNode();
        // The list holds only this stub's own host, not the addresses the real service sends its
        // callbacks from.
        answer.putArray("ip_list").add(server.getHost());
        return answer;
    }

    // ---------------------------------------------------------------- external contacts

    private ObjectNode contact(String externalUserid) {
        ObjectNode contact = contacts.get(externalUserid);
        if (contact == null) {
            throw new ApiError(40035, "invalid external_userid: " + externalUserid);
        }
        return contact;
    }

    private List<ObjectNode> followedBy(String userid) {
        server.contacts.member(userid);
        List<ObjectNode> result = new ArrayList<>();
        for (ObjectNode contact : contacts.values()) {
            if (userid.equals(contact.path("follow_info").path("userid").asText())) {
                result.add(contact);
            }
        }
        return result;
    }

    private Object listContacts(Call call) {
        ObjectNode answer = StubServer.JSON.createObjectNode();
        ArrayNode ids = answer.putArray("external_userid");
        followedBy(call.required("userid", 41009)).forEach(c -> ids.add(c.get("external_userid").asText()));
        return answer;
    }

    private Object batchContacts(Call call) {
        List<ObjectNode> all = new ArrayList<>();
        for (String userid : ContactApi.texts(call.body.path("userid_list"))) {
            all.addAll(followedBy(userid));
        }
        int from = call.body.path("cursor").asText("").isEmpty() ? 0 : Integer.parseInt(call.body.get("cursor").asText());
        int limit = call.body.path("limit").asInt(0) > 0 ? call.body.get("limit").asInt() : 50;
        int to = Math.min(all.size(), from + limit);
        ObjectNode answer = StubServer.JSON.createObjectNode();
        ArrayNode list = answer.putArray("external_contact_list");
        for (ObjectNode contact : all.subList(Math.min(from, to), to)) {
            list.add(contact.deepCopy());
        }
        answer.put("next_cursor", to < all.size() ? String.valueOf(to) : "");
        return answer;
    }

    private Object remark(Call call) {
        String userid = call.required("userid", 41009);
        ObjectNode contact = contact(call.required("external_userid", 40035));
        if (!followedBy(userid).contains(contact)) {
            throw new ApiError(40035, userid + " does not follow " + contact.get("external_userid").asText());
        }
        ObjectNode follow = (ObjectNode) contact.get("follow_info");
        for (String field : new String[] {"remark", "description"}) {
            if (call.body.hasNonNull(field)) {
                follow.put(field, call.body.get(field).asText());
            }
        }
        if (call.body.hasNonNull("remark_company")) {
            follow.put("remark_corp_name", call.body.get("remark_company").asText());
        }
        if (call.body.has("remark_mobiles")) {
            follow.put("remark_mobiles", String.join(",", ContactApi.texts(call.body.get("remark_mobiles"))));
        }
        return StubServer.JSON.createObjectNode();
    }

    private Object corpTags(Call call) {
        // Only tag_id filters here, and a matching group is copied whole with all its tags; the
        // real call also takes group_id, which this stub ignores.
        List<String> wanted = ContactApi.texts(call.body.path("tag_id"));
        ObjectNode answer = StubServer.JSON.createObjectNode();
        ArrayNode groups = answer.putArray("tag_group");
        for (JsonNode group : tagGroups) {
            boolean holds = wanted.isEmpty();
            for (JsonNode tag : group.path("tag")) {
                holds |= wanted.contains(tag.path("id").asText());
            }
            if (holds) {
                groups.add(group.deepCopy());
            }
        }
        return answer;
    }

    // ---------------------------------------------------------------- app install

    /** Stand-in for the app install page: redirects to redirect_uri with a one-time auth_code. */
    private Object install(Call call) {
        // The real install page waits for an administrator to authorize the app, but here the
        // redirect comes at once, and the auth_code stays valid until it is used.
        String redirect = call.required("redirect_uri", 41010);
        String code = randomId();
        authCodes.put(code, randomId());
        return new Redirect(redirect + (redirect.contains("?") ? "&" : "?") + "auth_code=" + code
                + "&state=" + URLEncoder.encode(call.query.getOrDefault("state", ""), StandardCharsets.UTF_8));
    }

    private Object corpToken(Call call) {
        // Here the auth_code is traded for the permanent code and a token; the real service takes
        // the auth_code in get_permanent_code and a permanent code in get_corp_token.
        String permanent = authCodes.remove(call.required("auth_code", 41008));
        if (permanent == null) {
            throw new ApiError(40029, "invalid auth_code");
        }
        permanentCodes.add(permanent);
        ObjectNode answer = StubServer.JSON.createObjectNode();
        answer.put("access_token", server.issueToken());
        answer.put("expires_in", StubServer.TOKEN_LIFETIME_SECONDS);
        answer.put("permanent_code", permanent);
        return answer;
    }

    private Object permanentCode(Call call) {
        String permanent = call.required("permanent_code", 40029);
        if (!permanentCodes.contains(permanent)) {
            throw new ApiError(40029, "invalid permanent_code");
        }
        ObjectNode answer = StubServer.JSON.createObjectNode();
        answer.put("permanent_code", permanent);
        answer.putObject("auth_corp_info").put("corpid", server.corpId);
        return answer;
    }

    // ---------------------------------------------------------------- agents

    ObjectNode agent(int agentid) {
        ObjectNode agent = agents.get(agentid);
        if (agent == null) {
            throw new ApiError(40056, "invalid agentid: " + agentid);
        }
        return agent;
    }

    private Object setAgent(Call call) {
        ObjectNode agent = agent(call.requiredInt("agentid", 41011));
        // Every non-null body field is copied onto the agent, agentid and unknown keys included,
        // whereas the real call accepts only its defined settings.
        call.body.fields().forEachRemaining(e -> {
            if (!e.getValue().isNull()) {
                agent.set(e.getKey(), e.getValue().deepCopy());
            }
        });
        return StubServer.JSON.createObjectNode();
    }

    private Object listAgents(Call call) {
        ObjectNode answer = StubServer.JSON.createObjectNode();
        ArrayNode list = answer.putArray("agentlist");
        for (ObjectNode agent : agents.values()) {
            ObjectNode entry = list.addObject();
            entry.put("agentid", agent.get("agentid").asInt());
            entry.put("name", agent.path("name").asText());
            entry.put("square_logo_url", agent.path("square_logo_url").asText(""));
        }
        return answer;
    }
}
