// Backend stand-in: the in-memory state of the app's server (users, codes, tokens, friends, streaks, requests,
// stories, groups, uploads, reports, analytics events, MQTT backlogs) and the Person/Remark messages built from
// it for a viewer.
package stub.backend;

import com.remark.RemarkProtos;
import com.remark.RemarkProtos.Person;
import com.remark.RemarkProtos.RemarkPB;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class Store {
    static final long DAY = 86400;

    static class User {
        int id;
        String location, phone, username, nickname, photo = "", signature = "", token, clientId, firstDay, pushToken;
        int gender, quota = 1;
        long birthday, freezeTo, locationTime, usingMap;
        float lat, lng;
        final Set<Integer> blocked = new HashSet<>();
    }

    static class Code {
        String code;
        long sentAt, expiresAt;
        int wrong;
    }

    static class Story {
        String id, picture = "", video = "", doodle = "", entity = "", caption = "";
        int actor, type, doodleDuration;
        float lat, lng;
        long time;
        final Map<Integer, Integer> reactions = new HashMap<>();
        final Map<Integer, Long> seen = new LinkedHashMap<>();
    }

    static class Group {
        long id;
        String name;
        int creator;
        final Set<Integer> members = new HashSet<>();
    }

    final SecureRandom random = new SecureRandom();
    final Map<Integer, User> users = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Set<String> friends = new HashSet<>();
    /** target id -> (requester id -> source abbreviation) */
    final Map<Integer, Map<Integer, String>> requests = new HashMap<>();
    final TreeMap<String, Story> stories = new TreeMap<>();
    final Map<Long, Group> groups = new HashMap<>();
    final Map<String, Integer> emojiCodes = new HashMap<>();
    final Map<String, byte[]> media = new HashMap<>();
    final Map<String, String> shares = new HashMap<>();
    final List<String> feedback = new ArrayList<>();
    /** reports (/user/FlagInappropriate): {reporter id, reported user id, story id, reason} */
    final List<String[]> reports = new ArrayList<>();
    /** the analytics client's uploaded events, each its JSON */
    final List<String> analytics = new ArrayList<>();
    /** map styles, and how many friends unlock each */
    final List<RemarkProtos.MissionPB> maps = new ArrayList<>();
    final Map<Long, Integer> friendsToUnlock = new HashMap<>();
    /** message id -> the CHAT_RESPONSE already sent for it */
    final Map<String, String> answered = new HashMap<>();
    /** friend pair -> streak: {days, last day both wrote, longest, last day the smaller id wrote, last day the larger id wrote} */
    final Map<String, long[]> streaks = new HashMap<>();
    /** user id -> queued MQTTResponse JSON with the time it was queued (seconds) */
    final Map<Integer, List<Object[]>> backlog = new HashMap<>();
    int nextUser = 1000, nextSeq;
    final String publicBase;

    Store(String publicBase) {
        this.publicBase = publicBase;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    String url(String key) {
        if (key == null || key.isEmpty() || key.contains("://")) {
            return key == null ? "" : key;
        }
        return publicBase + "/media/" + key;
    }

    String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    User byToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    User byPhone(String location, String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone) && u.location.equals(location)) {
                return u;
            }
        }
        return null;
    }

    User byUsername(String name) {
        for (User u : users.values()) {
            if (u.username.equalsIgnoreCase(name)) {
                return u;
            }
        }
        return null;
    }

    static String pair(int a, int b) {
        return Math.min(a, b) + "_" + Math.max(a, b);
    }

    boolean areFriends(int a, int b) {
        return friends.contains(pair(a, b));
    }

    List<Integer> friendsOf(int id) {
        List<Integer> out = new ArrayList<>();
        for (User u : users.values()) {
            if (u.id != id && areFriends(id, u.id)) {
                out.add(u.id);
            }
        }
        return out;
    }

    /** Kilometres between two points (haversine). */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    /** Who a message is from or to: id, names and photo. */
    Person.Builder brief(User u) {
        return Person.newBuilder().setId(u.id).setUsername(u.username).setNickname(u.nickname).setProfilePhoto(url(u.photo));
    }

    /** The user as the viewer sees it: relationship, mutual friends and distance are the viewer's. */
    Person.Builder person(User u, User viewer) {
        Person.Builder p = Person.newBuilder().setId(u.id).setUsername(u.username).setNickname(u.nickname)
                .setProfilePhoto(url(u.photo)).setSignature(u.signature).setGender(u.gender);
        if (viewer == null || viewer.id == u.id) {
            return p.setPhoneNumber(u.phone).setBirthday(u.birthday).setFreezeTo(u.freezeTo).setUsernameQuota(u.quota)
                    .setFirstDay(u.firstDay).setLatitude(u.lat).setLongitude(u.lng).setLocationTime(u.locationTime)
                    .setAbtest(RemarkProtos.ABTestPB.newBuilder().setShowFreeze(true).setShowGoldchain(u.phone.matches(".*[02468]"))) // gold-chain A/B group: numbers ending in an even digit
                    .setUsingMap(mission(u, u.usingMap));
        }
        boolean friend = areFriends(u.id, viewer.id);
        p.setRelationship(friend ? 3 : requests.getOrDefault(u.id, Map.of()).containsKey(viewer.id) ? 1 : 0)
                .setBlocked(viewer.blocked.contains(u.id) ? 1 : 0);
        RemarkProtos.UserList.Builder mutual = RemarkProtos.UserList.newBuilder();
        for (int f : friendsOf(u.id)) {
            if (f != viewer.id && areFriends(f, viewer.id)) {
                User m = users.get(f);
                mutual.addPersons(brief(m));
            }
        }
        p.setMutualFriends(mutual.setTotal(mutual.getPersonsCount())).setMutualFriendsCount(mutual.getPersonsCount());
        if (friend) {
            p.setLatitude(u.lat).setLongitude(u.lng).setLocationTime(u.locationTime);
            streak(p, u.id, viewer.id);
        }
        if (u.locationTime > 0 && viewer.locationTime > 0) {
            double d = km(u.lat, u.lng, viewer.lat, viewer.lng);
            p.setDistance((float) d).setDistanceMessage(d < 1 ? Math.round(d * 1000) + "m" : Math.round(d) + "km");
        }
        return p;
    }

    /** A chat from one friend to the other: each (UTC) day on which both write adds a day to their streak, which restarts after a day without. */
    void chatted(int from, int to) {
        long[] s = streaks.computeIfAbsent(pair(from, to), k -> new long[5]);
        long today = now() / DAY;
        s[from < to ? 3 : 4] = today;
        if (s[3] == today && s[4] == today && s[1] != today) {
            s[0] = s[1] == today - 1 ? s[0] + 1 : 1;
            s[1] = today;
            s[2] = Math.max(s[2], s[0]);
        }
    }

    /** Sets the pair's streak on the person: it goes out at the end of the day after the last day both wrote. */
    Person.Builder streak(Person.Builder p, int a, int b) {
        long[] s = streaks.getOrDefault(pair(a, b), new long[5]);
        long out = (s[1] + 2) * DAY;
        return p.setLongestStreak(s[2]).setStreak(now() < out ? RemarkProtos.StreakPB.newBuilder().setFire(s[0]).setFireExtinguishAt(out).build()
                : RemarkProtos.StreakPB.getDefaultInstance());
    }

    /** A map as the user sees it: 2 the one in use, 1 unlocked (enough friends), 0 locked. */
    RemarkProtos.MissionPB mission(User u, long id) {
        for (RemarkProtos.MissionPB m : maps) {
            if (m.getId() == id) {
                return m.toBuilder().setStatus(id == u.usingMap ? 2 : friendsOf(u.id).size() >= friendsToUnlock.get(id) ? 1 : 0).build();
            }
        }
        return RemarkProtos.MissionPB.newBuilder().setId(id).build();
    }

    RemarkPB.Builder remark(Story s, User viewer) {
        User a = users.get(s.actor);
        RemarkPB.Builder r = RemarkPB.newBuilder().setId(s.id).setType(RemarkProtos.RemarkType.forNumber(s.type))
                .setActor(brief(a))
                .setPicture(url(s.picture)).setVideo(url(s.video)).setDoodle(url(s.doodle)).setDoodleDuration(s.doodleDuration)
                .setLat(s.lat).setLng(s.lng).setTime(s.time).setEntityId(s.entity).setTotalSeen(s.seen.size());
        for (int reaction : s.reactions.values()) {
            if (reaction == RemarkProtos.ReactionType.REACTION_LIKE_VALUE) {
                r.setLike(r.getLike() + 1);
            } else if (reaction == RemarkProtos.ReactionType.REACTION_DISLIKE_VALUE) {
                r.setDislike(r.getDislike() + 1);
            }
        }
        Integer mine = viewer == null ? null : s.reactions.get(viewer.id);
        if (mine != null) {
            r.addReactions(RemarkProtos.Reaction.newBuilder().setReactionValue(mine));
        }
        return r;
    }

    /** Stories of the last day the viewer may see: its own and its friends'. */
    List<Story> feed(User viewer) {
        List<Story> out = new ArrayList<>();
        for (Story s : stories.descendingMap().values()) {
            if (s.time > now() - DAY && (s.actor == viewer.id || areFriends(s.actor, viewer.id))) {
                out.add(s);
            }
        }
        return out;
    }

    String nextId() {
        return String.format("%013d%06d", System.currentTimeMillis(), ++nextSeq % 1000000);
    }

    /** IdEncoder's scheme: value XOR the salt of its kind, in base 36. */
    static long decode(String code, int kind) {
        long salt = kind == 1 ? 0x2F6A3B1DL : kind == 2 ? 0x51C7E29BL : 0x1D3F5A7CL;
        return Long.parseLong(code, 36) ^ salt;
    }

    static String encode(long value, int kind) {
        long salt = kind == 1 ? 0x2F6A3B1DL : kind == 2 ? 0x51C7E29BL : 0x1D3F5A7CL;
        return Long.toString(value ^ salt, 36);
    }
}
