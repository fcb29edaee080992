/*
 * Walks one department through create, rename, batch rename and delete on the stub, checking the
 * listed names after each step.
 */
package cn.cyremex.maven.zwwx.service;

import cn.cyremex.maven.zwwx.StubTestBase;
import cn.cyremex.maven.zwwx.exception.ApiException;
import cn.cyremex.maven.zwwx.model.dto.DepartmentDto;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class DepartmentServiceTest extends StubTestBase {

    /**
     * Names come in the stub's order: ascending id for the whole tree when parentId is null,
     * otherwise the start department followed by its descendants.
     */
    private List<String> names(Integer parentId) throws ApiException {
        return client.department().getDepartmentList().parentId(parentId).execute().getDepartments().stream()
                .map(DepartmentDto::getName).toList();
    }

    @Test
    void createUpdateBatchUpdateListAndDelete() throws Exception {
        DepartmentService departments = client.department();
        // Parent 1 is the root the stub creates and names after the corp id, hence the first
        // expected name.
        int id = departments.createDepartment().name("市场部").parentId(1).order(3).execute().getId();
        departments.updateDepartment().id(id).name("市场一部").execute();
        assertEquals(List.of("your-corp-id", "研发部", "测试组", "市场一部"), names(null));

        departments.batchUpdateDepartments()
                .addDepartment(DepartmentDto.builder().id(id).name("销售部").build())
                .addDepartment(DepartmentDto.builder().id(3).name("质量组").build())
                .execute();
        // Department 3 sits under 2 while the new one sits under the root, so only 研发部 and the
        // renamed 测试组 fall in department 2's subtree.
        assertEquals(List.of("研发部", "质量组"), names(2));

        departments.deleteDepartment().id(id).execute();
        assertEquals(List.of("your-corp-id", "研发部", "质量组"), names(null));
        // Department 2 still has department 3 beneath it, and the stub checks for sub-departments
        // before members, so the error is 60006.
        ApiException e = assertThrows(ApiException.class, () -> departments.deleteDepartment().id(2).execute());
        assertEquals(60006, e.getErrorCode());
    }
}
