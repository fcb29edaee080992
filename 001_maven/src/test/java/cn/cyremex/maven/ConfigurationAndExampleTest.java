/*
 * Runs the client and both example programs against a stub on the fixed port named by the test
 * properties file, checking printed output.
 */
package cn.cyremex.maven;

import cn.cyremex.maven.examples.MessageExample;
import cn.cyremex.maven.examples.QYWXExample;
import cn.cyremex.stub.StubServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * qywx-test.properties (chosen by qywx.environment=test) points the base URL at port 18931.
 */
class ConfigurationAndExampleTest {
    private static final String BASE = "http://localhost:18931/cgi-bin";
    private StubServer stub;

    @BeforeEach
    void startStub() throws Exception {
        // The static call empties every client's cached token, so each test fetches one from the
        // new stub.
        QYWXClient.clearAllAccessTokenCache();
        // Fixed rather than 0 because the client and examples read the base URL from the
        // properties file.
        stub = new StubServer(18931, StubTestBase.CORP_ID, StubTestBase.CORP_SECRET, StubTestBase.AGENT_ID,
                StubTestBase.STATE).start();
    }

    @AfterEach
    void stopStub() {
        stub.stop();
    }

    @Test
    void baseUrlFromPropertiesFileReachesTheClient() throws Exception {
        // No apiBase call, so BASE can only reach the client through configuration.
        QYWXClient client = QYWXClient.builder().corpId(StubTestBase.CORP_ID).corpSecret(StubTestBase.CORP_SECRET).build();
        assertEquals(BASE, client.getApiBase());
        assertEquals("张三", client.member().getMember("userid").getName());
    }

    @Test
    void qywxExampleRunsAgainstTheStub() throws Exception {
        String printed = StubTestBase.printedBy(() -> QYWXExample.main(new String[0]));
        assertTrue(printed.contains("2: 研发部"), printed);
        assertTrue(printed.contains("userid: 张三"), printed);
        assertTrue(printed.contains("创建部门成功: 4: 测试部门"), printed);
        assertTrue(printed.contains("删除部门成功"), printed);
    }

    @Test
    void messageExampleSendsAndUploadsAgainstTheStub() throws Exception {
        // The file is created at the relative path MessageExample uses, under the working
        // directory.
        Path image = Path.of("path/to/image.jpg");
        Files.createDirectories(image.getParent());
        Files.write(image, new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2});
        String printed;
        try {
            printed = StubTestBase.printedBy(() -> MessageExample.main(new String[0]));
        } finally {
            // Innermost first, as a directory is removable only when empty: the file, path/to,
            // then path.
            Files.delete(image);
            Files.delete(image.getParent());
            Files.delete(image.getParent().getParent());
        }
        // Three IDs give four pieces, so 4 - 1 = 3; split drops a trailing empty piece, so this
        // holds only while text follows the last ID.
        assertEquals(3, printed.split("发送成功，消息ID: [0-9a-f]{32}").length - 1, printed);
        assertTrue(printed.contains("Result: Media(type=image, media_id=media_image_"), printed);
        assertFalse(printed.contains("失败"), printed);
    }
}
