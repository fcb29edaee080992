/*
 * Stand-in for the enterprise WeChat API server: the contact calls (departments, members, tags)
 * and the member sign-in stand-in page. State is kept in memory.
 */
package cn.cyremex.stub;

import cn.cyremex.stub.StubServer.ApiError;
import cn.cyremex.stub.StubServer.Call;
import cn.cyremex.stub.StubServer.Handler;
import cn.cyremex.stub.StubServer.Redirect;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

class ContactApi {

    private final StubServer server;
    final Map<Integer, ObjectNode> departments = new TreeMap<>();
    final Map<String, ObjectNode> members = new LinkedHashMap<>();
    private final Map<Integer, ObjectNode> tags = new TreeMap<>();
    private final Map<String, String> signInCodes = new HashMap<>();
    private final Map<String, String> userTickets = new HashMap<>();
    private final Map<LocalDate, Set<String>> activeMembers = new HashMap<>();

    ContactApi(StubServer server, JsonNode state) {
        this.server = server;
        ObjectNode root = StubServer.JSON.createObjectNode();
        root.put("id", 1);
        root.put("name", server.corpId);
        root.put("parentid", 0);
        root.put("order", 0);
        departments.put(1, root);
        for (JsonNode department : state.path("departments")) {
            departments.put(department.get("id").asInt(), ((ObjectNode) department).deepCopy());
        }
        for (JsonNode member : state.path("members")) {
            members.put(member.get("userid").asText(), ((ObjectNode) member).deepCopy());
        }
    }

    void register(Map<String, Handler> routes) {
        routes.put("department/create", this::createDepartment);
        routes.put("department/update", this::updateDepartment);
        routes.put("department/batchupdate", this::batchUpdateDepartments);
        routes.put("department/delete", this::deleteDepartment);
        routes.put("department/list", this::listDepartments);
        routes.put("department/get", this::getDepartment);
        routes.put("department/simplelist", call -> departmentIds(call.param("id")));
        routes.put("department/list_ids", call -> departmentIds(null));
        routes.put("user/create", this::createMember);
        routes.put("user/update", this::updateMember);
        routes.put("user/delete", call -> deleteMembers(List.of(call.required("userid", 41009))));
        routes.put("user/batchdelete", call -> deleteMembers(texts(call.body.path("useridlist"))));
        routes.put("user/get", call -> member(call.required("userid", 41009)).deepCopy());
        routes.put("user/simplelist", call -> listMembers(call, true));
        routes.put("user/list", call -> listMembers(call, false));
        routes.put("user/list_ids", this::listMemberIds);
        routes.put("user/invite", this::invite);
        routes.put("corp/get_join_qrcode", this::joinQrcode);
        routes.put("user/get_active_stat", this::activeStat);
        routes.put("user/getuserid", call -> findMember("mobile", call.required("mobile", 40035)));
        routes.put("user/get_userid_by_email", call -> findMember("email", call.required("email", 40035)));
        routes.put("user/get_avatar", this::avatar);
        routes.put("tag/create", this::createTag);
        routes.put("tag/update", this::updateTag);
        routes.put("tag/delete", call -> {
            tag(call.requiredInt("tagid", 41017));
            tags.remove(call.requiredInt("tagid", 41017));
            return StubServer.JSON.createObjectNode();
        });
        routes.put("tag/get", this::getTag);
        routes.put("tag/list", this::listTags);
        routes.put("tag/addtagusers", call -> changeTagMembers(call, true));
        routes.put("tag/deltagusers", call -> changeTagMembers(call, false));
        routes.put("connect/oauth2/authorize", this::authorize);
        routes.put("user/getuserinfo", this::getUserInfo);
        routes.put("user/getuserdetail", this::getUserDetail);
    }

    // ---------------------------------------------------------------- departments

    private ObjectNode department(int id) {
        ObjectNode department = departments.get(id);
        if (department == null) {
            throw new ApiError(60003, "department not found: " + id);
        }
        return department;
    }

