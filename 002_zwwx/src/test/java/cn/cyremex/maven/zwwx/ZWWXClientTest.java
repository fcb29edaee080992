/*
 * Exercises ZWWXClient against the stub server that StubTestBase starts fresh for each test. The
 * tests cover token and ticket caching and refresh, the read timeout, error mapping, encoding of
 * the secret, masking of the token in the log, every generic request form, recovery after the stub
 * ends tokens, and uploads that round-trip through a download.
 */
package cn.cyremex.maven.zwwx;

import cn.cyremex.maven.zwwx.exception.ApiException;
import cn.cyremex.maven.zwwx.http.HttpRequest;
import cn.cyremex.maven.zwwx.model.ZWWXResponse;
import cn.cyremex.maven.zwwx.model.dto.DepartmentDto;
import cn.cyremex.maven.zwwx.model.dto.MediaUploadResponseDto;
import cn.cyremex.maven.zwwx.model.dto.MemberDto;
import cn.cyremex.maven.zwwx.model.dto.TagDto;
import cn.cyremex.stub.StubServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ZWWXClientTest extends StubTestBase {
    @TempDir
    Path dir;

    @Test
    void tokensAndTicketsAreCachedAndRefreshed() throws Exception {
        // The token is cached: the second call and getAccessTokenResponse return the same value
        // until refreshAccessToken forces a different one.
        String token = client.getAccessToken();
        assertEquals(token, client.getAccessToken());
        assertEquals(token, client.getAccessTokenResponse().getAccessToken());
        client.refreshAccessToken();
        assertNotEquals(token, client.getAccessToken());

        String jsapi = client.getJsapiTicket();
        assertEquals(jsapi, client.getJsapiTicketResponse().getTicket());
        client.refreshJsapiTicket();
        assertNotEquals(jsapi, client.getJsapiTicket());

        // Agent tickets are cached per agent id, and clearing that entry, refreshing it, and
        // clearing all entries must each produce a ticket not seen before.
        String agentTicket = client.getAgentTicket(AGENT_ID);
        assertEquals(agentTicket, client.getAgentTicketResponse(AGENT_ID).getTicket());
        client.clearAgentTicketCache(AGENT_ID);
        String fresh = client.getAgentTicket(AGENT_ID);
        assertNotEquals(agentTicket, fresh);
        client.refreshAgentTicket(AGENT_ID);
        String refreshed = client.getAgentTicket(AGENT_ID);
        assertNotEquals(fresh, refreshed);
        // clearAllAgentTicketCache is static and so is called on the class, not on the client
        // instance.
        ZWWXClient.clearAllAgentTicketCache();
        assertNotEquals(refreshed, client.getAgentTicket(AGENT_ID));
        assertNotEquals(token, client.getAccessToken());

        // The stub knows only AGENT_ID, so agent 42 must fail with error code 40056.
        ApiException unknownAgent = assertThrows(ApiException.class, () -> client.getAgentTicket(42));
        assertEquals(40056, unknownAgent.getErrorCode());
    }

    @Test
    void builderReadTimeoutReachesTheDefaultHttpClient() throws Exception {
        // The server socket accepts the connection but never answers, so only the client's read
        // timeout can end the call.
        try (ServerSocket silent = new ServerSocket(0)) {
            ZWWXClient slow = ZWWXClient.builder().baseUrl("http://localhost:" + silent.getLocalPort() + "/cgi-bin/")
                    .corpId(CORP_ID).corpSecret(CORP_SECRET).readTimeout(300).build();
            // The call runs on a separate daemon thread so this thread is free to accept the
            // connection, and a hang there can't keep the JVM alive.
            Thread caller = new Thread(() -> assertThrows(ApiException.class, slow::getAccessToken));
            caller.setDaemon(true);
            caller.start();
            try (Socket connection = silent.accept()) {
                // A 10-second guard keeps the read loop from blocking forever if the client
                // doesn't time out.
                connection.setSoTimeout(10_000);
                long start = System.nanoTime();
                // read returns -1 once the client closes its end of the connection.
                while (connection.getInputStream().read() != -1) {
                    // the client closes the connection when its read timeout ends
                }
                // Dividing the nanoseconds by 1_000_000 gives milliseconds, and with
                // readTimeout(300) the close must come in under 2000 ms.
                assertTrue((System.nanoTime() - start) / 1_000_000 < 2_000);
            }
        }
    }

    @Test
    void wrongSecretRaisesTheFactoryException() throws Exception {
        // A valid token is fetched first, yet the client with the same corp id and another secret
        // must still fail rather than return it.
        client.getAccessToken();
        ZWWXClient wrong = ZWWXClient.builder().baseUrl(stub.getBaseUrl() + "/").corpId(CORP_ID).corpSecret("wrong").build();
        ApiException e = assertThrows(ApiException.class, wrong::getAccessToken);
        // The exact class is checked, so 40001 must map to the base ApiException and not a
        // subclass.
        assertEquals(ApiException.class, e.getClass());
        assertEquals(40001, e.getErrorCode());
    }

    @Test
    void secretWithReservedCharactersIsSentEncoded() throws Exception {
        // The space, ampersand, equals sign, plus sign and non-ASCII letter would each change the
        // query if sent raw, so a token is returned only if the secret arrives intact.
        String secret = "se cret&x=1+ä";
        // A separate stub is started because the shared one was created with CORP_SECRET.
        StubServer other = new StubServer(0, CORP_ID, secret, AGENT_ID, STATE).start();
        try {
            ZWWXClient encoded = ZWWXClient.builder().baseUrl(other.getBaseUrl() + "/").corpId(CORP_ID).corpSecret(secret).build();
            assertFalse(encoded.getAccessToken().isEmpty());
        } finally {
            other.stop();
        }
    }

    @Test
    void infoLogMasksTheAccessToken() throws Exception {
        // The real token is fetched before stderr is redirected, so the check can confirm that its
        // value is absent from what the next call logs.
        String token = client.getAccessToken();
        PrintStream original = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            client.get("department/list", DepartmentDto.class);
        } finally {
            System.setErr(original);
        }
        String text = log.toString(StandardCharsets.UTF_8);
        assertTrue(text.contains("access_token=******") && !text.contains(token), text);
    }

    @Test
    void genericCallsInEveryForm() throws Exception {
        // The stub starts with three departments, so the new one gets id 4.
        DepartmentDto created = client.post("department/create", Map.of("name", "市场部", "parentid", 1), DepartmentDto.class);
        assertEquals(4, created.getId());
        client.put("department/update", Map.of("id", 4, "name", "市场二部"), ZWWXResponse.class);
        assertEquals("市场二部", client.get("department/list?id=4", DepartmentDto.class).getDepartments().get(0).getName());
        // Query parameters are passed in three ways: inline in the endpoint, as a Map, or through
        // queryParam.
        assertEquals("张三", client.get("user/get", Map.of("userid", "userid"), MemberDto.class).getName());
        assertEquals(0, client.delete("department/delete?id=4", ZWWXResponse.class).getErrcode());

        assertEquals("李四", client.request().get().endpoint("user/get").queryParam("userid", "lisi").execute(MemberDto.class).getName());
        Map<String, Object> tag = new HashMap<>();
        tag.put("tagname", "北京");
        assertEquals(0, client.post("tag/create", tag).execute().getErrcode());
        // The tag created just above is expected as the first entry in tag/list.
        assertEquals("北京", client.get("tag/list").executeWithRetry(TagDto.class).getTaglist().get(0).getTagName());
        // Department 4 was deleted above, so the list is back to the stub's three.
        assertEquals(3, client.requestWithRetry(HttpRequest.Method.GET, "department/list", null, DepartmentDto.class).getDepartments().size());
        // createRequest throws the checked ApiException, which the supplier lambda wraps in an
        // unchecked exception.
        MemberDto lisi = client.executeWithTokenRetry(() -> {
            try {
                return client.createRequest(HttpRequest.Method.GET, "user/get?userid=lisi");
            } catch (ApiException e) {
                throw new IllegalStateException(e);
            }
        }, MemberDto.class);
        assertEquals(List.of(3), lisi.getDepartment());

        // hasError is checked both ways: false for a successful response and true for one carrying
        // the 60007 code from the refused delete.
        assertFalse(client.hasError(lisi));
        ApiException e = assertThrows(ApiException.class, () -> client.delete("department/delete?id=1").execute());
        assertEquals(60007, e.getErrorCode());
        ZWWXResponse failed = new ZWWXResponse();
        failed.setErrcode(e.getErrorCode());
        assertTrue(client.hasError(failed));
    }

    @Test
    void tokenEndedEarlyIsRefreshedAndTheCallSucceeds() throws Exception {
        String token = client.getAccessToken();
        // After the stub ends every token, each request form must get a new token and still
        // finish.
        stub.expireAllTokens();
        assertEquals("张三", client.get("user/get?userid=userid", MemberDto.class).getName());
        assertNotEquals(token, client.getAccessToken());

        stub.expireAllTokens();
        assertEquals("李四", client.get("user/get").queryParam("userid", "lisi").executeWithRetry(MemberDto.class).getName());

        stub.expireAllTokens();
        // After the token refresh the delete still fails, with the API's 60007 rather than a token
        // error.
        ApiException refused = assertThrows(ApiException.class, () -> client.delete("department/delete?id=1", ZWWXResponse.class));
        assertEquals(60007, refused.getErrorCode());
    }

    @Test
    void uploadsInTheDirectAndTheBuilderForm() throws Exception {
        // The bytes include 0, 0xFE and 0xFF, which a text conversion would not carry through
        // unchanged, so the download must match byte for byte.
        byte[] bytes = {0, 1, 2, (byte) 0xFE, (byte) 0xFF, 'z'};
        File file = Files.write(dir.resolve("report.pdf"), bytes).toFile();

        // Four upload forms are covered: direct, direct with extra form fields and a named file
        // field, the builder, and the builder with the type passed as a queryParam.
        String direct = client.uploadMedia("media/upload?type=file", file, MediaUploadResponseDto.class).getMediaId();
        String withParams = client.uploadFile("media/upload?type=file", file, "media", Map.of("note", "x"), MediaUploadResponseDto.class).getMediaId();
        MediaUploadResponseDto built = client.uploadMedia("media/upload?type=file", file).execute(MediaUploadResponseDto.class);
        String viaField = client.uploadFile("media/upload", file, "media").queryParam("type", "file").execute(MediaUploadResponseDto.class).getMediaId();

        assertEquals("file", built.getType());
        assertNotNull(built.getCreateAt());
        // Every media id is downloaded again and compared with the original bytes.
        for (String mediaId : List.of(direct, withParams, built.getMediaId(), viaField)) {
            assertArrayEquals(bytes, client.media().getMedia(mediaId));
        }
    }
}
