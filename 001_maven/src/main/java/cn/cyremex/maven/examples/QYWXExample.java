/*
 * Walks through department, member and tag calls on one client: it lists departments, lists
 * members of department 1, fetches one member, lists tags, then creates a child department under
 * department 1 and deletes it again. Steps 2 to 5 catch their own ApiException, but the department
 * listing does not. A failure there jumps to the outer catch and skips every later step. The
 * client is closed in finally on every path.
 */
package cn.cyremex.maven.examples;

import cn.cyremex.maven.QYWXClient;
import cn.cyremex.maven.exception.ApiException;
import cn.cyremex.maven.model.Department;
import cn.cyremex.maven.model.DepartmentCollection;
import cn.cyremex.maven.model.Member;

public class QYWXExample {

    public static void main(String[] args) {
        // 创建客户端
        QYWXClient client = QYWXClient.builder()
                .corpId("your-corp-id")
                .corpSecret("your-corp-secret")
                .agentId(1000001)
                .build();

        try {
            // 1. 获取部门列表
            System.out.println("获取部门列表:");
            // No inner handler here: an ApiException from this call ends the whole walkthrough at
            // the outer catch.
            DepartmentCollection departments = client.department().getDepartmentList();
            for (Department dept : departments.getDepartment()) {
                System.out.println(dept.getId() + ": " + dept.getName());
            }

            // 2. 获取成员列表
            System.out.println("\n获取成员列表:");
            try {
                // The returned list is discarded; only a failure produces output.
                client.member().getDepartmentMemberList(1);
            } catch (ApiException e) {
                System.out.println("获取成员列表失败: " + e.getMessage());
            }

            // 3. 获取成员详情
            System.out.println("\n获取成员详情:");
            try {
                // The literal "userid" is sent as the member id as written.
                Member member = client.member().getMember("userid");
                System.out.println(member.getUserid() + ": " + member.getName());
            } catch (ApiException e) {
                System.out.println("获取成员详情失败: " + e.getMessage());
            }

            // 4. 获取标签列表
            System.out.println("\n获取标签列表:");
            try {
                client.tag().getTagList();
            } catch (ApiException e) {
                System.out.println("获取标签列表失败: " + e.getMessage());
            }

            // 5. 创建部门
            System.out.println("\n创建部门:");
            Department department = new Department();
            department.setName("测试部门");
            // Parent 1 is the same department whose members are listed in step 2.
            department.setParentid(1);
            try {
                // The local object was given no id, so the later delete relies on the id in the
                // department returned here.
                Department createdDepartment = client.department().createDepartment(department);
                System.out.println("创建部门成功: " + createdDepartment.getId() + ": "
                        + createdDepartment.getName());

                // 6. 删除部门
                System.out.println("\n删除部门:");
                // Deletion shares the try with creation, so it runs only if creation succeeded,
                // and either failure prints the same message.
                client.department().deleteDepartment(createdDepartment.getId());
                System.out.println("删除部门成功");
            } catch (ApiException e) {
                System.out.println("操作部门失败: " + e.getMessage());
            }

        } catch (ApiException e) {
            System.out.println("API 调用失败: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // 关闭客户端
            client.close();
        }
    }
}
