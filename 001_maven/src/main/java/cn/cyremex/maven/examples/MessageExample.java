/*
 * Demonstrates the client's messaging calls in sequence: it builds one client from a corp id,
 * secret and agent id, sends a text message, uploads a local image if the file exists, then sends
 * a Markdown message and a text card. Each step catches its own ApiException, so a failed call
 * prints its error and the next step still runs. The finally block closes the client on every
 * path, including when the outer catch fires.
 */
package cn.cyremex.maven.examples;

import cn.cyremex.maven.QYWXClient;
import cn.cyremex.maven.exception.ApiException;
import cn.cyremex.maven.model.message.MessageResponse;

import java.io.File;

public class MessageExample {

    public static void main(String[] args) {
        // 创建客户端
        QYWXClient client = QYWXClient.builder()
                .corpId("your-corp-id")
                .corpSecret("your-corp-secret")
                .agentId(1000001)
                .build();

        // The outer catch only sees what the inner handlers let through, such as runtime
        // exceptions, since every step catches its own ApiException.
        try {
            // 1. 发送文本消息
            System.out.println("发送文本消息:");
            try {
                // "@all" is passed as the recipient here and in the two later sends.
                MessageResponse response = client.message().sendText("@all", "这是一条测试消息");
                System.out.println("发送成功，消息ID: " + response.getMsgid());
            } catch (ApiException e) {
                System.out.println("发送文本消息失败: " + e.getMessage());
            }

            // 2. 上传图片并发送图片消息
            System.out.println("\n上传图片并发送图片消息:");
            try {
                // A relative path is resolved against the working directory; if the file is
                // absent, the step only prints a notice and no upload is tried.
                File imageFile = new File("path/to/image.jpg");
                if (imageFile.exists()) {
                    // 注意：这里只是上传图片，但不发送图片消息
                    // 这里只是演示API调用
                    try {
                        // The upload result is discarded, so a successful upload prints nothing.
                        client.media().uploadTemporary("image", imageFile);
                    } catch (ApiException e) {
                        System.out.println("上传图片失败: " + e.getMessage());
                    }
                } else {
                    System.out.println("图片文件不存在");
                }
            } catch (Exception e) {
                // Catches anything else from the file check or upload, such as a SecurityException
                // from exists(), so the Markdown step still runs.
                System.out.println("处理图片失败: " + e.getMessage());
            }

            // 3. 发送Markdown消息
            System.out.println("\n发送 Markdown 消息:");
            try {
                String markdown = "# 这是一条 Markdown 消息\n" +
                        "> 引用文本\n" +
                        "- 列表项 1\n" +
                        "- 列表项 2\n\n" +
                        "**粗体文本**\n" +
                        "*斜体文本*\n" +
                        "[链接文本](https://example.com)";
                MessageResponse response = client.message().sendMarkdown("@all", markdown);
                System.out.println("发送成功，消息ID: " + response.getMsgid());
            } catch (ApiException e) {
                System.out.println("发送 Markdown 消息失败: " + e.getMessage());
            }

            // 4. 发送文本卡片消息
            System.out.println("\n发送文本卡片消息:");
            try {
                MessageResponse response = client.message().sendTextCard(
                        "@all",
                        "会议通知",
                        "明天下午 2 点在会议室开会，请准时参加。",
                        "https://example.com",
                        "详情");
                System.out.println("发送成功，消息ID: " + response.getMsgid());
            } catch (ApiException e) {
                System.out.println("发送文本卡片消息失败: " + e.getMessage());
            }

        } catch (Exception e) {
            System.out.println("API 调用失败: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // 关闭客户端
            client.close();
        }
    }
}
