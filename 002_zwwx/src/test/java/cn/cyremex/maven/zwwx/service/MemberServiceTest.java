/*
 * Creates, updates, lists and removes members on the stub, then checks the error codes for a
 * missing member and a taken mobile number.
 */
package cn.cyremex.maven.zwwx.service;

import cn.cyremex.maven.zwwx.StubTestBase;
import cn.cyremex.maven.zwwx.exception.ApiException;
import cn.cyremex.maven.zwwx.model.dto.MemberDto;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class MemberServiceTest extends StubTestBase {

    /**
     * Userids in the order the stub stores members, which is the order they were created.
     */
    private List<String> ids(MemberDto list) {
        return list.getUserlist().stream().map(MemberDto::getUserid).toList();
    }

    @Test
    void createUpdateGetListAndRemoveMembers() throws Exception {
        MemberService members = client.member();
        members.createMember().userid("wangwu").name("王五").mobile("13800000003").department(List.of(3)).position("实习").execute();
        members.createMember().userid("zhaoliu").name("赵六").email("zhaoliu@example.com").department(List.of(1)).execute();
        // Only a new name is sent; the stub merges just the non-null fields given, so the position
        // set at creation survives.
        members.updateMember().userid("wangwu").name("王五五").execute();
        MemberDto wangwu = members.getMember().userid("wangwu").execute();
        assertEquals("王五五", wangwu.getName());
        assertEquals("实习", wangwu.getPosition());

        assertEquals(List.of("userid"), ids(members.getDepartmentMembers().departmentId(2).execute()));
        // With fetch_child, department 3 is included too, adding lisi and then wangwu after the
        // seeded userid, in creation order.
        assertEquals(List.of("userid", "lisi", "wangwu"), ids(members.getDepartmentMembers().departmentId(2).fetchChild(true).execute()));
        MemberDto details = members.getDepartmentMemberDetail().departmentId(3).execute();
        // lisi was stored before wangwu and is listed first for department 3, so wangwu is at
        // index 1.
        assertEquals("13800000003", details.getUserlist().get(1).getMobile());

        members.deleteMember().userid("zhaoliu").execute();
        members.batchRemoveMember().addUserId("wangwu").addUserIds(List.of("lisi")).execute();
        // After the removals only the seeded member userid remains anywhere under the root.
        assertEquals(List.of("userid"), ids(members.getDepartmentMemberDetail().departmentId(1).fetchChild(true).execute()));
        ApiException gone = assertThrows(ApiException.class, () -> members.getMember().userid("wangwu").execute());
        assertEquals(46004, gone.getErrorCode());
        ApiException taken = assertThrows(ApiException.class,
                () -> members.createMember().userid("x").name("x").mobile("13800000001").department(List.of(1)).execute());
        assertEquals(60104, taken.getErrorCode());
    }
}
