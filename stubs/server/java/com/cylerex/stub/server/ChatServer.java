/*
 * Stand-in for the chat server behind FcsChatApi (the app's own server, which can't be had). It
 * answers the chat operations that the app's jobs send: chat sessions between two users and their
 * messages, media uploads (served back by the app server's picture link), shout comments, likes
 * and hugs, and the draw-game words. Callers are known by the same access token as on the app
 * server. Result 1 is success; the error codes are json2.FcsCommand's msg_* values.
 */
package com.cylerex.stub.server;

import com.cylerex.json2.CreateChatSessionRequest;
import com.cylerex.json2.CreateChatSessionResponse;
import com.cylerex.json2.DeleteChatSessionRequest;
import com.cylerex.json2.DeleteChatSessionResponse;
import com.cylerex.json2.FcsCommand;
import com.cylerex.json2.GetChatSessionDetailRequest;
import com.cylerex.json2.GetChatSessionDetailResponse;
import com.cylerex.json2.GetCommentRequest;
import com.cylerex.json2.GetCommentResponse;
import com.cylerex.json2.GetMessageRequest;
import com.cylerex.json2.GetUnreadMessageRequest;
import com.cylerex.json2.InsertCommentRequest;
import com.cylerex.json2.InsertCommentResponse;
import com.cylerex.json2.LikeOrHugRequest;
import com.cylerex.json2.LikeOrHugResponse;
import com.cylerex.json2.MessageSubmitRequest;
import com.cylerex.json2.MessageSubmitResponse;
import com.cylerex.json2.SelectKeywordRequest;
import com.cylerex.json2.SelectKeywordResponse;
import com.cylerex.json2.UploadMediaRequest;
import com.cylerex.json2.UploadMediaResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static com.cylerex.json2.FcsCommand.msg_auth_fail;
import static com.cylerex.json2.FcsCommand.msg_no_record_found;
import static com.cylerex.json2.FcsCommand.msg_not_valid;
import static com.cylerex.json2.FcsCommand.msg_ok;
import static com.cylerex.stub.server.Wire.result;

final class ChatServer implements HttpHandler {

    /** Response types (ResponseType): a comment, then like and hug on a shout and on a comment. */
    private static final int COMMENT = 1, LIKE_SHOUT = 2, HUG_SHOUT = 3, LIKE_COMMENT = 4, HUG_COMMENT = 5;
    /** How many draw-game words one selectkeyword offers. */
    private static final int WORDS_OFFERED = 6;

    /** The server's draw-game words, by the language key the app sends (FcsKeys: eng, mal, ido). */
    private static final Map<String, List<String>> WORDS = new HashMap<>();

    static {
        List<String> en = List.of("apple", "house", "cat", "tree", "car", "sun", "fish", "boat", "flower", "chair",
                "guitar", "clock");
        List<String> ms = List.of("epal", "rumah", "kucing", "pokok", "kereta", "matahari", "ikan", "bot", "bunga",
                "kerusi", "gitar", "jam");
        List<String> id = List.of("apel", "rumah", "kucing", "pohon", "mobil", "matahari", "ikan", "perahu",
                "bunga", "kursi", "gitar", "jam");
        WORDS.put("eng", en);
        WORDS.put("mal", ms);
        WORDS.put("ido", id);
    }

    private final Store store;

