/*
 * Tests the tag service against the stub. One test creates, renames, reads, lists and deletes a
 * tag. The other adds users and departments to a tag, separately and together, then removes them
 * and checks what remains. The first test expects the new tag to get id 1 and the tag list to be
 * empty once it is deleted.
 */
package cn.cyremex.maven.service;

import cn.cyremex.maven.StubTestBase;
import cn.cyremex.maven.model.Tag;
import cn.cyremex.maven.model.TagMemberResponse;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TagServiceTest extends StubTestBase {

    @Test
    void createUpdateGetListAndDeleteTags() throws Exception {
        TagService tags = client.tag();
        Tag tag = new Tag();
        tag.setTagname("北京");
        Tag created = tags.createTag(tag);
        assertEquals(1, created.getTagid());

        created.setTagname("上海");
        tags.updateTag(created);
        Tag read = tags.getTag(created.getTagid());
        assertEquals("上海", read.getTagname());
        assertEquals(created.getTagid(), read.getTagid());
        assertEquals(List.of("上海"), tags.getTagList().getTaglist().stream().map(Tag::getTagname).toList());

        tags.deleteTag(created.getTagid());
        assertEquals(List.of(), tags.getTagList().getTaglist());
    }

    @Test
    void addAndRemoveTagUsersAndParties() throws Exception {
        TagService tags = client.tag();
        Tag tag = new Tag();
        tag.setTagname("项目组");
        int id = tags.createTag(tag).getTagid();

        assertEquals(0, tags.addTagUsers(id, new String[] {"userid"}).getErrcode());
        assertEquals(0, tags.addTagParties(id, new Integer[] {2}).getErrcode());
        // The unknown user ghost and department 99 are reported back, while the valid ones, lisi
        // and 3, are still added.
        TagMemberResponse added = tags.addTagMembers(id, new String[] {"lisi", "ghost"}, new Integer[] {3, 99});
        assertEquals(List.of("ghost"), added.getInvalidlist());
        assertEquals(List.of(99), added.getInvalidparty());
        TagMemberResponse members = tags.getTagMembers(id);
        assertEquals(List.of("userid", "lisi"), members.getUserlist());
        assertEquals(List.of(2, 3), members.getPartylist());

        tags.delTagUsers(id, new String[] {"userid"});
        tags.delTagParties(id, new Integer[] {2});
        // A null department array sends no departments, so only users are removed, and ghost is
        // reported again.
        TagMemberResponse removed = tags.removeTagMembers(id, new String[] {"lisi", "ghost"}, null);
        assertEquals(List.of("ghost"), removed.getInvalidlist());
        members = tags.getTagMembers(id);
        assertEquals(List.of(), members.getUserlist());
        // Department 3 stays because delTagParties removed only 2 and removeTagMembers was given
        // no departments.
        assertEquals(List.of(3), members.getPartylist());
    }
}