    private Object createDepartment(Call call) {
        ObjectNode fields = (ObjectNode) call.body;
        String name = fields.path("name").asText("");
        if (name.isEmpty()) {
            throw new ApiError(60009, "department name is empty");
        }
        if (!fields.hasNonNull("parentid") || !departments.containsKey(fields.get("parentid").asInt())) {
            throw new ApiError(60004, "parent department not found");
        }
        int id = fields.hasNonNull("id") ? fields.get("id").asInt() : nextDepartmentId();
        if (departments.containsKey(id)) {
            throw new ApiError(60008, "department id exists: " + id);
        }
        ObjectNode department = fields.deepCopy();
        department.put("id", id);
        department.put("order", fields.path("order").asInt(0));
        departments.put(id, department);
        return department.deepCopy();
    }

    private int nextDepartmentId() {
        return ((TreeMap<Integer, ObjectNode>) departments).lastKey() + 1;
    }

    private Object updateDepartment(Call call) {
        checkDepartmentUpdate(call.body);
        department(call.body.get("id").asInt()).setAll(withoutNulls(call.body));
        return StubServer.JSON.createObjectNode();
    }

    private Object batchUpdateDepartments(Call call) {
        for (JsonNode fields : call.body.path("departments")) {
            checkDepartmentUpdate(fields);
        }
        for (JsonNode fields : call.body.path("departments")) {
            department(fields.get("id").asInt()).setAll(withoutNulls(fields));
        }
        return StubServer.JSON.createObjectNode();
    }

    private void checkDepartmentUpdate(JsonNode fields) {
        if (!fields.hasNonNull("id")) {
            throw new ApiError(60003, "department id missing");
        }
        department(fields.get("id").asInt());
        if (fields.hasNonNull("parentid") && !departments.containsKey(fields.get("parentid").asInt())) {
            throw new ApiError(60004, "parent department not found");
        }
        if (fields.has("name") && fields.path("name").asText("").isEmpty()) {
            throw new ApiError(60009, "department name is empty");
        }
    }

    private Object deleteDepartment(Call call) {
        int id = call.requiredInt("id", 40066);
        department(id);
        if (id == 1) {
            throw new ApiError(60007, "the root department cannot be deleted");
        }
        if (departments.values().stream().anyMatch(d -> d.path("parentid").asInt() == id)) {
            throw new ApiError(60006, "department has sub-departments");
        }
        if (members.values().stream().anyMatch(m -> ints(m.path("department")).contains(id))) {
            throw new ApiError(60005, "department has members");
        }
        departments.remove(id);
        return StubServer.JSON.createObjectNode();
    }

    /** The department and all below it; all departments when id is null. */
    private List<ObjectNode> subtree(String id) {
        if (id == null || id.isEmpty()) {
            return new ArrayList<>(departments.values());
        }
        Set<Integer> ids = new LinkedHashSet<>();
        ids.add(department(Integer.parseInt(id)).get("id").asInt());
        boolean grew = true;
        while (grew) {
            grew = false;
            for (ObjectNode department : departments.values()) {
                if (ids.contains(department.path("parentid").asInt())) {
                    grew |= ids.add(department.get("id").asInt());
                }
            }
        }
        List<ObjectNode> result = new ArrayList<>();
        ids.forEach(i -> result.add(departments.get(i)));
        return result;
    }

    private Object listDepartments(Call call) {
        ArrayNode list = StubServer.JSON.createArrayNode();
        subtree(call.param("id")).forEach(d -> list.add(d.deepCopy()));
        ObjectNode answer = StubServer.JSON.createObjectNode();
        answer.set("department", list);
        // The list goes out under both department and departments, whereas the real service
        // answers with department only.
        answer.set("departments", list.deepCopy());
        return answer;
    }

    private Object getDepartment(Call call) {
        ObjectNode department = department(call.requiredInt("id", 40066));
        ObjectNode answer = StubServer.JSON.createObjectNode();
        answer.putObject("department")
                .put("id", department.get("id").asInt())
                .put("name", department.path("name").asText())
                .put("parentid", department.path("parentid").asInt())
                .put("order", department.path("order").asInt());
        return answer;
    }

