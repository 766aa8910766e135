/*
 * Stand-in for the app's own servers (the app server behind FcsApi and the chat server behind
 * FcsChatApi), which can't be had. This is what both of them know, kept in memory only: users and
 * their access tokens, pictures, shouts with their comments, likes and hugs, chat sessions and
 * their messages, gift balances, and the reports, feedback, installs and events the app sends.
 * Everything is lost when the process ends. Callers hold the Store's lock while they use it.
 */
package com.cylerex.stub.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

final class Store {

    /** What a shout carries instead of a picture token when it has no picture (GetShoutDetailsTask). */
    static final String NO_TOKEN = "notoken";

    /** Shout status; deleted shouts stay so that shoutdetails can tell the app to drop them. */
    static final int SHOUT_ACTIVE = 1;
    static final int SHOUT_DELETED = 2;

    /** Message.MESSAGE_CONTENT_TYPE.GIFT and the statuslist values, by MESSAGE_STATUS ordinal. */
    static final int CONTENT_GIFT = 4;
    static final int STATUS_DELIVERED = 0;
    static final int STATUS_NOT_DELIVERED = 1;

    /** Gift prices by gift id, the server's side of GiftConfig. */
    static final Map<Integer, Integer> GIFT_PRICES = new HashMap<>();
    /** Coins per package id, the server's side of CoinConfig. */
    static final Map<Integer, Integer> COIN_PACKS = new HashMap<>();

    static {
        int[][] gifts = {{1, 38}, {2, 106}, {3, 157}, {4, 206}, {5, 209}, {6, 647}, {7, 969},
                {8, 1179}, {9, 1728}, {10, 5407}, {11, 288}};
        for (int[] g : gifts) GIFT_PRICES.put(g[0], g[1]);
        int[][] packs = {{1, 148}, {2, 289}, {3, 1447}, {4, 14459}, {5, 28919}};
        for (int[] p : packs) COIN_PACKS.put(p[0], p[1]);
    }

    static final class User {
        final String qrC = UUID.randomUUID().toString();
        final long created = System.currentTimeMillis();
        String email = "", pwd = "", googleId = "", token = "";
        String nn = "", gender = "", aboutme = "", interestlist = "", country = "", lang = "";
        String deviceid = "", phonetype = "", osver = "", gcmid = "", msisdn = "";
        String pToken = "", bToken = "";
        int interestin, iaid, state, ambStatus, giftBalance, reportCount;
        long birthdate;
        final Set<String> blocked = new LinkedHashSet<>();

        int age() {
            if (birthdate == 0) return 0;
            Calendar born = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            born.setTimeInMillis(birthdate);
            Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) age--;
            return Math.max(age, 0);
        }

        /** UserStatus ordinal: COMPLETE once the profile has a nickname, a gender and a birthday. */
        int status() {
            return !nn.isEmpty() && !gender.isEmpty() && birthdate != 0 ? 1 : 0;
        }

