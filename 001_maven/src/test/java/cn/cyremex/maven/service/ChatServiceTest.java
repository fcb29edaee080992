/*
 * Tests the chat service against the stub server from StubTestBase. One test creates a group chat,
 * renames it, hands it to a new owner, reads it back and posts a text message to it. The other
 * checks the error code for a chat id the stub does not know, and that creating a chat with a
 * one-member list returns no id. Each test takes its service from the shared client field.
 */
package cn.cyremex.maven.service;

import cn.cyremex.maven.StubTestBase;
import cn.cyremex.maven.model.Chat;
import cn.cyremex.maven.model.ChatMessage;
import cn.cyremex.maven.model.message.TextMessage;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class ChatServiceTest extends StubTestBase {

    /**
     * Builds a chat message that carries only a chat id and a text body, so the tests can send it
     * to a real chat and to an unknown one.
     */
    private ChatMessage text(String chatid, String content) {
        ChatMessage message = new ChatMessage();
        message.setChatid(chatid);
        message.setText(new TextMessage.Text(content));
        return message;
    }

    @Test
    void createUpdateGetAndSendToChat() throws Exception {
        ChatService chats = client.chat();
        Chat chat = new Chat();
        chat.setName("项目群");
        chat.setOwner("userid");
        chat.setUserlist(List.of("userid", "lisi"));
        String chatid = chats.createChat(chat).getChatid();

        // Reusing the same Chat object with the returned id points the update at the new chat. The
        // user list stays as created, and the read-back below checks that it is unchanged.
        chat.setChatid(chatid);
        chat.setName("新项目群");
        chat.setOwner("lisi");
        assertEquals(0, chats.updateChat(chat).getErrcode());
        Chat read = chats.getChat(chatid);
        assertEquals("新项目群", read.getName());
        assertEquals("lisi", read.getOwner());
        assertEquals(List.of("userid", "lisi"), read.getUserlist());

        assertEquals(0, chats.sendChatMessage(text(chatid, "大家好")).getErrcode());
    }

    @Test
    void unknownChatOrTooFewMembersGiveTheirCodes() throws Exception {
        ChatService chats = client.chat();
        assertEquals(86003, chats.sendChatMessage(text("no-such-chat", "hi")).getErrcode());
        Chat chat = new Chat();
        chat.setChatid("no-such-chat");
        chat.setName("x");
        assertEquals(86003, chats.updateChat(chat).getErrcode());
        chat.setUserlist(List.of("userid"));
        // Here failure shows up as a null chat id, not as an error code.
        assertNull(chats.createChat(chat).getChatid());
    }
}