    private Object departmentIds(String id) {
        ObjectNode answer = StubServer.JSON.createObjectNode();
        ArrayNode list = answer.putArray("department_id");
        for (ObjectNode department : subtree(id)) {
            list.addObject()
                    .put("id", department.get("id").asInt())
                    .put("parentid", department.path("parentid").asInt())
                    .put("order", department.path("order").asInt());
        }
        return answer;
    }

    // ---------------------------------------------------------------- members

    ObjectNode member(String userid) {
        ObjectNode member = members.get(userid);
        if (member == null) {
            throw new ApiError(46004, "user not found: " + userid);
        }
        return member;
    }

    private Object createMember(Call call) {
        ObjectNode fields = withoutNulls(call.body);
        String userid = call.required("userid", 41009);
        if (members.containsKey(userid)) {
            throw new ApiError(60102, "userid exists: " + userid);
        }
        if (!fields.has("department")) {
            fields.putArray("department").add(1);
        }
        checkMemberFields(userid, fields);
        members.put(userid, fields);
        return StubServer.JSON.createObjectNode();
    }

    private Object updateMember(Call call) {
        String userid = call.required("userid", 41009);
        ObjectNode member = member(userid);
        ObjectNode fields = withoutNulls(call.body);
        checkMemberFields(userid, fields);
        member.setAll(fields);
        return StubServer.JSON.createObjectNode();
    }

    private void checkMemberFields(String userid, ObjectNode fields) {
        for (int id : ints(fields.path("department"))) {
            department(id);
        }
        for (String[] unique : new String[][] {{"mobile", "60104"}, {"email", "60106"}}) {
            String value = fields.path(unique[0]).asText("");
            if (!value.isEmpty() && members.values().stream().anyMatch(m ->
                    !m.path("userid").asText().equals(userid) && m.path(unique[0]).asText("").equals(value))) {
                throw new ApiError(Integer.parseInt(unique[1]), unique[0] + " exists: " + value);
            }
        }
    }

    private Object deleteMembers(List<String> userids) {
        userids.forEach(this::member);
        for (String userid : userids) {
            members.remove(userid);
            for (ObjectNode tag : tags.values()) {
                removeText((ArrayNode) tag.get("userlist"), userid);
            }
        }
        return StubServer.JSON.createObjectNode();
    }

    private List<ObjectNode> membersOf(Call call) {
        String id = call.required("department_id", 41019);
        Set<Integer> ids = new HashSet<>();
        if ("1".equals(call.param("fetch_child"))) {
            subtree(id).forEach(d -> ids.add(d.get("id").asInt()));
        } else {
            ids.add(department(Integer.parseInt(id)).get("id").asInt());
        }
        List<ObjectNode> result = new ArrayList<>();
        for (ObjectNode member : members.values()) {
            if (ints(member.path("department")).stream().anyMatch(ids::contains)) {
                result.add(member);
            }
        }
        return result;
    }

    private Object listMembers(Call call, boolean simple) {
        ObjectNode answer = StubServer.JSON.createObjectNode();
        ArrayNode list = answer.putArray("userlist");
        for (ObjectNode member : membersOf(call)) {
            if (simple) {
                ObjectNode entry = list.addObject();
                entry.put("userid", member.get("userid").asText());
                entry.put("name", member.path("name").asText());
                entry.set("department", member.path("department").deepCopy());
            } else {
                list.add(member.deepCopy());
            }
        }
        return answer;
    }

    private Object listMemberIds(Call call) {
        ObjectNode answer = StubServer.JSON.createObjectNode();
        ArrayNode list = answer.putArray("userid");
        membersOf(call).forEach(m -> list.add(m.get("userid").asText()));
        return answer;
    }

