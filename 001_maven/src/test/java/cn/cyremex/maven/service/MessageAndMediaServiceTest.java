/*
 * Tests message sending and media handling against the stub. Uploaded media ids feed the send call
 * for each message kind. Sends to a mix of known and unknown members report the unknown ones.
 * Uploads must come back byte for byte on download. Bad arguments are refused locally even with
 * the stub stopped, and avatar and JS-API ticket reads are checked together with their error
 * codes.
 */
package cn.cyremex.maven.service;

import cn.cyremex.maven.StubTestBase;
import cn.cyremex.maven.model.media.Media;
import cn.cyremex.maven.model.message.MessageResponse;
import cn.cyremex.maven.model.message.TextMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class MessageAndMediaServiceTest extends StubTestBase {
    @TempDir
    Path dir;

    /**
     * Writes a small file into the per-test temporary directory that JUnit creates and removes, so
     * each upload has a real file to send.
     */
    private File file(String name, String content) throws Exception {
        return Files.writeString(dir.resolve(name), content).toFile();
    }

    @Test
    void sendsEveryKindWithUploadedMediaToMembersAndAll() throws Exception {
        MessageService messages = client.message();
        MediaService media = client.media();
        // Each media type is uploaded once, and its id is passed to the matching send below.
        String image = media.uploadTemporary("image", file("a.jpg", "jpg")).getMedia_id();
        String voice = media.uploadTemporary("voice", file("a.amr", "amr")).getMedia_id();
        String video = media.uploadTemporary("video", file("a.mp4", "mp4")).getMedia_id();
        String doc = media.uploadTemporary("file", file("a.txt", "txt")).getMedia_id();

        assertNotNull(messages.sendText("@all", "全体通知").getMsgid());
        assertNotNull(messages.sendImage("userid", image).getMsgid());
        assertNotNull(messages.sendVoice("userid|lisi", voice).getMsgid());
        assertNotNull(messages.sendVideo("lisi", video, "标题", "描述").getMsgid());
        assertNotNull(messages.sendFile("userid", doc).getMsgid());
        assertNotNull(messages.sendTextCard("@all", "会议", "下午开会", "https://example.com", "详情").getMsgid());
        assertNotNull(messages.sendMarkdown("lisi", "# 标题").getMsgid());

        TextMessage text = new TextMessage();
        text.setText(new TextMessage.Text("你好"));
        // The pipe joins several recipients. ghost is not a member, so it comes back in
        // invaliduser while the message still gets a msgid.
        text.setTouser("userid|ghost");
        MessageResponse sent = messages.send(text);
        // The agent id was never set on this message, so send fills it in from the client's
        // configured agent.
        assertEquals(AGENT_ID, text.getAgentid());
        assertEquals("ghost", sent.getInvaliduser());
        assertNotNull(sent.getMsgid());
        // With all recipients valid, invaliduser is an empty string, not null.
        assertEquals("", messages.sendText("userid", "hi").getInvaliduser());
    }

    @Test
    void sendErrorsComeBackInTheAnswer() throws Exception {
        // An unknown media id gives 40007, empty text gives 44004, and an agent id other than the
        // client's gives 40056.
        assertEquals(40007, client.message().sendImage("userid", "no-such-media").getErrcode());
        assertEquals(44004, client.message().sendText("userid", "").getErrcode());
        TextMessage text = new TextMessage();
        text.setText(new TextMessage.Text("hi"));
        text.setTouser("userid");
        text.setAgentid(42);
        assertEquals(40056, client.message().send(text).getErrcode());
    }

    @Test
    void uploadedFilesComeBackByteForByte() throws Exception {
        MediaService media = client.media();
        // The bytes include 0x00 and values above 0x7F, so any text decoding or trimming on the
        // way would break the comparison.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 0, 1, 2, (byte) 0x80, 'x'};
        File image = Files.write(dir.resolve("photo.jpg"), bytes).toFile();

        Media temporary = media.uploadTemporary("image", image);
        assertEquals("image", temporary.getType());
        assertArrayEquals(bytes, media.getTemporary(temporary.getMedia_id()));

        Map<String, Object> permanent = media.uploadPermanent("file", image);
        assertArrayEquals(bytes, media.getPermanent((String) permanent.get("media_id")));

        String url = (String) media.uploadImage(image).get("url");
        // The image upload returns a URL rather than an id, so the bytes are fetched straight from
        // that URL.
        try (InputStream in = URI.create(url).toURL().openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    void badTypeOrMissingFileIsRefusedBeforeAnyRequest() throws Exception {
        File image = file("a.jpg", "jpg");
        File missing = dir.resolve("none.jpg").toFile();
        // Stopping the stub first shows that each refusal happens before any HTTP request. A
        // wrong-case type, an unsupported permanent type, a missing file, a directory and an empty
        // media id all throw IllegalArgumentException.
        stub.stop();
        MediaService media = client.media();
        assertThrows(IllegalArgumentException.class, () -> media.uploadTemporary("Image", image));
        assertThrows(IllegalArgumentException.class, () -> media.uploadPermanent("news", image));
        assertThrows(IllegalArgumentException.class, () -> media.uploadTemporary("image", missing));
        assertThrows(IllegalArgumentException.class, () -> media.uploadImage(dir.toFile()));
        assertThrows(IllegalArgumentException.class, () -> media.getTemporary(""));
    }

    @Test
    void avatarAndJsapiTickets() throws Exception {
        MediaService media = client.media();
        assertNotNull(media.getAvatar("userid").get("avatar"));
        assertEquals(0, media.getJsapiTicket().get("errcode"));
        assertNotNull(media.getJsapiTicket().get("ticket"));
        Map<String, Object> agentTicket = media.getJsapiTicketAgentConfig(AGENT_ID);
        assertNotNull(agentTicket.get("ticket"));
        // expires_in is compared with an Integer, so the map must hold it as an Integer for
        // assertEquals to pass.
        assertEquals(7200, agentTicket.get("expires_in"));
        assertEquals(40056, media.getJsapiTicketAgentConfig(42).get("errcode"));
        assertEquals(46004, media.getAvatar("ghost").get("errcode"));
    }
}
