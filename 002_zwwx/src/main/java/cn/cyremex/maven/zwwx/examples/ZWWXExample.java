/*
 * Shows the fluent SDK call style, where each service method returns a request builder that is
 * filled in and then run with execute. The example lists departments, creates a member, reads that
 * member back and sends it a text message, stopping at the first ApiException. The finally block
 * closes the client on every path. The credentials are literal example values to replace.
 */
package cn.cyremex.maven.zwwx.examples;

import cn.cyremex.maven.zwwx.ZWWXClient;
import cn.cyremex.maven.zwwx.exception.ApiException;
import cn.cyremex.maven.zwwx.model.dto.DepartmentDto;
import cn.cyremex.maven.zwwx.model.dto.MemberDto;
import cn.cyremex.maven.zwwx.model.dto.MessageDto;

import java.util.List;

/**
 * ZWWX SDK 示例：列出部门，创建并读取成员，发送文本消息。
 * The client is built without baseUrl, so the zwwx.api.base-url setting decides where it goes.
 */
public class ZWWXExample {

    public static void main(String[] args) {
        // 创建客户端
        ZWWXClient client = ZWWXClient.builder()
                .corpId("your-corp-id")
                .corpSecret("your-corp-secret")
                .agentId(1000001)
                .build();

        try {
            // 1. 获取部门列表
            System.out.println("获取部门列表:");
            DepartmentDto departments = client.department().getDepartmentList().execute();
            for (DepartmentDto dept : departments.getDepartments()) {
                System.out.println(dept.getId() + ": " + dept.getName());
            }

            // 2. 创建成员
            System.out.println("\n创建成员:");
            // The create call's return value is discarded; success is printed only because no
            // ApiException was thrown.
            client.member().createMember()
                    .userid("wangwu")
                    .name("王五")
                    .mobile("13800000003")
                    .department(List.of(1))
                    .execute();
            System.out.println("创建成员成功: wangwu");

            // 3. 获取成员详情
            System.out.println("\n获取成员详情:");
            MemberDto member = client.member().getMember().userid("wangwu").execute();
            System.out.println(member.getUserid() + ": " + member.getName());

            // 4. 发送文本消息
            System.out.println("\n发送文本消息:");
            // The message goes to wangwu, the member created above.
            MessageDto message = client.message().text().toUser("wangwu").content("这是一条测试消息").execute();
            System.out.println("发送成功，消息ID: " + message.getMsgid());
        } catch (ApiException e) {
            // Only ApiException is caught, so any other exception propagates once finally has
            // closed the client.
            System.out.println("API 调用失败: " + e.getMessage());
        } finally {
            // 关闭客户端
            client.close();
        }
    }
}
