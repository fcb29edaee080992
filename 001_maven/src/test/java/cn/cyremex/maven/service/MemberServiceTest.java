/*
 * Tests the member service against the stub. It covers creating, updating, reading, listing by
 * department with and without recursion, and deleting members. It also covers reading a page
 * cursor from a raw JSON reply, invitations, join QR codes, daily active counts, lookups by mobile
 * or email, and the errcodes returned for bad input. Errors arrive as codes in the answer, not as
 * exceptions. The list checks expect the stub to start with "userid" in department 2 and "lisi" in
 * department 3.
 */
package cn.cyremex.maven.service;

import cn.cyremex.maven.StubTestBase;
import cn.cyremex.maven.config.JacksonConfig;
import cn.cyremex.maven.model.Member;
import cn.cyremex.maven.model.MemberCollection;
import cn.cyremex.maven.model.MemberIdListResponse;
import cn.cyremex.maven.model.QYWXResponse;

import org.junit.jupiter.api.Test;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MemberServiceTest extends StubTestBase {

    @Test
    void createUpdateReadListAndDeleteMembers() throws Exception {
        MemberService members = client.member();
        assertEquals(0, members.createMember(member("wangwu", "王五", 3, "13800000003")).getErrcode());
        assertEquals(0, members.createMember(member("zhaoliu", "赵六", 2, "13800000004")).getErrcode());
        // The update carries only userid and position. The read below shows name and department
        // kept, so unset fields leave the stored values alone.
        Member update = new Member();
        update.setUserid("wangwu");
        update.setPosition("组长");
        assertEquals(0, members.updateMember(update).getErrcode());

        Member read = members.getMember("wangwu");
        assertEquals("王五", read.getName());
        assertEquals("组长", read.getPosition());
        assertEquals(List.of(3), read.getDepartment());

        assertEquals(List.of("userid", "zhaoliu"), userids(members.getDepartmentMemberList(2)));
        // Recursive listing from 2 also takes in department 3, which adds lisi and wangwu after
        // the direct members.
        assertEquals(List.of("userid", "lisi", "wangwu", "zhaoliu"), userids(members.getDepartmentMemberListRecursive(2)));
        assertEquals("13800000004", members.getDepartmentMemberDetailList(2).getUserlist().get(1).getMobile());
        assertEquals(4, members.getDepartmentMemberDetailListRecursive(2).getUserlist().size());
        assertEquals(List.of("lisi", "wangwu"), members.getMemberIdList(3).getUserid());

        assertEquals(0, members.deleteMember("wangwu").getErrcode());
        assertEquals(0, members.batchDeleteMember(new String[] {"zhaoliu", "lisi"}).getErrcode());
        assertEquals(List.of("userid"), userids(members.getDepartmentMemberListRecursive(1)));
    }

    @Test
    void memberIdListReplyKeepsItsPagingCursor() throws Exception {
        // Parsed directly with the shared mapper, with no stub call, to check that the model keeps
        // next_cursor.
        MemberIdListResponse page = JacksonConfig.getInstance().readValue(
                "{\"errcode\":0,\"errmsg\":\"ok\",\"userid\":[\"lisi\"],\"next_cursor\":\"Xr6nAGhQt\"}", MemberIdListResponse.class);
        assertEquals("Xr6nAGhQt", page.getNext_cursor());
    }

    @Test
    void inviteQrcodeActiveStatAndLookups() throws Exception {
        MemberService members = client.member();
        assertEquals(0, ((Number) members.inviteMember("lisi").get("errcode")).intValue());
        assertTrue(((String) members.getJoinQrcode(2).get("join_qrcode")).startsWith("http://"));

        // The active count is read for today's date on both sides of the OAuth sign-in, so that
        // sign-in is what raises it from 0 to 1.
        String today = LocalDate.now().toString();
        assertEquals(0, ((Number) members.getActiveStat(today).get("active_cnt")).intValue());
        client.oauth().getUserInfo(redirectParameter("/connect/oauth2/authorize?userid=lisi&redirect_uri=http://localhost/cb", "code"));
        assertEquals(1, ((Number) members.getActiveStat(today).get("active_cnt")).intValue());

        assertEquals("lisi", members.getMemberByMobile("13800000002").get("userid"));
        assertEquals("userid", members.getMemberByEmail("zhangsan@example.com").get("userid"));
    }

    @Test
    void apiErrorsComeBackInTheAnswer() throws Exception {
        MemberService members = client.member();
        // Reusing lisi's userid gives 60102, reusing lisi's mobile 13800000002 gives 60104, and
        // the unknown department 99 gives 60003.
        QYWXResponse taken = members.createMember(member("lisi", "李四", 1, "13900000000"));
        assertEquals(60102, taken.getErrcode());
        assertEquals(60104, members.createMember(member("new", "新人", 1, "13800000002")).getErrcode());
        assertEquals(60003, members.createMember(member("new", "新人", 99, "13900000000")).getErrcode());
        assertEquals(46004, members.deleteMember("nobody").getErrcode());
        assertEquals(46004, ((Number) members.getMemberByEmail("nobody@example.com").get("errcode")).intValue());
        assertEquals(40035, ((Number) members.getJoinQrcode(5).get("errcode")).intValue());
        // Department 5 and a date with month 13 both give 40035.
        assertEquals(40035, ((Number) members.getActiveStat("2026-13-40").get("errcode")).intValue());
    }

    /**
     * Package-visible builder for a member in one department; the error test reuses it with
     * clashing ids and mobiles.
     */
    static Member member(String userid, String name, int department, String mobile) {
        Member member = new Member();
        member.setUserid(userid);
        member.setName(name);
        member.setDepartment(List.of(department));
        member.setMobile(mobile);
        return member;
    }

    private static List<String> userids(MemberCollection collection) {
        return collection.getUserlist().stream().map(Member::getUserid).collect(Collectors.toList());
    }
}