        /** Gender as the app's numbers: 1 male, 2 female, 0 not known. */
        int genderCode() {
            return "M".equalsIgnoreCase(gender) ? 1 : "F".equalsIgnoreCase(gender) ? 2 : 0;
        }
    }

    static final class Picture {
        final byte[] data;
        final String type;

        Picture(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    static final class Shout {
        long id;
        String owner, text, sToken = NO_TOKEN;
        int status = SHOUT_ACTIVE, type;
        final Set<String> likes = new HashSet<>(), hugs = new HashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static final class Comment {
        long rid, shoutId, created;
        String owner, text;
        int respType;
        final Set<String> likes = new HashSet<>(), hugs = new HashSet<>();
    }

    static final class Session {
        int csid, type;
        long created, lastActivity;
        String creator, friend, subject;
        final Set<String> hiddenFor = new HashSet<>();
        final List<Msg> msgs = new ArrayList<>();

        boolean has(String qrC) {
            return creator.equals(qrC) || friend.equals(qrC);
        }

        String other(String qrC) {
            return creator.equals(qrC) ? friend : creator;
        }
    }

    static final class Msg {
        long mid, datetime;
        int csid, contentType;
        String sender, content, keyword, language, dupid;
        final Set<String> deliveredTo = new HashSet<>();
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, Picture> pictures = new HashMap<>();
    final TreeMap<Long, Shout> shouts = new TreeMap<>();
    final Map<Long, Comment> comments = new HashMap<>();
    final TreeMap<Integer, Session> sessions = new TreeMap<>();
    final Map<String, Integer> installs = new HashMap<>();
    final Set<String> reports = new HashSet<>();
    final List<String> abuseReports = new ArrayList<>();
    final List<String> feedback = new ArrayList<>();
    final List<String> resetRequests = new ArrayList<>();
    final List<String> events = new ArrayList<>();
    final Set<String> paidOrders = new HashSet<>();
    final Set<String> creditedOrders = new HashSet<>();
    /** Set by whoever runs the server: apps older than this are told to update; the messages of the day. */
    String lowestAppVersion = "", messageMale = "", messageFemale = "";

    private final SecureRandom random = new SecureRandom();
    private long lastShoutId, nextRid = 1000, nextMid = 1;
    private int nextCsid = 1, nextIaid = 1;

    String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    String issueToken(User u) {
        if (!u.token.isEmpty()) tokens.remove(u.token);
        u.token = newToken();
        tokens.put(u.token, u.qrC);
        return u.token;
    }

    User byToken(String token) {
        String qrC = token == null ? null : tokens.get(token);
        return qrC == null ? null : users.get(qrC);
    }

    User byEmail(String email) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    User byGoogleId(String googleId) {
        for (User u : users.values()) if (!u.googleId.isEmpty() && u.googleId.equals(googleId)) return u;
        return null;
    }

    User add(User u) {
        users.put(u.qrC, u);
        return u;
    }

    void remove(User u) {
        users.remove(u.qrC);
        tokens.remove(u.token);
        for (User other : users.values()) other.blocked.remove(u.qrC);
        for (Shout s : shouts.values()) if (s.owner.equals(u.qrC)) s.status = SHOUT_DELETED;
    }

    boolean blockedBetween(User a, User b) {
        return a.blocked.contains(b.qrC) || b.blocked.contains(a.qrC);
    }

    String putPicture(byte[] data, String type) {
        String token = newToken();
        pictures.put(token, new Picture(data, type));
        return token;
    }

    /** Shout ids carry their post time: the id without its last four digits is the time in ms. */
    long newShoutId() {
        lastShoutId = Math.max(System.currentTimeMillis() * 10000, lastShoutId + 1);
        return lastShoutId;
    }

    long newRid() {
        return nextRid++;
    }

    long newMid() {
        return nextMid++;
    }

    int newCsid() {
        return nextCsid++;
    }

    int iaidFor(String deviceId) {
        Integer iaid = installs.get(deviceId);
        if (iaid == null) {
            iaid = nextIaid++;
            installs.put(deviceId, iaid);
        }
        return iaid;
    }

    Session sessionBetween(String a, String b) {
        for (Session s : sessions.values()) if (s.has(a) && s.has(b) && !a.equals(b)) return s;
        return null;
    }

    Msg findByDupid(Session s, String sender, String dupid) {
        if (dupid == null || dupid.isEmpty()) return null;
        for (Msg m : s.msgs) if (m.sender.equals(sender) && dupid.equals(m.dupid)) return m;
        return null;
    }

    /** Stores a message in the session and shows the session again to a member who deleted it. */
    Msg addMessage(Session s, String sender, int contentType, String content, String keyword,
                   String language, String dupid) {
        Msg m = new Msg();
        m.mid = newMid();
        m.csid = s.csid;
        m.sender = sender;
        m.contentType = contentType;
        m.content = content == null ? "" : content;
        m.keyword = keyword == null ? "" : keyword;
        m.language = language == null ? "" : language;
        m.dupid = dupid == null ? "" : dupid;
        m.datetime = System.currentTimeMillis();
        s.msgs.add(m);
        s.lastActivity = m.datetime;
        s.hiddenFor.clear();
        return m;
    }
}
