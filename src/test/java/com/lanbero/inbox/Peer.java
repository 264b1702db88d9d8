package com.lanbero.inbox;

import static com.lanbero.TestBackend.waitUntil;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.lanbero.TestBackend;
import com.lanbero.TestBackend.Account;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

/** The other side of a chat: a second socket.io client (the app's own library) for an account of the backend. */
final class Peer {
    final Account account;
    final Socket socket;
    private final List<String> names = new ArrayList<>();
    private final List<JSONObject> payloads = new ArrayList<>();

    Peer(Account account) throws Exception {
        this.account = account;
        IO.Options own = new IO.Options();
        own.forceNew = true; // not the app's cached connection
        socket = IO.socket(TestBackend.start(), own);
        for (String event : new String[] {"chatRoom", "newMessage", "recentConversationList"}) {
            socket.on(event, args -> { synchronized (names) { names.add(event); payloads.add((JSONObject) args[0]); } });
        }
        socket.connect();
        socket.emit("identify", "bearer " + account.token);
    }

    private String json(Object... kv) throws Exception {
        JSONObject o = new JSONObject().put("token", "bearer " + account.token);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o.toString();
    }

    /** Waits for the next event of this name (after those already taken) whose payload passes the test. */
    JSONObject await(String event, Predicate<JSONObject> test) {
        JSONObject[] hit = new JSONObject[1];
        waitUntil(account.username + " to get " + event, () -> {
            synchronized (names) {
                for (int i = 0; i < names.size(); i++) {
                    if (names.get(i).equals(event) && test.test(payloads.get(i))) {
                        hit[0] = payloads.get(i);
                        names.remove(i);
                        payloads.remove(i);
                        return true;
                    }
                }
                return false;
            }
        });
        return hit[0];
    }

    /** The chatRoom answer for a chat with this account (the room is made when new). */
    JSONObject room(Account with) throws Exception {
        socket.emit("initilizeChat", json("userIds", new JSONArray().put(with.id)));
        return await("chatRoom", p -> true);
    }

    String roomId(Account with) throws Exception {
        return room(with).getJSONObject("chatRoom").getString("chatRoomId");
    }

    /** Sends a message (text, or of a type with an attachment) and waits until the server has stored it. */
    JSONObject say(String roomId, String text, Object... typeAndAttachment) throws Exception {
        JSONObject m = new JSONObject(json("roomId", roomId, "messageText", text));
        if (typeAndAttachment.length == 2) m.put("type", typeAndAttachment[0]).put("attachment", typeAndAttachment[1]);
        socket.emit("sendMessage", m.toString());
        return newMessage(text);
    }

    /** The next newMessage with this text. */
    JSONObject newMessage(String text) {
        return await("newMessage", p -> p.optJSONObject("message").optJSONObject("message").optString("messageText").equals(text))
                .optJSONObject("message");
    }

    /** This account's conversation list as the server holds it. */
    JSONArray conversations() throws Exception {
        socket.emit("recentConversation", json("data", new JSONObject().put("limit", 50).put("page", 1)));
        return await("recentConversationList", p -> true).getJSONArray("conversation");
    }

    void leave() {
        socket.disconnect();
        socket.close();
    }
}
