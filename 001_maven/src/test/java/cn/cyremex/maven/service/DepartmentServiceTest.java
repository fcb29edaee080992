/*
 * Takes one department through its whole life against the stub: create under parent 2, rename,
 * read the detail, list all and by parent, list sub-department ids, then delete. The list checks
 * expect the stub to start with departments 1, 2 and 3, with 3 under 2, so listing from 2 gives 2,
 * 3 and the new id.
 */
package cn.cyremex.maven.service;

import cn.cyremex.maven.StubTestBase;
import cn.cyremex.maven.model.Department;
import cn.cyremex.maven.model.SubDepartmentIdListResponse;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class DepartmentServiceTest extends StubTestBase {

    @Test
    void createUpdateListAndDeleteDepartments() throws Exception {
        DepartmentService departments = client.department();
        Department department = new Department();
        department.setName("市场部");
        department.setParentid(2);
        Department created = departments.createDepartment(department);
        assertEquals("市场部", created.getName());

        created.setName("市场一部");
        // The update is sent with the object the create call returned, so it already carries the
        // new id.
        departments.updateDepartment(created);
        Department detail = departments.getDepartmentDetail(created.getId());
        assertEquals("市场一部", detail.getName());
        assertEquals(2, detail.getParentid());

        assertEquals(List.of(1, 2, 3, created.getId()), ids(departments.getDepartmentList().getDepartment()));
        assertEquals(List.of(2, 3, created.getId()), ids(departments.getDepartmentList(2).getDepartment()));
        SubDepartmentIdListResponse sub = departments.getSubDepartmentIdList(2);
        assertEquals(List.of(2, 3, created.getId()),
                sub.getDepartment_id().stream().map(SubDepartmentIdListResponse.DepartmentId::getId).collect(Collectors.toList()));

        departments.deleteDepartment(created.getId());
        assertFalse(ids(departments.getDepartmentList().getDepartment()).contains(created.getId()));
    }

    /**
     * Maps departments to their ids in list order, so the assertions above also check the order in
     * which the stub returns them.
     */
    private static List<Integer> ids(List<Department> departments) {
        return departments.stream().map(Department::getId).collect(Collectors.toList());
    }
}
