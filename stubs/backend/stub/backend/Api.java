// Backend stand-in: the HTTP API endpoints of RemarkApi, one request each, run with the store locked.
// Business errors are EnumResponse codes with HTTP 200; the caller (Backend) answers 401 for no token.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.protobuf.Message;
import com.remark.RemarkProtos;
import com.remark.RemarkProtos.EnumResponse;
import com.remark.RemarkProtos.MQTTResponse;
import com.remark.RemarkProtos.MQTTType;
import com.remark.RemarkProtos.ResponseCode;
import com.remark.RemarkProtos.UserList;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Api {
    private static final String[] EMOJI = {"\uD83C\uDF4E", "\uD83D\uDC31", "\uD83C\uDF1F", "\uD83C\uDF08", "\uD83D\uDE80", "\uD83C\uDF35", "\uD83D\uDC1D", "\uD83C\uDF69"};
    final Backend backend;
    final Store store;
    final Map<String, String> p;
    Store.User me;

    Api(Backend backend, Store store, Map<String, String> p) {
        this.backend = backend;
        this.store = store;
        this.p = p;
    }

    private String s(String name) {
        return p.getOrDefault(name, "");
    }

    private int i(String name, int def) {
        try {
            return Integer.parseInt(s(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static EnumResponse ok() {
        return Backend.code(ResponseCode.SUCCESS).build();
    }

    // ---------------------------------------------------------------- sign-in and name check (no token)

    Message account(String path) {
        if (path.equals("/user/CheckName")) {
            return Backend.code(store.byUsername(s("username")) == null ? ResponseCode.SUCCESS : ResponseCode.USER_ALREADY_EXISTS).build();
        }
        String key = s("location") + "-" + s("phone_number");
        Store.Code c = store.codes.get(key);
        long nowMs = System.currentTimeMillis();
        if (path.equals("/user/SendVerification")) {
            if (c != null && nowMs - c.sentAt < 60_000) {
                return Backend.code(ResponseCode.PLEASE_WAIT_A_MINUTE).build();
            }
            c = new Store.Code();
            c.code = String.format("%04d", store.random.nextInt(10000));
            c.sentAt = nowMs;
            c.expiresAt = nowMs + Long.getLong("spot.backend.code.ms", 300_000);
            store.codes.put(key, c);
            System.out.println("[backend] verification code for +" + s("location") + " " + s("phone_number") + ": " + c.code);
            return ok();
        }
        if (c == null || c.expiresAt < nowMs) {
            return Backend.code(ResponseCode.VCODE_EXPIRED).build();
        }
        if (!c.code.equals(s("vcode"))) {
            if (++c.wrong >= 5) {
                store.codes.remove(key);
                return Backend.code(ResponseCode.IS_THIS_PHONE_NUMBER_YOURS).build();
            }
            return Backend.code(ResponseCode.WRONG_VCODE).build();
        }
        Store.User u = store.byPhone(s("location"), s("phone_number"));
        if (u == null && path.equals("/user/SpotLogin")) {
            return Backend.code(ResponseCode.PERMISSION_DENIED).build();
        }
        store.codes.remove(key);
        if (u == null) {
            u = new Store.User();
            u.id = ++store.nextUser;
            u.location = s("location");
            u.phone = s("phone_number");
            u.username = "u" + u.id;
            u.nickname = s("nickname").isEmpty() ? u.username : s("nickname");
            u.firstDay = LocalDate.now().toString();
            u.photo = store.publicBase + "/static/avatar.png";
            store.users.put(u.id, u);
        }
        if (u.token != null) {
            store.tokens.remove(u.token);
            backend.mqtt.logout(u.id);
        }
        u.token = store.newToken();
        u.clientId = "u" + u.id + "-" + u.token.substring(0, 8);
        store.tokens.put(u.token, u.id);
        return ok().toBuilder().setMessage(u.token).setClientId(u.clientId).setUser(store.person(u, u)).build();
    }

    // ---------------------------------------------------------------- with a token

    Message call(String path) throws IOException {
        switch (path) {
            case "/user/Sync":
                backend.mqtt.missions(me);
                return ok().toBuilder().setUser(store.person(me, me)).setShareHost(store.publicBase + "/")
                        .setApiHost(store.publicBase + "/").setShareSsrHost(store.publicBase + "/").setQrcodeUrl(store.publicBase + "/u/").build();
            case "/user/UserInfoV2": {
                Store.User u = store.byUsername(s("username"));
                return u == null ? null : store.person(u, me).build();
            }
            case "/friends/FriendsLocationList": {
                UserList.Builder list = UserList.newBuilder();
                for (int f : store.friendsOf(me.id)) {
                    list.addPersons(store.person(store.users.get(f), me).setBlocked(me.blocked.contains(f) ? 1 : 0));
                }
                return list.setTotal(list.getPersonsCount()).build();
            }
            case "/friends/Search": {
                String q = s("q").trim();
                UserList.Builder list = UserList.newBuilder();
                for (Store.User u : store.users.values()) {
                    if (u.id != me.id && (q.matches("\\d+") ? u.phone.equals(q) || dialled(u).equals(q) : u.username.equalsIgnoreCase(q))) {
                        list.addPersons(Backend.withSource(store.person(u, me), q.matches("\\d+") ? "10" : "9"));
                    }
                }
                return list.setTotal(list.getPersonsCount()).build();
            }
            case "/friends/Follow": {
                Store.User u = store.byUsername(s("username"));
                return u == null ? Backend.code(ResponseCode.USER_NOT_EXISTS).build() : follow(u, s("source_abbr"));
            }
            case "/friends/FriendRemmend": {
                Store.User u = store.users.get((int) Store.decode(s("key"), 1));
                return u == null ? Backend.code(ResponseCode.USER_NOT_EXISTS).build() : follow(u, s("source"));
            }
            case "/friends/AcceptFollowRequest":
                return accept(i("uid", 0));
            case "/friends/UnFollow":
                store.friends.remove(Store.pair(me.id, i("userid", 0)));
                return ok();
            case "/user/BlockUser":
                if (i("type", 0) == 1) {
                    me.blocked.add(i("id", 0));
                } else {
                    me.blocked.remove(i("id", 0));
                }
                return ok();
            case "/friends/Contacts":
                return contacts();
            case "/user/UpdateProfile":
                return updateProfile();
            case "/user/SignatureList": {
                List<String> lines = new ArrayList<>();
                for (String l : Files.readAllLines(Backend.DIR.resolve("data/signatures.txt"), StandardCharsets.UTF_8)) {
                    if (!l.startsWith("#") && !l.isEmpty()) {
                        lines.add(l);
                    }
                }
                return ok().toBuilder().setMessage(String.join(",", lines)).build();
            }
            case "/user/UnRegistToken":
                store.tokens.remove(me.token);
                me.token = null;
                me.pushToken = null;
                return ok();
            case "/user/RegistToken":
                me.pushToken = s("token");
                return ok();
            case "/remark/Badge":
                return ok();
            case "/user/Feedback":
                store.feedback.add(s("message"));
                System.out.println("[backend] feedback from " + me.id + ": " + s("message"));
                return ok();
            case "/user/FlagInappropriate":
                store.reports.add(new String[]{String.valueOf(me.id), s("uid"), s("remark"), s("inappropriate_type")});
                System.out.println("[backend] " + path + " from " + me.id + ": " + p);
                return ok();
            case "/remark/Freeze": {
                // As FreezeBusiness keeps it: 0 clears, 43201 extends the expiry, any other delta runs from now.
                int delta = i("delta", 0);
                me.freezeTo = delta == 0 ? 0 : delta == 43201 ? me.freezeTo + delta : Store.now() + delta;
                return ok();
            }
            case "/user/BroadcastLocation":
                me.lat = Float.parseFloat(s("latitude"));
                me.lng = Float.parseFloat(s("longitude"));
                me.locationTime = Store.now();
                backend.mqtt.broadcastLocation(me);
                return ok();
            case "/remark/Remark":
                return postRemark();
            case "/remark/DelRemark": {
                Store.Story st = store.stories.get(s("id"));
                if (st != null && st.actor == me.id) {
                    store.stories.remove(st.id);
                    for (int f : store.friendsOf(me.id)) {
                        backend.mqtt.deliver(f, MQTTResponse.newBuilder().setType(MQTTType.REMARK_DELETED).setRemark(RemarkProtos.RemarkPB.newBuilder()
                                .setId(st.id).setActor(RemarkProtos.Person.newBuilder().setId(me.id))).build());
                    }
                }
                return ok();
            }
            case "/user/SyncData": {
                RemarkProtos.RemarkList.Builder home = RemarkProtos.RemarkList.newBuilder(), entity = RemarkProtos.RemarkList.newBuilder();
                for (Store.Story st : store.feed(me)) {
                    (st.entity.isEmpty() ? home : entity).addRemarks(store.remark(st, me));
                }
                return RemarkProtos.PackedData.newBuilder().setHomeFeed(home).setEntityFeed(entity).build();
            }
            case "/remark/EntityFeed": {
                // A positive limit pages forward: the ids after lid ("0" or none: from the start), oldest first;
                // otherwise the ids before lid, in feed order, |limit| of them.
                RemarkProtos.RemarkList.Builder list = RemarkProtos.RemarkList.newBuilder();
                int limit = i("limit", 0);
                String lid = s("lid").equals("0") ? "" : s("lid");
                List<Store.Story> page = new ArrayList<>();
                for (Store.Story st : store.feed(me)) {
                    if (st.entity.equals(s("entity_id")) && (lid.isEmpty()
                            || (limit > 0 ? st.id.compareTo(lid) > 0 : st.id.compareTo(lid) < 0))) {
                        page.add(st);
                    }
                }
                if (limit > 0) {
                    page.sort((a, b) -> a.id.compareTo(b.id));
                }
                for (Store.Story st : page) {
                    if (limit != 0 && list.getRemarksCount() >= Math.abs(limit)) {
                        list.setMoreData(true);
                        break;
                    }
                    list.addRemarks(store.remark(st, me));
                }
                return list.build();
            }
            case "/remark/SeenBy": {
                Store.Story st = store.stories.get(s("remarkid"));
                UserList.Builder list = UserList.newBuilder();
                if (st != null) {
                    List<Integer> viewers = new ArrayList<>(st.seen.keySet());
                    int offset = i("offset", 0), limit = i("limit", 30);
                    for (int n = offset; n < viewers.size() && n < offset + limit; n++) {
                        list.addPersons(store.person(store.users.get(viewers.get(n)), me).clearMutualFriends());
                    }
                    list.setTotal(viewers.size());
                }
                return list.build();
            }
            case "/remark/NewSearchLyric":
                return backend.lyrics.search(s("q"), i("limit", 20), i("offset", 0));
            case "/remark/DissMusic":
                return backend.lyrics.search(s("name"), 0, 0).toBuilder().setMessage(s("name")).build();
            case "/user/CreateGroupAdd": {
                if (s("name").isEmpty()) {
                    return RemarkProtos.GroupAddPB.getDefaultInstance();
                }
                Store.Group g = new Store.Group();
                g.id = store.groups.size() + 1;
                g.name = s("name");
                g.creator = me.id;
                g.members.add(me.id);
                store.groups.put(g.id, g);
                return group(g);
            }
            case "/user/GroupAddList": {
                RemarkProtos.GroupAddList.Builder list = RemarkProtos.GroupAddList.newBuilder();
                for (Store.Group g : store.groups.values()) {
                    if (g.members.contains(me.id)) {
                        list.addGroupAdds(group(g));
                    }
                }
                return list.build();
            }
            case "/user/LeaveGroupAdd": {
                Store.Group g = store.groups.get((long) i("gid", 0));
                if (g != null) {
                    g.members.remove(me.id);
                }
                return ok();
            }
            case "/user/JoinGroupAdd": {
                Store.Group g = store.groups.get(Store.decode(s("gid"), 1));
                if (g == null) {
                    return RemarkProtos.GroupAddPB.getDefaultInstance();
                }
                for (int m : g.members) {
                    if (m != me.id && !store.areFriends(m, me.id)) {
                        follow(store.users.get(m), "1");
                    }
                }
                g.members.add(me.id);
                return group(g);
            }
            case "/user/GroupEmojiCode": {
                String code = null;
                for (Map.Entry<String, Integer> e : store.emojiCodes.entrySet()) {
                    code = e.getValue() == me.id ? e.getKey() : code;
                }
                while (code == null || (store.emojiCodes.containsKey(code) && store.emojiCodes.get(code) != me.id)) {
                    StringBuilder b = new StringBuilder();
                    for (int n = 0; n < 6; n++) {
                        b.append(EMOJI[store.random.nextInt(EMOJI.length)]);
                    }
                    code = b.toString();
                }
                store.emojiCodes.put(code, me.id);
                return ok().toBuilder().setMessage(code).setCopyInfo(code).build();
            }
            case "/user/GroupEmojiAdd":
                for (Map.Entry<String, Integer> e : store.emojiCodes.entrySet()) {
                    if (s("message").contains(e.getKey()) && e.getValue() != me.id) {
                        return follow(store.users.get(e.getValue()), "5");
                    }
                }
                return Backend.code(ResponseCode.USER_NOT_EXISTS).build();
            case "/user/SyncShareData":
                store.shares.put(s("key"), s("data"));
                return ok();
            case "/sign/QNProfile":
            case "/sign/QNRemark":
                return RemarkProtos.Sign.newBuilder().setSign(backend.uploadToken()).setLocation("CN").build();
            default:
                if (path.matches("/u/[0-9a-z]+/re")) {
                    Store.User u = store.users.get((int) Store.decode(path.split("/")[2], 2));
                    return u == null ? RemarkProtos.QRResponse.getDefaultInstance()
                            : RemarkProtos.QRResponse.newBuilder().setPerson(Backend.withSource(store.person(u, me), "11")).build();
                }
                return null;
        }
    }

    private RemarkProtos.GroupAddPB group(Store.Group g) {
        return RemarkProtos.GroupAddPB.newBuilder().setId(g.id).setName(g.name).setCreatorId(g.creator).build();
    }

    /** A friend request to u, or a friendship when u had asked first. */
    private EnumResponse follow(Store.User u, String source) {
        if (u.id == me.id || store.areFriends(u.id, me.id)) {
            return Backend.code(ResponseCode.USER_ALREADY_EXISTS).setMessage("already_followed").build();
        }
        if (store.requests.getOrDefault(me.id, Map.of()).containsKey(u.id)) {
            return accept(u.id);
        }
        Map<Integer, String> toU = store.requests.computeIfAbsent(u.id, k -> new HashMap<>());
        if (toU.containsKey(me.id)) {
            return Backend.code(ResponseCode.SUCCESS).setMessage("requested").build();
        }
        toU.put(me.id, source);
        backend.mqtt.deliver(u.id, MQTTResponse.newBuilder().setType(MQTTType.FRIEND_REQUEST).setRequest(RemarkProtos.FriendRequest.newBuilder()
                .setRequestid(Long.parseLong(store.nextId().substring(7))).setRequestPerson(Backend.withSource(store.person(me, u), source))).build());
        return ok();
    }

    private EnumResponse accept(int uid) {
        Map<Integer, String> toMe = store.requests.getOrDefault(me.id, new HashMap<>());
        Store.User u = store.users.get(uid);
        if (u == null || !toMe.containsKey(uid)) {
            return Backend.code(ResponseCode.FRIENDSHIP_REQUEST_NOT_EXISTS).build();
        }
        String source = toMe.remove(uid);
        store.friends.add(Store.pair(me.id, uid));
        backend.mqtt.missions(me);
        backend.mqtt.missions(u);
        backend.mqtt.deliver(uid, MQTTResponse.newBuilder().setType(MQTTType.FRIEND_REQUEST_ACCEPTED).setRequest(RemarkProtos.FriendRequest.newBuilder()
                .setToPerson(Backend.withSource(store.person(me, u), source))).build());
        return ok().toBuilder().setUser(Backend.withSource(store.person(u, me), source)).build();
    }

    /** The user's number with the calling code of the user's region ("CN": 86) in front, digits only. */
    private static String dialled(Store.User u) {
        return PhoneNumberUtil.getInstance().getCountryCodeForRegion(u.location) + u.phone;
    }

    private Message contacts() {
        UserList.Builder list = UserList.newBuilder();
        for (JsonElement e : (JsonArray) new JsonParser().parse(s("list").isEmpty() ? "[]" : s("list"))) {
            String entry = e.getAsJsonObject().get("p").getAsString(), phone = entry.replaceAll("\\D", "");
            for (Store.User u : store.users.values()) {
                if (u.id != me.id && phone.length() >= 5 && (phone.equals(u.phone) || phone.equals(dialled(u)))) {
                    // the number as the phone book has it, which the app looks the contact's name up by
                    list.addPersons(store.person(u, me).setPhoneNumber(entry).setContactname(e.getAsJsonObject().get("n").getAsString()));
                }
            }
        }
        return list.setTotal(list.getPersonsCount()).build();
    }

    private Message updateProfile() {
        if (p.containsKey("username")) {
            String name = s("username");
            Store.User other = store.byUsername(name);
            if (name.length() < 3 || name.length() > 15 || (other != null && other != me) || me.quota <= 0) {
                return Backend.code(ResponseCode.USER_ALREADY_EXISTS).build();
            }
            me.username = name;
            me.quota--;
        }
        me.nickname = p.getOrDefault("nickname", me.nickname);
        me.photo = p.getOrDefault("profile_photo", me.photo);
        me.signature = p.getOrDefault("signature", me.signature).replace("\\n", "\n");
        me.gender = i("gender", me.gender);
        me.birthday = p.containsKey("birthday") ? Long.parseLong(s("birthday")) : me.birthday;
        if (p.containsKey("using_map")) {
            me.usingMap = Long.parseLong(s("using_map"));
            backend.mqtt.missions(me);
        }
        for (int f : store.friendsOf(me.id)) {
            backend.mqtt.deliver(f, MQTTResponse.newBuilder().setType(MQTTType.PROFILE_UPDATE).setPerson(store.person(me, store.users.get(f)).clearMutualFriends()).build());
        }
        return ok().toBuilder().setUser(store.person(me, me)).build();
    }

    private Message postRemark() {
        Store.Story st = new Store.Story();
        st.id = store.nextId();
        st.actor = me.id;
        st.type = i("type", 0);
        st.picture = s("picture");
        st.video = s("video");
        st.doodle = s("doodle");
        st.doodleDuration = i("doodle_duration", 0);
        st.lat = p.containsKey("latitude") ? Float.parseFloat(s("latitude")) : me.lat;
        st.lng = p.containsKey("longitude") ? Float.parseFloat(s("longitude")) : me.lng;
        st.entity = s("entity_id");
        st.caption = s("caption");
        st.time = Store.now();
        if (st.picture.isEmpty() && st.video.isEmpty()) {
            return RemarkProtos.RemarkPB.getDefaultInstance();
        }
        store.stories.put(st.id, st);
        for (int f : store.friendsOf(me.id)) {
            backend.mqtt.deliver(f, MQTTResponse.newBuilder().setType(MQTTType.NEW_CONTENT).setMessageId(st.id)
                    .setRemark(store.remark(st, store.users.get(f))).build());
        }
        return store.remark(st, me).build();
    }
}
