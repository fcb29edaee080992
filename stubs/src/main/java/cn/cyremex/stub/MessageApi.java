/*
 * Stand-in for the enterprise WeChat API server: application messages, group chats and media.
 * Each accepted message is printed as one line, so a run can be read.
 */
package cn.cyremex.stub;

import cn.cyremex.stub.StubServer.ApiError;
import cn.cyremex.stub.StubServer.Call;
import cn.cyremex.stub.StubServer.Handler;
import cn.cyremex.stub.StubServer.RawFile;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class MessageApi {

    private static final Set<String> MEDIA_TYPES = Set.of("image", "voice", "video", "file");
    /** For each message type, the part that must carry content, and the key it is read from. */
    private static final Map<String, String> CONTENT_KEYS = Map.of(
            "text", "content", "markdown", "content", "image", "media_id", "voice", "media_id",
            "video", "media_id", "file", "media_id", "textcard", "title", "news", "articles");

    private final StubServer server;
    private final Map<String, byte[]> media = new HashMap<>();
    private final Map<String, RawFile> files = new HashMap<>();
    private final Map<String, ObjectNode> chats = new HashMap<>();

    MessageApi(StubServer server) {
        this.server = server;
    }

    void register(Map<String, Handler> routes) {
        routes.put("message/send", this::send);
        routes.put("appchat/create", this::createChat);
        routes.put("appchat/update", this::updateChat);
        routes.put("appchat/get", call -> chat(call.required("chatid", 86003)).deepCopy());
        routes.put("appchat/send", this::sendToChat);
        routes.put("media/upload", call -> upload(call, "media"));
        routes.put("material/add_material", call -> upload(call, "material"));
        routes.put("media/uploadimg", this::uploadImage);
        routes.put("media/get", this::download);
        routes.put("material/get", this::download);
    }

    RawFile servedFile(String name) {
        return files.get(name);
    }

    // ---------------------------------------------------------------- messages

    /** Checks the message type and its content part; returns the content, as printed. */
    private String content(JsonNode message) {
        String type = message.path("msgtype").asText("");
        String key = CONTENT_KEYS.get(type);
        if (key == null) {
            throw new ApiError(40008, "invalid message type: " + type);
        }
        JsonNode part = message.path(type);
        JsonNode value = type.equals("news") ? part.path("articles") : part.path(key);
        if (value.isArray() ? value.isEmpty() : !value.isValueNode() || value.asText().isEmpty()) {
            throw new ApiError(44004, "empty content");
        }
        if (key.equals("media_id") && !media.containsKey(value.asText())) {
            throw new ApiError(40007, "invalid media_id: " + value.asText());
        }
        return value.isArray() ? value.toString() : value.asText();
    }

    private Object send(Call call) {
        int agentid = call.requiredInt("agentid", 41011);
        server.corp.agent(agentid);
        String content = content(call.body);
        String touser = call.body.path("touser").asText("");
        String toparty = call.body.path("toparty").asText("");
        String totag = call.body.path("totag").asText("");
        if (touser.isEmpty() && toparty.isEmpty() && totag.isEmpty()) {
            throw new ApiError(40035, "no recipient");
        }
        Set<String> invalidUsers = new LinkedHashSet<>();
        Set<String> invalidParties = new LinkedHashSet<>();
        Set<String> invalidTags = new LinkedHashSet<>();
        Set<String> recipients = new LinkedHashSet<>();
        for (String userid : split(touser)) {
            if (userid.equals("@all")) {
                recipients.addAll(server.contacts.members.keySet());
            } else if (server.contacts.members.containsKey(userid)) {
                recipients.add(userid);
            } else {
                invalidUsers.add(userid);
            }
        }
        for (String party : split(toparty)) {
            if (!party.matches("\\d+") || !server.contacts.departments.containsKey(Integer.parseInt(party))) {
                invalidParties.add(party);
            }
        }
        for (String tag : split(totag)) {
            if (!server.contacts.hasTag(tag)) {
                invalidTags.add(tag);
            }
        }
        // Nothing is delivered; where the real service would push the message, this stub only
        // prints it and answers with a fresh msgid.
        System.out.println("[stub] message to touser=" + touser + " toparty=" + toparty + " totag=" + totag
                + " (" + recipients.size() + " member(s)) agentid=" + agentid
                + " type=" + call.body.path("msgtype").asText() + " content=" + content);
        ObjectNode answer = StubServer.JSON.createObjectNode();
        answer.put("invaliduser", String.join("|", invalidUsers));
        answer.put("invalidparty", String.join("|", invalidParties));
        answer.put("invalidtag", String.join("|", invalidTags));
        answer.put("msgid", UUID.randomUUID().toString().replace("-", ""));
        return answer;
    }

    private static List<String> split(String list) {
        List<String> result = new ArrayList<>();
        for (String part : list.split("\\|")) {
            if (!part.isEmpty()) {
                result.add(part);
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- chats

    private ObjectNode chat(String chatid) {
        ObjectNode chat = chats.get(chatid);
        if (chat == null) {
            throw new ApiError(86003, "chatid not found: " + chatid);
        }
        return chat;
    }

    private void checkChatMembers(List<String> userlist) {
        // Only the lower bound is checked; the real service also limits how many members a chat
        // may have.
        if (userlist.size() < 2) {
            throw new ApiError(86220, "a chat needs at least two members");
        }
        for (String userid : userlist) {
            if (!server.contacts.members.containsKey(userid)) {
                throw new ApiError(86220, "unknown chat member: " + userid);
            }
        }
    }

    private Object createChat(Call call) {
        List<String> userlist = ContactApi.texts(call.body.path("userlist"));
        checkChatMembers(userlist);
        String chatid = call.body.path("chatid").asText("");
        if (chatid.isEmpty()) {
            chatid = "chat" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        }
        if (chats.containsKey(chatid)) {
            throw new ApiError(86220, "chatid exists: " + chatid);
        }
        ObjectNode chat = StubServer.JSON.createObjectNode();
        chat.put("chatid", chatid);
        chat.put("name", call.body.path("name").asText(""));
        chat.put("owner", call.body.path("owner").asText(userlist.get(0)));
        ArrayNode members = chat.putArray("userlist");
        userlist.forEach(members::add);
        chat.put("create_time", System.currentTimeMillis() / 1000);
        chats.put(chatid, chat);
        return chat.deepCopy();
    }

    private Object updateChat(Call call) {
        ObjectNode chat = chat(call.required("chatid", 86003));
        if (call.body.has("userlist")) {
            List<String> userlist = ContactApi.texts(call.body.path("userlist"));
            checkChatMembers(userlist);
            ArrayNode members = chat.putArray("userlist");
            userlist.forEach(members::add);
        }
        for (String field : new String[] {"name", "owner"}) {
            if (call.body.hasNonNull(field)) {
                chat.put(field, call.body.get(field).asText());
            }
        }
        return StubServer.JSON.createObjectNode();
    }

    private Object sendToChat(Call call) {
        String chatid = call.required("chatid", 86003);
        chat(chatid);
        String content = content(call.body);
        System.out.println("[stub] chat message to chatid=" + chatid + " type="
                + call.body.path("msgtype").asText() + " content=" + content);
        return StubServer.JSON.createObjectNode();
    }

    // ---------------------------------------------------------------- media

    private byte[] uploadedBytes(Call call) {
        if (call.media == null || call.media.bytes().length == 0) {
            throw new ApiError(44001, "empty media file");
        }
        return call.media.bytes();
    }

    private Object upload(Call call, String prefix) {
        String type = call.param("type");
        if (type == null || !MEDIA_TYPES.contains(type)) {
            throw new ApiError(40004, "invalid media type: " + type);
        }
        byte[] bytes = uploadedBytes(call);
        String mediaId = prefix + "_" + type + "_" + UUID.randomUUID().toString().replace("-", "");
        // Uploads never expire here, unlike temporary media on the real service, which lasts three
        // days.
        media.put(mediaId, bytes);
        ObjectNode answer = StubServer.JSON.createObjectNode();
        answer.put("type", type);
        answer.put("media_id", mediaId);
        if (prefix.equals("media")) {
            String createdAt = String.valueOf(System.currentTimeMillis() / 1000);
            answer.put("created_at", createdAt);
        }
        return answer;
    }

    private Object uploadImage(Call call) {
        byte[] bytes = uploadedBytes(call);
        String name = UUID.randomUUID().toString().replace("-", "") + "_" + call.media.filename();
        String lower = name.toLowerCase();
        // The image stays in this stub's memory and is served through fileUrl, instead of being
        // hosted by the real service.
        files.put(name, new RawFile(bytes, lower.endsWith(".png") ? "image/png" : "image/jpeg"));
        ObjectNode answer = StubServer.JSON.createObjectNode();
        answer.put("url", server.fileUrl(name));
        return answer;
    }

    private Object download(Call call) {
        String mediaId = call.required("media_id", 41006);
        byte[] bytes = media.get(mediaId);
        if (bytes == null) {
            throw new ApiError(40007, "invalid media_id: " + mediaId);
        }
        // The handler returns Base64 text, whereas the real media/get sends the file's raw bytes.
        return new TextNode(java.util.Base64.getEncoder().encodeToString(bytes));
    }
}
