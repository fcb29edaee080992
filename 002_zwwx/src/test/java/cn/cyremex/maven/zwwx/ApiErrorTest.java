/*
 * Checks that API failures reach callers as the exception class for their error-code group, first
 * through real client calls against the stub server and then through ApiExceptionFactory directly.
 * The raises helper asserts both the exact class and the error code.
 */
package cn.cyremex.maven.zwwx;

import cn.cyremex.maven.zwwx.exception.ApiException;
import cn.cyremex.maven.zwwx.exception.ApiExceptionFactory;
import cn.cyremex.maven.zwwx.exception.InvalidRequestException;
import cn.cyremex.maven.zwwx.exception.MediaException;
import cn.cyremex.maven.zwwx.exception.MessageException;
import cn.cyremex.maven.zwwx.exception.PermissionException;
import cn.cyremex.maven.zwwx.exception.SystemException;
import cn.cyremex.maven.zwwx.exception.TagException;
import cn.cyremex.maven.zwwx.model.dto.MediaUploadResponseDto;
import cn.cyremex.maven.zwwx.model.dto.MessageDto;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ApiErrorTest extends StubTestBase {
    @TempDir
    Path dir;

    private static void raises(Class<? extends ApiException> type, int code, Executable call) {
        // assertThrows accepts any ApiException subtype, so the following line pins the exact
        // class and shows the exception message if it fails.
        ApiException e = assertThrows(ApiException.class, call);
        assertEquals(type, e.getClass(), e.getMessage());
        assertEquals(code, e.getErrorCode());
    }

    @Test
    void failingCallsSurfaceAsTheExceptionOfTheirGroup() throws Exception {
        // A small text file gives the upload below something to send.
        File file = Files.writeString(dir.resolve("a.txt"), "hello").toFile();
        // Unlike the next case, this message sets no toUser, and it is expected to fail with
        // 40035.
        raises(InvalidRequestException.class, 40035, () -> client.message().text().content("无人接收").execute());
        raises(MessageException.class, 44004, () -> client.message().text().toUser("userid").content("").execute());
        // The generic post sends a msgtype that none of the typed message builders offer.
        raises(MessageException.class, 40008, () -> client.post("message/send",
                Map.of("touser", "userid", "msgtype", "sticker", "agentid", AGENT_ID), MessageDto.class));
        raises(MediaException.class, 40004, () -> client.uploadMedia("media/upload?type=news", file, MediaUploadResponseDto.class));
        // The first create must succeed, and only the second one with the same name is expected to
        // fail with 40071.
        raises(TagException.class, 40071, () -> {
            client.tag().createTag().tagname("重名").execute();
            client.tag().createTag().tagname("重名").execute();
        });
        // Code 60003 has no subclass of its own, so the exact class expected is the base
        // ApiException.
        raises(ApiException.class, 60003, () -> client.department().updateDepartment().id(99).name("无").execute());
    }

    @Test
    void codesWithoutAStubCallMapByTheirGroup() {
        // These codes are mapped without any stub call: -1 to SystemException, 48002 and 81011 to
        // PermissionException, and 40014 to the base class.
        assertEquals(SystemException.class, ApiExceptionFactory.create(-1, "busy").getClass());
        assertEquals(PermissionException.class, ApiExceptionFactory.create(48002, "no permission").getClass());
        assertEquals(PermissionException.class, ApiExceptionFactory.create(81011, "tag permission").getClass());
        assertEquals(ApiException.class, ApiExceptionFactory.create(40014, "token").getClass());
        // The four-argument form must keep the raw body and the HTTP status on the exception.
        ApiException withBody = ApiExceptionFactory.create(60011, "no permission", "{\"errcode\":60011}", 200);
        assertEquals(200, withBody.getStatusCode());
        assertEquals("{\"errcode\":60011}", withBody.getResponseBody());
    }
}
