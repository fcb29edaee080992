/*
 * Runs the example program's main method against a stub server and checks its printed output for
 * the departments, the created member and the sent message. Standard output is redirected into a
 * buffer for the run and restored afterwards.
 */
package cn.cyremex.maven.zwwx;

import cn.cyremex.maven.zwwx.examples.ZWWXExample;
import cn.cyremex.maven.zwwx.service.TokenService;
import cn.cyremex.stub.StubServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * zwwx-test.properties (chosen by zwwx.environment=test) points zwwx.api.base-url at port 18932.
 */
class ExampleTest {
    private StubServer stub;

    @BeforeEach
    void startStub() throws Exception {
        // TokenService keeps its caches in static fields, so tokens from an earlier stub are
        // cleared before this one starts.
        TokenService.clearAllCaches();
        stub = new StubServer(18932, StubTestBase.CORP_ID, StubTestBase.CORP_SECRET, StubTestBase.AGENT_ID,
                StubTestBase.STATE).start();
    }

    @AfterEach
    void stopStub() {
        stub.stop();
    }

    @Test
    void zwwxExampleRunsAgainstTheStubNamedInTheSettings() {
        // The client is built without baseUrl, so it must take the test environment's URL from the
        // settings.
        assertEquals("http://localhost:18932/cgi-bin/",
                ZWWXClient.builder().corpId(StubTestBase.CORP_ID).corpSecret(StubTestBase.CORP_SECRET).build().getBaseUrl());
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The buffer is decoded as UTF-8 to match the stream, so the Chinese text compares
        // correctly, and finally restores System.out even if main throws.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            ZWWXExample.main(new String[0]);
        } finally {
            System.setOut(original);
        }
        String printed = out.toString(StandardCharsets.UTF_8);
        assertTrue(printed.contains("2: 研发部\n3: 测试组"), printed);
        assertTrue(printed.contains("创建成员成功: wangwu"), printed);
        assertTrue(printed.contains("wangwu: 王五"), printed);
        // The message id must be 32 lowercase hex characters, and (?s) lets .* span newlines.
        assertTrue(printed.matches("(?s).*发送成功，消息ID: [0-9a-f]{32}.*"), printed);
    }
}