    private Object invite(Call call) {
        ObjectNode answer = StubServer.JSON.createObjectNode();
        ArrayNode invalid = answer.putArray("invaliduser");
        for (String userid : texts(call.body.path("user")).isEmpty()
                ? List.of(call.required("userid", 41009)) : texts(call.body.path("user"))) {
            if (!members.containsKey(userid)) {
                invalid.add(userid);
            }
        }
        return answer;
    }

    private Object joinQrcode(Call call) {
        int size = call.requiredInt("size_type", 40035);
        if (size < 1 || size > 4) {
            throw new ApiError(40035, "size_type must be 1 to 4");
        }
        ObjectNode answer = StubServer.JSON.createObjectNode();
        answer.put("join_qrcode", server.fileUrl("join_qrcode_" + size + ".png"));
        return answer;
    }

    private Object activeStat(Call call) {
        LocalDate date;
        try {
            date = LocalDate.parse(call.required("date", 40035));
        } catch (DateTimeParseException e) {
            throw new ApiError(40035, "invalid date");
        }
        ObjectNode answer = StubServer.JSON.createObjectNode();
        answer.put("active_cnt", activeMembers.getOrDefault(date, Set.of()).size());
        return answer;
    }

    private Object findMember(String field, String value) {
        for (ObjectNode member : members.values()) {
            if (value.equals(member.path(field).asText(null))) {
                ObjectNode answer = StubServer.JSON.createObjectNode();
                answer.put("userid", member.get("userid").asText());
                return answer;
            }
        }
        throw new ApiError(46004, "no member with that " + field);
    }

    private Object avatar(Call call) {
        ObjectNode member = member(call.required("userid", 41009));
        ObjectNode answer = StubServer.JSON.createObjectNode();
        answer.put("avatar", member.path("avatar").asText(server.fileUrl("avatar_" + member.get("userid").asText() + ".png")));
        return answer;
    }

    // ---------------------------------------------------------------- tags

    private ObjectNode tag(int id) {
        ObjectNode tag = tags.get(id);
        if (tag == null) {
            throw new ApiError(40068, "invalid tagid: " + id);
        }
        return tag;
    }

    private void checkTagName(String name, int tagid) {
        if (name.isEmpty() || tags.values().stream().anyMatch(t ->
                t.get("tagname").asText().equals(name) && t.get("tagid").asInt() != tagid)) {
            throw new ApiError(40071, "invalid or taken tag name: " + name);
        }
    }

    private Object createTag(Call call) {
        String name = call.body.path("tagname").asText("");
        int id = call.body.hasNonNull("tagid") ? call.body.get("tagid").asInt()
                : tags.isEmpty() ? 1 : ((TreeMap<Integer, ObjectNode>) tags).lastKey() + 1;
        checkTagName(name, id);
        if (tags.containsKey(id)) {
            throw new ApiError(40068, "tagid exists: " + id);
        }
        ObjectNode tag = StubServer.JSON.createObjectNode();
        tag.put("tagid", id);
        tag.put("tagname", name);
        tag.putArray("userlist");
        tag.putArray("partylist");
        tags.put(id, tag);
        ObjectNode answer = StubServer.JSON.createObjectNode();
        answer.put("tagid", id);
        return answer;
    }

    boolean hasTag(String id) {
        return id.matches("\\d+") && tags.containsKey(Integer.parseInt(id));
    }

    private Object updateTag(Call call) {
        int id = call.requiredInt("tagid", 41017);
        ObjectNode tag = tag(id);
        String name = call.body.path("tagname").asText("");
        checkTagName(name, id);
        tag.put("tagname", name);
        return StubServer.JSON.createObjectNode();
    }

    /**
     * userlist comes back here as plain userid strings, whereas the real service gives each tagged
     * user as an object with userid and name.
     */
    private Object getTag(Call call) {
        ObjectNode tag = tag(call.requiredInt("tagid", 41017));
        ObjectNode answer = tag.deepCopy();
        answer.remove("tagid");
        return answer;
    }