    ChatServer(Store store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Wire wire = new Wire(exchange);
            String reply;
            synchronized (store) {
                Store.User me = store.byToken(wire.token);
                reply = me == null ? result(msg_auth_fail) : dispatch(wire, me);
            }
            Wire.sendJson(exchange, reply);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Wire.sendJson(exchange, result(FcsCommand.msg_internal_error));
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private String dispatch(Wire w, Store.User me) throws Exception {
        switch (w.optcode) {
            case FcsCommand.Create_Chat_Session_OPT_CODE:
                return createSession(w, me);
            case FcsCommand.Get_Chat_Session_List_OPT_CODE:
                return sessionList(me);
            case FcsCommand.Get_Chatsession_Detail_OPT_CODE:
                return sessionDetail(w, me);
            case FcsCommand.Message_Submit_Request_OPT_CODE:
                return submitMessage(w, me);
            case FcsCommand.Upload_Media_Request_OPT_CODE:
                return uploadMedia(w, me);
            case FcsCommand.GET_Unread_Message_OPT_CODE:
                return unreadMessages(w, me);
            case FcsCommand.Get_Message_Request_OPT_CODE:
                return sessionMessages(w, me);
            case FcsCommand.Delete_Chat_Session_OPT_CODE:
                return deleteSession(w, me);
            case FcsCommand.INSERT_COMMENT_OPT_CODE:
                return insertComment(w, me);
            case FcsCommand.Like_OR_Hug_OPT_CODE:
                return likeOrHug(w, me);
            case FcsCommand.GET_COMMENT_OPT_CODE:
                return comments(w, me);
            case FcsCommand.SELECT_KEYWORD_OPT_CODE:
                return keywords(w);
            default:
                return result(msg_not_valid);
        }
    }

    // ---------------------------------------------------------------- sessions

    /** One session per pair of users: asking again gives the same csid. */
    private String createSession(Wire w, Store.User me) throws Exception {
        CreateChatSessionRequest req = new CreateChatSessionRequest();
        if (req.setJSON(w.json())) return result(msg_not_valid);
        Store.User friend = store.users.get(req.getUserlist().replace(",", "").trim());
        if (friend == null || friend == me) return result(msg_no_record_found);
        if (store.blockedBetween(me, friend)) return result(msg_not_valid);
        Store.Session s = store.sessionBetween(me.qrC, friend.qrC);
        if (s == null) {
            s = new Store.Session();
            s.csid = store.newCsid();
            s.creator = me.qrC;
            s.friend = friend.qrC;
            s.subject = req.getSubject();
            s.type = req.getChat_session_type();
            s.created = s.lastActivity = System.currentTimeMillis();
            store.sessions.put(s.csid, s);
        }
        s.hiddenFor.remove(me.qrC);
        CreateChatSessionResponse resp = new CreateChatSessionResponse();
        resp.setResult(msg_ok);
        resp.setCsid(s.csid);
        return resp.getJSON();
    }

    private Store.Session session(int csid, Store.User me) {
        Store.Session s = store.sessions.get(csid);
        return s != null && s.has(me.qrC) ? s : null;
    }

    /**
     * An entry names the session from the caller's side: the other member's nickname, qrC and
     * profile picture token, and the last message. csid and datecreated go as text.
     */
    private JSONObject entry(Store.Session s, Store.User me) throws Exception {
        Store.User friend = store.users.get(s.other(me.qrC));
        Store.Msg last = s.msgs.isEmpty() ? null : s.msgs.get(s.msgs.size() - 1);
        JSONObject e = new JSONObject();
        e.put("lastmsgid", last == null ? 0 : last.mid);
        e.put("lastunreadmesssage", last == null ? "" : last.content);
        e.put("csid", String.valueOf(s.csid));
        e.put("datecreated", String.valueOf(s.created));
        e.put("name", friend == null ? s.subject : friend.nn);
        e.put("friendid", s.other(me.qrC));
        e.put("chatsessiontoken", friend == null ? "" : friend.pToken);
        return e;
    }

    /**
     * Written here, not by GetChatSessionListResponse.getJSON, which ends its list with a comma
     * for the app's side. Most recently active first.
     */
    private String sessionList(Store.User me) throws Exception {
        List<Store.Session> mine = new ArrayList<>();
        for (Store.Session s : store.sessions.values()) {
            if (s.has(me.qrC) && !s.hiddenFor.contains(me.qrC)) mine.add(s);
        }
        mine.sort((a, b) -> Long.compare(b.lastActivity, a.lastActivity));
        JSONArray list = new JSONArray();
        for (Store.Session s : mine) list.put(entry(s, me));
        JSONObject obj = new JSONObject();
        obj.put("result", msg_ok);
        obj.put("chatsessionlist", list);
        return obj.toString();
    }

    private String sessionDetail(Wire w, Store.User me) throws Exception {
        GetChatSessionDetailRequest req = new GetChatSessionDetailRequest();
        if (req.setJSON(w.json())) return result(msg_not_valid);
        Store.Session s = session(req.getCsid(), me);
        if (s == null) return result(msg_no_record_found);
        JSONObject e = entry(s, me);
        GetChatSessionDetailResponse resp = new GetChatSessionDetailResponse();
        resp.setResult(msg_ok);
        resp.setCsid(s.csid);
        resp.setName(e.getString("name"));
        resp.setFriendid(e.getString("friendid"));
        resp.setLastmsgid(e.getLong("lastmsgid"));
        resp.setLastunreadmesssage(e.getString("lastunreadmesssage"));
        resp.setDatecreated(e.getString("datecreated"));
        resp.setChatsessiontoken(e.getString("chatsessiontoken"));
        return resp.getJSON();
    }

    /** Hides the session from the caller only; the other member keeps it. */
    private String deleteSession(Wire w, Store.User me) throws Exception {
        DeleteChatSessionRequest req = new DeleteChatSessionRequest();
        if (req.setJSON(w.json())) return result(msg_not_valid);
        Store.Session s = session(req.getCsid(), me);
        if (s == null) return result(msg_no_record_found);
        s.hiddenFor.add(me.qrC);
        DeleteChatSessionResponse resp = new DeleteChatSessionResponse();
        resp.setResult(msg_ok);
        return resp.getJSON();
    }

    // ---------------------------------------------------------------- messages

    /**
     * 2 refuses a message to a session the caller is not in, or across a block. A resend with a
     * dupid already stored gets the stored message's id back.
     */
    private String submitMessage(Wire w, Store.User me) throws Exception {
        MessageSubmitRequest req = new MessageSubmitRequest();
        if (req.setJSON(w.json())) return result(msg_not_valid);
        Store.Session s = session(req.getCsid(), me);
        Store.User friend = s == null ? null : store.users.get(s.other(me.qrC));
        if (friend == null || store.blockedBetween(me, friend)) return result(msg_not_valid);
        Store.Msg m = store.findByDupid(s, me.qrC, req.getDupid());
        if (m == null) {
            m = store.addMessage(s, me.qrC, req.getContent_type(), req.getContent(), req.getKeyword(),
                    req.getLanguage(), req.getDupid());
        }
        MessageSubmitResponse resp = new MessageSubmitResponse();
        resp.setResult(msg_ok);
        resp.setMsgid(m.mid);
        resp.setDatetime(m.datetime);
        return resp.getJSON();
    }

    /** The file is stored as a picture; its token is what the app then sends as the message. */
    private String uploadMedia(Wire w, Store.User me) throws Exception {
        UploadMediaRequest req = new UploadMediaRequest();
        if (req.setJSON(w.json()) || session(req.getCsid(), me) == null) return result(msg_not_valid);
        Wire.Upload file = w.attached();
        if (file == null) return result(msg_not_valid);
        UploadMediaResponse resp = new UploadMediaResponse();
        resp.setResult(msg_ok);
        resp.setMedia(store.putPicture(file.data, file.type));
        return resp.getJSON();
    }

    /**
     * Messages to the caller from the other members of their sessions: those after mid, and any
     * not yet handed to the caller whatever their id. The list is written here because
     * GetUnreadMessageResponse.getJSON leaves out dupid and ends its list with a comma.
     */
    private String unreadMessages(Wire w, Store.User me) throws Exception {
        GetUnreadMessageRequest req = new GetUnreadMessageRequest();
        if (req.setJSON(w.json())) return result(msg_not_valid);
        JSONArray list = new JSONArray();
        for (Store.Session s : store.sessions.values()) {
            if (!s.has(me.qrC)) continue;
            for (Store.Msg m : s.msgs) {
                if (m.sender.equals(me.qrC) || (m.mid <= req.getMid() && m.deliveredTo.contains(me.qrC))) continue;
                m.deliveredTo.add(me.qrC);
                list.put(message(m, s));
            }
        }
        return messages(list);
    }

    /** All messages of one session of the caller's from mid on. */
    private String sessionMessages(Wire w, Store.User me) throws Exception {
        GetMessageRequest req = new GetMessageRequest();
        if (req.setJSON(w.json())) return result(msg_not_valid);
        Store.Session s = session(req.getCsid(), me);
        if (s == null) return result(msg_no_record_found);
        JSONArray list = new JSONArray();
        for (Store.Msg m : s.msgs) {
            if (m.mid < req.getMid()) continue;
            if (!m.sender.equals(me.qrC)) m.deliveredTo.add(me.qrC);
            list.put(message(m, s));
        }
        return messages(list);
    }

    private static String messages(JSONArray list) throws Exception {
        JSONObject obj = new JSONObject();
        obj.put("result", msg_ok);
        obj.put("chatslist", list);
        return obj.toString();
    }

    /** statuslist gives each member but the sender a MESSAGE_STATUS ordinal. */
    private static JSONObject message(Store.Msg m, Store.Session s) throws Exception {
        JSONArray statuses = new JSONArray();
        String to = s.other(m.sender);
        JSONObject status = new JSONObject();
        status.put("userid", to);
        status.put("status", m.deliveredTo.contains(to) ? Store.STATUS_DELIVERED : Store.STATUS_NOT_DELIVERED);
        statuses.put(status);
        JSONObject o = new JSONObject();
        o.put("mid", m.mid);
        o.put("message", m.content);
        o.put("keyword", m.keyword);
        o.put("language", m.language);
        o.put("statuslist", statuses);
        o.put("content_type", m.contentType);
        o.put("userid", m.sender);
        o.put("datetime", String.valueOf(m.datetime));
        o.put("csid", m.csid);
        o.put("dupid", m.dupid);
        return o;
    }

    // ---------------------------------------------------------------- comments, likes, hugs

    private String insertComment(Wire w, Store.User me) throws Exception {
        InsertCommentRequest req = new InsertCommentRequest();
        if (req.setJSON(w.json())) return result(msg_not_valid);
        int code;
        if (req.getResp_type() == COMMENT) {
            Store.Shout s = store.shouts.get(req.getSid_rid());
            if (s == null || s.status != Store.SHOUT_ACTIVE) {
                code = msg_no_record_found;
            } else if (req.getContent() == null || req.getContent().trim().isEmpty()) {
                code = msg_not_valid;
            } else {
                Store.Comment c = new Store.Comment();
                c.rid = store.newRid();
                c.shoutId = s.id;
                c.owner = me.qrC;
                c.text = req.getContent();
                c.respType = COMMENT;
                c.created = System.currentTimeMillis();
                s.comments.add(c);
                store.comments.put(c.rid, c);
                code = msg_ok;
            }
        } else {
            code = react(req.getResp_type(), req.getSid_rid(), me);
        }
        InsertCommentResponse resp = new InsertCommentResponse();
        resp.setResult(code);
        return resp.getJSON();
    }

    private String likeOrHug(Wire w, Store.User me) throws Exception {
        LikeOrHugRequest req = new LikeOrHugRequest();
        if (req.setJSON(w.json())) return result(msg_not_valid);
        LikeOrHugResponse resp = new LikeOrHugResponse();
        resp.setResult(react(req.getResponse_type(), AppServer.parseLong(req.getSid()), me));
        return resp.getJSON();
    }

    /** A like or hug counts once per user. */
    private int react(int type, long id, Store.User me) {
        Set<String> who = null;
        if (type == LIKE_SHOUT || type == HUG_SHOUT) {
            Store.Shout s = store.shouts.get(id);
            if (s != null && s.status == Store.SHOUT_ACTIVE) who = type == LIKE_SHOUT ? s.likes : s.hugs;
        } else if (type == LIKE_COMMENT || type == HUG_COMMENT) {
            Store.Comment c = store.comments.get(id);
            Store.Shout s = c == null ? null : store.shouts.get(c.shoutId);
            if (s != null && s.status == Store.SHOUT_ACTIVE) who = type == LIKE_COMMENT ? c.likes : c.hugs;
        } else {
            return msg_not_valid;
        }
        if (who == null) return msg_no_record_found;
        who.add(me.qrC);
        return msg_ok;
    }

    /** Newest first: the app lists them from the end of the array. */
    private String comments(Wire w, Store.User me) throws Exception {
        GetCommentRequest req = new GetCommentRequest();
        if (req.setJSON(w.json())) return result(msg_not_valid);
        Store.Shout s = store.shouts.get(req.getSid());
        if (s == null || s.status != Store.SHOUT_ACTIVE) return result(msg_no_record_found);
        JSONArray list = new JSONArray();
        for (int i = s.comments.size() - 1; i >= 0; i--) {
            Store.Comment c = s.comments.get(i);
            Store.User owner = store.users.get(c.owner);
            JSONObject o = new JSONObject();
            o.put("rid", String.valueOf(c.rid));
            o.put("resp_text", c.text);
            o.put("resp_type", c.respType);
            o.put("datecreated", c.created);
            o.put("nickname", owner == null ? "" : owner.nn);
            o.put("imagetoken", owner == null ? "" : owner.pToken);
            o.put("qrcode", c.owner);
            o.put("like_count", c.likes.size());
            o.put("hug_count", c.hugs.size());
            o.put("isLike", c.likes.contains(me.qrC) ? 1 : 0);
            o.put("isHug", c.hugs.contains(me.qrC) ? 1 : 0);
            list.put(o);
        }
        GetCommentResponse resp = new GetCommentResponse();
        resp.setResult(msg_ok);
        resp.setCommentlists(list);
        return resp.getJSON();
    }

    // ---------------------------------------------------------------- draw game

    /** A few of the language's words in random order; 6 for a language the server has no words in. */
    private String keywords(Wire w) throws Exception {
        SelectKeywordRequest req = new SelectKeywordRequest();
        if (req.setJSON(w.json())) return result(msg_not_valid);
        List<String> words = WORDS.get(req.getLanguage().trim().toLowerCase(Locale.ROOT));
        if (words == null) return result(msg_no_record_found);
        List<String> shuffled = new ArrayList<>(words);
        Collections.shuffle(shuffled);
        JSONArray list = new JSONArray();
        for (String word : shuffled.subList(0, WORDS_OFFERED)) {
            JSONObject o = new JSONObject();
            o.put("word", word);
            list.put(o);
        }
        SelectKeywordResponse resp = new SelectKeywordResponse();
        resp.setResult(msg_ok);
        resp.setKeywordlist(list);
        return resp.getJSON();
    }
}
