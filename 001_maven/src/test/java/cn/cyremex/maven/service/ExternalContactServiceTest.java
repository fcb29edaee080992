/*
 * Exercises the external contact service against the stub. It lists contacts per member, reads one
 * contact with its follow info, updates a remark and reads it back, pages a batch read with a
 * cursor, and reads corp tag groups either whole or filtered by tag id. The tests expect the stub
 * to hold two customers followed by "userid" and none followed by "lisi".
 */
package cn.cyremex.maven.service;

import cn.cyremex.maven.StubTestBase;
import cn.cyremex.maven.model.ExternalContact;
import cn.cyremex.maven.model.ExternalContactRemark;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class ExternalContactServiceTest extends StubTestBase {

    @Test
    void listGetAndRemarkContacts() throws Exception {
        ExternalContactService contacts = client.externalContact();
        assertEquals(List.of("wm_customer_1", "wm_customer_2"), contacts.getExternalContactList("userid").getExternal_userid());
        // A member with no customers yields an empty list, not null.
        assertEquals(List.of(), contacts.getExternalContactList("lisi").getExternal_userid());
        ExternalContact contact = contacts.getExternalContact("wm_customer_1");
        assertEquals("王五", contact.getName());
        assertEquals("王总", contact.getFollow_info().getRemark());

        ExternalContactRemark remark = new ExternalContactRemark();
        remark.setUserid("userid");
        remark.setExternal_userid("wm_customer_2");
        remark.setRemark("赵经理");
        remark.setDescription("老客户");
        remark.setRemark_mobiles(List.of("13900000001", "13900000002"));
        assertEquals(0, contacts.updateExternalContactRemark(remark).getErrcode());
        ExternalContact.FollowInfo follow = contacts.getExternalContact("wm_customer_2").getFollow_info();
        assertEquals("赵经理", follow.getRemark());
        assertEquals("老客户", follow.getDescription());
        // The mobiles go out as a list but come back in the follow info as one comma-joined
        // string, so the two models hold them with different types.
        assertEquals("13900000001,13900000002", follow.getRemark_mobiles());

        // An unknown external id raises no exception; the answer simply has no name.
        assertNull(contacts.getExternalContact("wm_nobody").getName());
    }

    @Test
    @SuppressWarnings("unchecked")
    void batchGetPagesByCursorAndLimit() throws Exception {
        ExternalContactService contacts = client.externalContact();
        // A null cursor asks for the first page, and a limit of 1 splits the two customers across
        // two calls; the cursor from the first answer is fed into the second.
        Map<String, Object> first = contacts.batchGetExternalContact(new String[] {"userid"}, null, 1);
        List<Map<String, Object>> page = (List<Map<String, Object>>) first.get("external_contact_list");
        assertEquals(1, page.size());
        assertEquals("wm_customer_1", page.get(0).get("external_userid"));

        Map<String, Object> second = contacts.batchGetExternalContact(new String[] {"userid"}, (String) first.get("next_cursor"), 1);
        page = (List<Map<String, Object>>) second.get("external_contact_list");
        assertEquals("wm_customer_2", page.get(0).get("external_userid"));
        // An empty next_cursor, not a missing key, marks the last page here.
        assertEquals("", second.get("next_cursor"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void corpTagsAllOrByTagIds() throws Exception {
        ExternalContactService contacts = client.externalContact();
        List<Map<String, Object>> all = (List<Map<String, Object>>) contacts.getCorpTags().get("tag_group");
        assertEquals(List.of("etg_level", "etg_source"), all.stream().map(g -> g.get("group_id")).toList());
        // Filtering by tag id et_web returns only the group that holds that tag.
        List<Map<String, Object>> some = (List<Map<String, Object>>) contacts.getCorpTags(new String[] {"et_web"}).get("tag_group");
        assertEquals(List.of("etg_source"), some.stream().map(g -> g.get("group_id")).toList());
    }
}
