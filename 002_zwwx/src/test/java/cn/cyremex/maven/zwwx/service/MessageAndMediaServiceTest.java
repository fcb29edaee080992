/*
 * Sends each message kind through MessageService to users, departments and a fresh tag, and checks
 * MediaService uploads, downloads and its local checks. The upload helper writes a small text file
 * into the JUnit temp folder and returns the media id the stub assigns, which the media messages
 * then reference. The second test stops the stub before the rejected uploads. Each
 * InvalidRequestException there must therefore come from the client's own checks rather than from
 * a server answer.
 */
package cn.cyremex.maven.zwwx.service;

import cn.cyremex.maven.zwwx.StubTestBase;
import cn.cyremex.maven.zwwx.exception.InvalidRequestException;
import cn.cyremex.maven.zwwx.model.dto.MessageDto;
import cn.cyremex.maven.zwwx.service.MediaService.MediaType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class MessageAndMediaServiceTest extends StubTestBase {
    @TempDir
    Path dir;

    /**
     * The file holds "content of " plus its name, with an extension chosen to suit the media type.
     */
    private String upload(MediaType type, String name) throws Exception {
        return client.media().uploadMedia(type, Files.writeString(dir.resolve(name), "content of " + name).toFile()).getMediaId();
    }

    @Test
    void sendsEveryKindToUsersPartiesAndTags() throws Exception {
        MessageService messages = client.message();
        // A real tag containing lisi, so toTag has a valid target beside the unknown id 77.
        int tag = client.tag().createTag().tagname("值班").execute().getTagId();
        client.tag().addUsers().tagid(tag).addUser("lisi").execute();

        // Each recipient kind mixes known and unknown ids; the answer must name only the unknown
        // one of each kind: ghost, 99 and 77.
        MessageDto text = messages.text().toUser("userid", "ghost").toParty(3, 99).toTag(tag, 77).content("你好").execute();
        assertNotNull(text.getMsgid());
        assertEquals("ghost", text.getInvaliduser());
        assertEquals("99", text.getInvalidparty());
        assertEquals("77", text.getInvalidtag());

        assertNotNull(messages.image().toUser("userid").mediaId(upload(MediaType.IMAGE, "a.png")).execute().getMsgid());
        assertNotNull(messages.voice().toParty(2).mediaId(upload(MediaType.VOICE, "a.amr")).execute().getMsgid());
        assertNotNull(messages.video().toTag(tag).mediaId(upload(MediaType.VIDEO, "a.mp4")).title("视频").description("说明").execute().getMsgid());
        assertNotNull(messages.file().toUser("@all").mediaId(upload(MediaType.FILE, "a.txt")).execute().getMsgid());
        assertNotNull(messages.textCard().toUser("lisi").title("会议").description("下午开会").url("https://example.com").btnText("详情").execute().getMsgid());
        assertNotNull(messages.news().toUser("userid").addArticle("标题", "描述", "https://example.com", "https://example.com/a.png").execute().getMsgid());
    }

    @Test
    void uploadRulesRejectBeforeSendingAndDownloadsMatch() throws Exception {
        MediaService media = client.media();
        File tiny = Files.writeString(dir.resolve("a.jpg"), "1234").toFile();
        File gif = Files.writeString(dir.resolve("a.gif"), "GIF89a....").toFile();
        File mp3 = Files.writeString(dir.resolve("a.mp3"), "ID3......").toFile();
        // The bytes open with the PNG signature and the name has an upper-case extension; the
        // upload must succeed and the download must return exactly these bytes.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3};
        File png = Files.write(dir.resolve("a.PNG"), bytes).toFile();
        String mediaId = media.uploadMedia(MediaType.IMAGE, png).getMediaId();
        assertArrayEquals(bytes, media.getMedia(mediaId));

        // From here the server is down, so only a check made before any request can produce
        // InvalidRequestException.
        stub.stop();
        assertThrows(InvalidRequestException.class, () -> media.uploadMedia(MediaType.IMAGE, tiny));
        assertThrows(InvalidRequestException.class, () -> media.uploadMedia(MediaType.IMAGE, gif));
        assertThrows(InvalidRequestException.class, () -> media.uploadMedia(MediaType.VOICE, mp3));
        // none.txt is never written, so this upload names a file that does not exist.
        assertThrows(InvalidRequestException.class, () -> media.uploadMedia(MediaType.FILE, dir.resolve("none.txt").toFile()));
        // An empty media id is refused as well.
        assertThrows(InvalidRequestException.class, () -> media.getMedia(""));
    }
}
