// Backend stand-in: a small MQTT 3.1.1 server over TLS. A client logs in with user id and token; the
// server pushes to each connection (the app never subscribes), acks and relays chats, and keeps a
// backlog for users who are offline, sent as one PACKED_MESSAGES after they connect.
package stub.backend;

import com.googlecode.protobuf.format.JsonFormat;
import com.remark.RemarkProtos;
import com.remark.RemarkProtos.MQTTResponse;
import com.remark.RemarkProtos.MessagePB;
import com.remark.RemarkProtos.MessageType;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Mqtt {
    final Store store;
    final ServerSocket server;
    final Map<Integer, Session> sessions = new HashMap<>();
    final List<Object[]> bumps = new ArrayList<>();
    final Lyrics lyrics;
    /** Set while logins are refused, as when the server can't be reached. */
    volatile boolean refusing;

    Mqtt(Store store, ServerSocket server, Lyrics lyrics) {
        this.store = store;
        this.server = server;
        this.lyrics = lyrics;
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    new Thread(new Session(s), "mqtt-session").start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "mqtt-accept");
        t.setDaemon(true);
        t.start();
    }

    static String json(com.google.protobuf.Message m) {
        return new JsonFormat().printToString(m);
    }

    /** Sends to the user's connection, or queues it until the user connects. Call with the store locked. */
    void deliver(int uid, MQTTResponse r) {
        String json = json(r);
        Session s = sessions.get(uid);
        if (s != null) {
            s.push(json);
        } else {
            store.backlog.computeIfAbsent(uid, k -> new ArrayList<>()).add(new Object[]{json, Store.now()});
        }
    }

    void logout(int uid) {
        Session s = sessions.get(uid);
        if (s != null) {
            s.push(json(MQTTResponse.newBuilder().setType(RemarkProtos.MQTTType.LOGOUT).build()), false);
        }
    }

    /** The user's maps with their lock state, to its connection (it asks again on every sync). */
    void missions(Store.User u) {
        Session s = sessions.get(u.id);
        if (s != null) {
            MQTTResponse.Builder r = MQTTResponse.newBuilder().setType(RemarkProtos.MQTTType.MISSION_UPDATE);
            for (RemarkProtos.MissionPB m : store.maps) {
                r.addMissions(store.mission(u, m.getId()));
            }
            s.push(json(r.build()), false);
        }
    }

    /** Tells each friend where the user is, as a USER_LOCATION chat (not queued: only the latest counts). */
    void broadcastLocation(Store.User me) {
        for (int f : store.friendsOf(me.id)) {
            Session s = sessions.get(f);
            if (s == null) {
                continue;
            }
            MessagePB.Builder msg = MessagePB.newBuilder().setType(MessageType.MESSAGE_TYPE_USER_LOCATION)
                    .setMessageId(store.nextId()).setChatId(Store.pair(me.id, f)).setTime(Store.now())
                    .setFromPerson(store.person(me, store.users.get(f)).setOrientation(0));
            s.push(json(MQTTResponse.newBuilder().setType(RemarkProtos.MQTTType.NEW_CHAT).setMessage(msg).build()), false);
        }
    }

    private List<Integer> recipients(String chatId, Store.User me) {
        List<Integer> out = new ArrayList<>();
        if (chatId.startsWith("channel_")) {
            int owner = Integer.parseInt(chatId.substring(8));
            out.add(owner);
            out.addAll(store.friendsOf(owner));
        } else if (chatId.matches("\\d+_\\d+")) {
            for (String id : chatId.split("_")) {
                out.add(Integer.parseInt(id));
            }
        }
        out.removeIf(id -> id == me.id || !store.users.containsKey(id) || store.users.get(id).blocked.contains(me.id));
        return out;
    }

    /** A chat request from a connected user: answer it, record what it says and relay it. */
    private void onChat(Session session, String payload) throws JsonFormat.ParseException {
        RemarkProtos.MQTTRequest.Builder rb = RemarkProtos.MQTTRequest.newBuilder();
        new JsonFormat().merge(payload, com.google.protobuf.ExtensionRegistry.getEmptyRegistry(), rb);
        RemarkProtos.MQTTMessageRequest m = rb.getMessage();
        Store.User me = session.user;
        String done = store.answered.get(m.getMessageId());
        if (done != null) {
            session.push(done);
            return;
        }
        MQTTResponse.Builder ack = MQTTResponse.newBuilder().setType(RemarkProtos.MQTTType.CHAT_RESPONSE)
                .setMessageId(m.getMessageId()).setCode(200);
        if (!me.token.equals(m.getFromPersonToken())) {
            session.push(json(ack.setCode(403).setMessage(MessagePB.newBuilder().setMessageId(m.getMessageId())).build()));
            return;
        }
        MessagePB.Builder msg = MessagePB.newBuilder().setChatId(m.getChatId()).setMessageId(m.getMessageId())
                .setFromPerson(store.brief(me)).setMessage(m.getMessage())
                .setTime(Store.now()).setType(m.getMessageType());
        Store.User to = store.users.get((int) m.getToPerson().getId());
        if (to != null) {
            msg.setToPerson(store.brief(to));
        }
        if (m.hasLyric()) {
            msg.setLyric(m.getMessageType() == MessageType.MESSAGE_TYPE_MUSIC_CHAT ? lyrics.complete(m.getLyric()) : m.getLyric());
        }
        Store.Story story = store.stories.get(m.getRemarkId());
        if (story != null) {
            msg.setRemark(store.remark(story, null));
        } else if (!m.getRemarkId().isEmpty()) {
            msg.setRemark(RemarkProtos.RemarkPB.newBuilder().setId(m.getRemarkId()));
        }
        long peekType = m.getPeekType() != 0 ? m.getPeekType() : m.getExtraContext().getPeekType();
        if (!m.getPhoto().isEmpty() || !m.getVideo().isEmpty()) {
            msg.setExtraContext(RemarkProtos.ExtraContextPB.newBuilder().setPeekType(peekType)
                    .setPhoto(store.url(m.getPhoto())).setVideo(store.url(m.getVideo())));
        }
        if (m.getMessageType() == MessageType.MESSAGE_TYPE_VOICE_CHAT) {
            msg.setMessage(store.url(m.getMessage()));
        }
        List<Integer> to2 = recipients(m.getChatId(), me);
        switch (m.getMessageType()) {
            case MESSAGE_TYPE_READ_CHAT:
                to2.clear();
                break;
            case MESSAGE_TYPE_USER_LOCATION:
                me.lat = Float.parseFloat(m.getLatitude().isEmpty() ? "0" : m.getLatitude());
                me.lng = Float.parseFloat(m.getLongitude().isEmpty() ? "0" : m.getLongitude());
                me.locationTime = Store.now();
                broadcastLocation(me);
                to2.clear();
                break;
            case MESSAGE_TYPE_BUMP:
                bump(me, m);
                to2.clear();
                break;
            case MESSAGE_TYPE_SEEN:
                to2.clear();
                if (story != null && story.actor != me.id) {
                    story.seen.putIfAbsent(me.id, Store.now());
                    msg.setRemark(RemarkProtos.RemarkPB.newBuilder().setId(story.id).setTotalSeen(story.seen.size()))
                            .setSeenBy(RemarkProtos.SeenByPB.newBuilder().setId(store.nextId())
                                    .setUser(store.brief(me))
                                    .setRemark(RemarkProtos.RemarkPB.newBuilder().setId(story.id)).setTime(Store.now()));
                    Integer reaction = story.reactions.get(me.id);
                    if (reaction != null) {
                        msg.getSeenByBuilder().addReactions(reaction);
                    }
                    to2.add(story.actor);
                }
                break;
            case MESSAGE_TYPE_REACTION:
                to2.clear();
                int reaction = m.getMessage().matches("\\d+") ? Integer.parseInt(m.getMessage()) : 0;
                if (story != null) {
                    story.reactions.put(me.id, reaction);
                    msg.setRemark(store.remark(story, null));
                    if (story.actor != me.id && (reaction == RemarkProtos.ReactionType.REACTION_HAHA_VALUE
                            || reaction == RemarkProtos.ReactionType.REACTION_HEART_VALUE
                            || reaction == RemarkProtos.ReactionType.REACTION_SAD_VALUE)) {
                        to2.add(story.actor);
                    }
                }
                break;
            default:
                if (to != null && store.areFriends(me.id, to.id)) {
                    store.chatted(me.id, to.id);
                    store.streak(msg.getToPersonBuilder(), me.id, to.id);
                }
                break;
        }
        MessagePB built = msg.build();
        String answer = json(ack.setMessage(built).build());
        store.answered.put(m.getMessageId(), answer);
        session.push(answer);
        String alert = alert(built);
        for (int uid : to2) {
            deliver(uid, MQTTResponse.newBuilder().setType(RemarkProtos.MQTTType.NEW_CHAT).setMessageId(m.getMessageId()).setMessage(built).build());
            if (alert != null) {
                deliver(uid, MQTTResponse.newBuilder().setType(RemarkProtos.MQTTType.PUSH_NOTIFICATION).setPushPayload(RemarkProtos.PushPayloadPB
                        .newBuilder().setTitle(me.nickname).setAlert(alert).setChatId(m.getChatId()).setIdentifier(m.getChatId())).build());
            }
        }
    }

    /** What a notification of this chat says, or null for kinds that notify no one. */
    private static String alert(MessagePB m) {
        switch (m.getType()) {
            case MESSAGE_TYPE_NORMAL:
                return m.getMessage();
            case MESSAGE_TYPE_MUSIC_CHAT:
                return "[Music] " + m.getLyric().getTitle();
            case MESSAGE_TYPE_VOICE_CHAT:
                return "[Voice]";
            case MESSAGE_TYPE_FACE_MESSAGE:
                return m.getExtraContext().getVideo().isEmpty() ? "[Photo]" : "[Video]";
            case MESSAGE_TYPE_SCREENSHOT_REMARK:
                return "took a screenshot";
            default:
                return null;
        }
    }

    /** Two bumps at most 10 s and 1 km apart make each side a NEW_CONTACT of the other. */
    private void bump(Store.User me, RemarkProtos.MQTTMessageRequest m) {
        long nowMs = System.currentTimeMillis();
        double lat = m.getLatitude().isEmpty() ? 0 : Double.parseDouble(m.getLatitude());
        double lng = m.getLongitude().isEmpty() ? 0 : Double.parseDouble(m.getLongitude());
        bumps.removeIf(b -> nowMs - (long) b[3] > 10000 || (int) b[0] == me.id);
        for (Iterator<Object[]> it = bumps.iterator(); it.hasNext(); ) {
            Object[] b = it.next();
            if (Store.km(lat, lng, (double) b[1], (double) b[2]) <= 1) {
                it.remove();
                Store.User other = store.users.get((int) b[0]);
                contact(me, other);
                contact(other, me);
                return;
            }
        }
        bumps.add(new Object[]{me.id, lat, lng, nowMs});
    }

    private void contact(Store.User to, Store.User about) {
        deliver(to.id, MQTTResponse.newBuilder().setType(RemarkProtos.MQTTType.NEW_CONTACT)
                .setRequest(RemarkProtos.FriendRequest.newBuilder().setRequestPerson(store.person(about, to)
                        .setSource(RemarkProtos.SourcePB.newBuilder().setSourceAbbr("12")))).build());
    }

    /** One client connection. */
    class Session implements Runnable {
        final Socket socket;
        OutputStream out;
        Store.User user;
        int nextPid;
        final Map<Integer, String> unacked = new LinkedHashMap<>();

        Session(Socket socket) {
            this.socket = socket;
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                while (true) {
                    int header = in.readUnsignedByte();
                    int len = 0;
                    for (int shift = 0, b = 0x80; (b & 0x80) != 0; shift += 7) {
                        b = in.readUnsignedByte();
                        len |= (b & 0x7f) << shift;
                    }
                    byte[] body = new byte[len];
                    in.readFully(body);
                    if (!packet(header, body)) {
                        break;
                    }
                }
            } catch (Exception e) {
                // connection gone
            }
            close();
        }

        private boolean packet(int header, byte[] body) throws Exception {
            int type = header >> 4;
            if (user == null && type != 1) {
                return false;
            }
            switch (type) {
                case 1:
                    return connect(body);
                case 3: {
                    int tlen = ((body[0] & 0xff) << 8) | (body[1] & 0xff);
                    int qos = (header >> 1) & 3, pos = 2 + tlen;
                    if (qos > 0) {
                        write(0x40, body[pos], body[pos + 1]);
                        pos += 2;
                    }
                    String payload = new String(body, pos, body.length - pos, StandardCharsets.UTF_8);
                    synchronized (store) {
                        onChat(this, payload);
                    }
                    return true;
                }
                case 4:
                    synchronized (store) {
                        unacked.remove(((body[0] & 0xff) << 8) | (body[1] & 0xff));
                    }
                    return true;
                case 8: {
                    ByteArrayOutputStream ack = new ByteArrayOutputStream();
                    ack.write(body, 0, 2);
                    for (int pos = 2; pos < body.length; ) {
                        pos += 2 + (((body[pos] & 0xff) << 8) | (body[pos + 1] & 0xff));
                        ack.write(Math.min(1, body[pos++]));
                    }
                    write(0x90, ack.toByteArray());
                    return true;
                }
                case 10:
                    write(0xB0, body[0], body[1]);
                    return true;
                case 12:
                    write(0xD0);
                    return true;
                default:
                    return type != 14;
            }
        }

        private boolean connect(byte[] body) throws IOException {
            int pos = 2 + (((body[0] & 0xff) << 8) | (body[1] & 0xff));
            int flags = body[pos + 1] & 0xff, keepAlive = ((body[pos + 2] & 0xff) << 8) | (body[pos + 3] & 0xff);
            pos += 4;
            List<String> fields = new ArrayList<>();
            while (pos < body.length) {
                int n = ((body[pos] & 0xff) << 8) | (body[pos + 1] & 0xff);
                fields.add(new String(body, pos + 2, n, StandardCharsets.UTF_8));
                pos += 2 + n;
            }
            int i = (flags & 0x04) != 0 ? 3 : 1;
            String name = (flags & 0x80) != 0 ? fields.get(i++) : null;
            String password = (flags & 0x40) != 0 ? fields.get(i) : null;
            if (refusing) {
                write(0x20, 0, 3);
                return false;
            }
            synchronized (store) {
                Store.User u = store.byToken(password);
                if (u == null || !String.valueOf(u.id).equals(name)) {
                    System.out.println("[backend] mqtt: refused login of user " + name);
                    write(0x20, 0, u == null ? 4 : 5);
                    return false;
                }
                if (keepAlive > 0) {
                    // A silent client is dropped after 1.5 keep-alive periods (spot.backend.idle.ms overrides).
                    socket.setSoTimeout(Integer.getInteger("spot.backend.idle.ms", keepAlive * 1500));
                }
                Session old = sessions.put(u.id, this);
                if (old != null) {
                    for (String json : old.unacked.values()) {
                        store.backlog.computeIfAbsent(u.id, k -> new ArrayList<>()).add(new Object[]{json, Store.now()});
                    }
                    old.unacked.clear();
                    old.close();
                }
                user = u;
                write(0x20, 0, 0);
                System.out.println("[backend] mqtt: user " + u.id + " connected");
                List<Object[]> queued = store.backlog.remove(u.id);
                if (queued != null) {
                    MQTTResponse.Builder packed = MQTTResponse.newBuilder().setType(RemarkProtos.MQTTType.PACKED_MESSAGES);
                    for (Object[] q : queued) {
                        if ((long) q[1] > Store.now() - Store.DAY) {
                            packed.addMessages((String) q[0]);
                        }
                    }
                    push(json(packed.build()));
                }
                missions(u);
            }
            return true;
        }

        /** A QoS 1 PUBLISH to this client; what is not acked when the connection ends goes to the backlog. */
        void push(String json) {
            push(json, true);
        }

        synchronized void push(String json, boolean keep) {
            byte[] topic = ("u/" + user.id).getBytes(StandardCharsets.UTF_8);
            byte[] payload = json.getBytes(StandardCharsets.UTF_8);
            nextPid = nextPid % 65535 + 1;
            if (keep) {
                unacked.put(nextPid, json);
            }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(topic.length >> 8);
            b.write(topic.length);
            b.write(topic, 0, topic.length);
            b.write(nextPid >> 8);
            b.write(nextPid);
            b.write(payload, 0, payload.length);
            try {
                write(0x32, b.toByteArray());
            } catch (IOException e) {
                // the reader ends the session
            }
        }

        private void write(int header, int... body) throws IOException {
            byte[] b = new byte[body.length];
            for (int i = 0; i < b.length; i++) {
                b[i] = (byte) body[i];
            }
            write(header, b);
        }

        private synchronized void write(int header, byte[] body) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(header);
            int len = body.length;
            do {
                int digit = len % 128;
                len /= 128;
                b.write(len > 0 ? digit | 0x80 : digit);
            } while (len > 0);
            b.write(body, 0, body.length);
            out.write(b.toByteArray());
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
            synchronized (store) {
                if (user != null && sessions.get(user.id) == this) {
                    sessions.remove(user.id);
                    System.out.println("[backend] mqtt: user " + user.id + " disconnected");
                    for (String json : unacked.values()) {
                        store.backlog.computeIfAbsent(user.id, k -> new ArrayList<>()).add(new Object[]{json, Store.now()});
                    }
                    unacked.clear();
                }
            }
        }
    }
}