    private Object listTags(Call call) {
        ObjectNode answer = StubServer.JSON.createObjectNode();
        ArrayNode list = answer.putArray("taglist");
        for (ObjectNode tag : tags.values()) {
            list.addObject().put("tagid", tag.get("tagid").asInt()).put("tagname", tag.get("tagname").asText());
        }
        return answer;
    }

    private Object changeTagMembers(Call call, boolean add) {
        ObjectNode tag = tag(call.requiredInt("tagid", 41017));
        ObjectNode answer = StubServer.JSON.createObjectNode();
        ArrayNode invalidUsers = answer.putArray("invalidlist");
        ArrayNode invalidParties = answer.putArray("invalidparty");
        ArrayNode userlist = (ArrayNode) tag.get("userlist");
        ArrayNode partylist = (ArrayNode) tag.get("partylist");
        for (String userid : texts(call.body.path("userlist"))) {
            if (!members.containsKey(userid)) {
                invalidUsers.add(userid);
            } else if (add && !texts(userlist).contains(userid)) {
                userlist.add(userid);
            } else if (!add) {
                removeText(userlist, userid);
            }
        }
        for (int id : ints(call.body.path("partylist"))) {
            if (!departments.containsKey(id)) {
                invalidParties.add(id);
            } else if (add && !ints(partylist).contains(id)) {
                partylist.add(id);
            } else if (!add) {
                removeText(partylist, String.valueOf(id));
            }
        }
        return answer;
    }

    // ---------------------------------------------------------------- sign-in

    /** Stand-in for the sign-in page: redirects to redirect_uri with a one-time code for the member. */
    private Object authorize(Call call) {
        String userid = call.required("userid", 41009);
        member(userid);
        String code = UUID.randomUUID().toString().replace("-", "");
        signInCodes.put(code, userid);
        String redirect = call.required("redirect_uri", 41010);
        return new Redirect(redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                + "&state=" + java.net.URLEncoder.encode(call.query.getOrDefault("state", ""),
                java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * Codes are single-use here, as on the real service, but neither codes nor user tickets ever
     * expire in this stub. On the real service, an unused code times out after a few minutes and a
     * user ticket after expires_in seconds.
     */
    private Object getUserInfo(Call call) {
        String userid = signInCodes.remove(call.required("code", 40029));
        if (userid == null) {
            throw new ApiError(40029, "invalid code");
        }
        activeMembers.computeIfAbsent(LocalDate.now(), d -> new HashSet<>()).add(userid);
        String ticket = UUID.randomUUID().toString().replace("-", "");
        userTickets.put(ticket, userid);
        ObjectNode answer = StubServer.JSON.createObjectNode();
        answer.put("userid", userid);
        answer.put("user_ticket", ticket);
        answer.put("expires_in", 1800);
        return answer;
    }

    private Object getUserDetail(Call call) {
        String userid = userTickets.get(call.required("user_ticket", 40029));
        if (userid == null) {
            throw new ApiError(40029, "invalid user_ticket");
        }
        return member(userid).deepCopy();
    }

    // ---------------------------------------------------------------- helpers

    private static ObjectNode withoutNulls(JsonNode fields) {
        ObjectNode copy = StubServer.JSON.createObjectNode();
        fields.fields().forEachRemaining(e -> {
            if (!e.getValue().isNull()) {
                copy.set(e.getKey(), e.getValue().deepCopy());
            }
        });
        return copy;
    }

    static List<String> texts(JsonNode array) {
        List<String> result = new ArrayList<>();
        if (array.isTextual()) {
            for (String part : array.asText().split("\\|")) {
                if (!part.isEmpty()) {
                    result.add(part);
                }
            }
        }
        array.forEach(n -> result.add(n.asText()));
        return result;
    }

    private static List<Integer> ints(JsonNode array) {
        List<Integer> result = new ArrayList<>();
        texts(array).forEach(t -> result.add(Integer.parseInt(t.trim())));
        return result;
    }

    private static void removeText(ArrayNode array, String value) {
        for (int i = array.size() - 1; i >= 0; i--) {
            if (array.get(i).asText().equals(value)) {
                array.remove(i);
            }
        }
    }
}
