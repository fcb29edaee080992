/*
 * Runs a tag through its whole life on the stub: create, rename, add and remove a user and a
 * department, raw GET calls, and delete, ending with the error for deleting it twice.
 */
package cn.cyremex.maven.zwwx.service;

import cn.cyremex.maven.zwwx.StubTestBase;
import cn.cyremex.maven.zwwx.exception.TagException;
import cn.cyremex.maven.zwwx.model.dto.TagDto;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class TagServiceTest extends StubTestBase {

    @Test
    void createUpdateMembersListAndDelete() throws Exception {
        TagService tags = client.tag();
        int id = tags.createTag().tagname("北京").execute().getTagId();
        tags.updateTag().tagid(id).tagname("上海").execute();
        // Only the renamed tag is listed, so the stub holds no other tag at this point.
        assertEquals(List.of("上海"), tags.listTags().execute().getTaglist().stream().map(TagDto::getTagName).toList());

        // Users and department 2 go in with one call; the stub keeps users in the order added and
        // skips any already present.
        tags.addUsers().tagid(id).addUsers("userid", "lisi").addParty(2).execute();
        TagDto members = tags.getTagMembers().tagid(id).execute();
        assertEquals(List.of("userid", "lisi"), members.getUserList());
        assertEquals(List.of(2), members.getPartyList());
        // The stub matches department ids by their text, so party 2 is removed from the integer
        // list.
        tags.removeUsers().tagid(id).removeUser("lisi").removeParties(2).execute();
        members = tags.getTagMembers().tagid(id).execute();
        assertEquals(List.of("userid"), members.getUserList());
        assertEquals(List.of(), members.getPartyList());

        // The generic get builder reaches the same tag/list route and maps the answer onto TagDto;
        // the retrying form must end with errcode 0.
        assertEquals("上海", tags.get("tag/list").accept("application/json").execute(TagDto.class).getTaglist().get(0).getTagName());
        assertEquals(0, tags.get("tag/list").accept("application/json").executeWithRetry(TagDto.class).getErrcode());
        tags.deleteTag().tagid(id).execute();
        assertEquals(List.of(), tags.listTags().execute().getTaglist());
        // The stub's tag lookup fails with 40068 for an id it no longer holds, which the client
        // raises as TagException.
        TagException e = assertThrows(TagException.class, () -> tags.deleteTag().tagid(id).execute());
        assertEquals(40068, e.getErrorCode());
    }
}
