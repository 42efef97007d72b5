// Stand-in server (see StubServer): the draw-and-guess game of a game room (mode 1, game 2). Players
// take seats (up to the game's seat count, set by the owner), get ready; once at least two sit and
// all are ready, a start countdown runs, then each player in seat order draws a word (the topic,
// shown to the drawer alone, with a tip for the others; the drawer may pass to another word) while
// the others guess it in the public screen: a right guess scores (guesser 2, drawer 1) and ends
// the turn, else the turn times out. Likes for the drawer cost the like price from the balance and
// score 1. After the last turn the game settles (players ranked by score) and waits again. Phases
// that end by time move on when the game is next asked for; actions push the room's game notifies.
package stubserver;

import static stubserver.BaseEndpoints.obj;
import static stubserver.StubServer.STORE;
import static stubserver.StubServer.on;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class GuessGameEndpoints {
    static final long START_MS = 3000;
    static final long TURN_MS = 60000;
    static final long SHOW_MS = 3000;
    static final long LIKE_PRICE = 10;
    private static final int TYPE_CHANGED = 4039;
    private static final int TYPE_SHOWED = 4040;
    private static final int TYPE_PASSED = 4041;
    private static final String[][] WORDS = {{"苹果", "水果，2个字"}, {"熊猫", "动物，2个字"}, {"飞机", "交通工具，2个字"},
            {"月亮", "天上的，2个字"}, {"钢琴", "乐器，2个字"}, {"足球", "运动，2个字"}};
    /** The game per room id. */
    private static final Map<Long, JsonObject> GAMES = new ConcurrentHashMap<>();

    private interface Action {
        /** Changes the game; answers the notify type to push to the room, or 0 for none. */
        int run(JsonObject room, JsonObject game, long self);
    }

    private GuessGameEndpoints() {
    }

    static void register() {
        on("/api/room/guess/detail", c -> act(c, (room, game, self) -> 0));
        on("/api/room/guess/sit_down", c -> act(c, (room, game, self) -> {
            waiting(game);
            if (RoomEndpoints.isBlack(room, self)) throw new StubServer.Fail(1, "你已被房间拉黑");
            int seats = game.get("seats").getAsInt();
            int seatNo = c.i("seatNo", 0);
            for (int s = 1; s <= seats && !c.has("seatNo") && seatNo == 0; s++) {
                if (atSeat(game, s) == null) seatNo = s;
            }
            if (seatNo < 1 || seatNo > seats) throw new StubServer.Fail(1, c.has("seatNo") ? "座位不存在" : "座位已满");
            if (atSeat(game, seatNo) != null) throw new StubServer.Fail(1, "座位已有人");
            JsonObject player = player(game, self);
            if (player == null) {
                player = obj("user", STORE.publicUser(STORE.users.get(self)));
                player.addProperty("isReady", false);
                player.addProperty("score", 0);
                game.getAsJsonArray("players").add(player);
            }
            player.addProperty("seatNo", seatNo);
            sortPlayers(game);
            return TYPE_CHANGED;
        }));
        on("/api/room/guess/stand_up", c -> act(c, (room, game, self) -> leave(game, mine(game, self))));
        on("/api/room/guess/kick", c -> act(c, (room, game, self) -> {
            RoomEndpoints.owned(c);
            JsonObject player = player(game, c.l("userId", 0));
            if (player == null) throw new StubServer.Fail(1, "该用户不在座位上");
            return leave(game, player);
        }));
        on("/api/room/guess/ready", c -> act(c, (room, game, self) -> {
            waiting(game);
            mine(game, self).addProperty("isReady", true);
            JsonArray players = game.getAsJsonArray("players");
            boolean all = players.size() >= 2;
            for (JsonElement p : players) all &= p.getAsJsonObject().get("isReady").getAsBoolean();
            if (all) {
                game.addProperty("state", 1);
                game.addProperty("startTime", System.currentTimeMillis() + START_MS);
                game.remove("result");
                JsonArray order = new JsonArray();
                for (JsonElement p : players) {
                    p.getAsJsonObject().addProperty("score", 0);
                    order.add(userId(p.getAsJsonObject()));
                }
                game.add("order", order);
            }
            return TYPE_CHANGED;
        }));
        on("/api/room/guess/ready_cancel", c -> act(c, (room, game, self) -> {
            waiting(game);
            mine(game, self).addProperty("isReady", false);
            return TYPE_CHANGED;
        }));
        on("/api/room/guess/pass", c -> act(c, (room, game, self) -> {
            JsonObject turn = drawing(game);
            if (turn.get("userId").getAsLong() != self) throw new StubServer.Fail(1, "只有作画者可以换词");
            turn.addProperty("word", (turn.get("word").getAsInt() + 1) % WORDS.length);
            return TYPE_PASSED;
        }));
        on("/api/room/guess/like", c -> act(c, (room, game, self) -> {
            JsonObject turn = drawing(game);
            if (turn.get("userId").getAsLong() == self) throw new StubServer.Fail(1, "不能给自己点赞");
            JsonObject user = STORE.users.get(self);
            if (!STORE.move(user, "1", -LIKE_PRICE, "你画我猜点赞")) throw new StubServer.Fail(13, "余额不足");
            score(game, turn.get("userId").getAsLong(), 1);
            return TYPE_CHANGED;
        }));
        on("/api/room/guess/seats", c -> act(c, (room, game, self) -> {
            RoomEndpoints.owned(c);
            waiting(game);
            int num = c.i("num", 0);
            if (num < 2 || num > 6) throw new StubServer.Fail(1, "人数为2到6人");
            game.addProperty("seats", num);
            JsonArray players = game.getAsJsonArray("players");
            for (int i = players.size() - 1; i >= 0; i--) {
                if (players.get(i).getAsJsonObject().get("seatNo").getAsInt() > num) players.remove(i);
            }
            return TYPE_CHANGED;
        }));
        // the online users of the room: the game's players, the others audience
        on("/api/room/guess/online", c -> {
            JsonObject room = RoomEndpoints.room(c.l("roomId", 0));
            JsonObject game = GAMES.get(room.get("id").getAsLong());
            JsonArray players = new JsonArray();
            java.util.Set<String> seated = new java.util.HashSet<>();
            for (JsonElement p : game == null ? new JsonArray() : game.getAsJsonArray("players")) {
                players.add(p.getAsJsonObject().get("user"));
                seated.add(String.valueOf(userId(p.getAsJsonObject())));
            }
            JsonArray audiences = new JsonArray();
            for (String id : RoomEndpoints.live(room).getAsJsonObject("in").keySet()) {
                if (!seated.contains(id)) audiences.add(STORE.publicUser(STORE.users.get(Long.parseLong(id))));
            }
            JsonObject o = obj("players", players);
            o.add("audiences", audiences);
            return o;
        });
        // a text in the public screen of a game room is a guess at the word being drawn
        StubServer.Endpoint text = StubServer.route("/api/room/message/text");
        on("/api/room/message/text", c -> {
            Object out = text.handle(c);
            JsonObject room = RoomEndpoints.room(c.l("roomId", 0));
            if (GAMES.containsKey(room.get("id").getAsLong())) {
                act(c, (r, game, self) -> guess(game, self, c.s("content").trim()));
            }
            return out;
        });
    }

    private static Object act(StubServer.Call c, Action action) {
        JsonObject room = RoomEndpoints.room(c.l("roomId", 0));
        long self = c.selfId();
        JsonObject game = GAMES.computeIfAbsent(room.get("id").getAsLong(), id -> {
            JsonObject g = obj("state", 0);
            g.addProperty("seats", 6);
            g.add("players", new JsonArray());
            return g;
        });
        int notify;
        advance(game);
        notify = action.run(room, game, self);
        advance(game);
        if (notify != 0) RoomEndpoints.notifyRoom(room, notify, new JsonObject());
        return view(game, self);
    }

    /** Moves the game on past the phases whose time is up. */
    private static void advance(JsonObject game) {
        long now = System.currentTimeMillis();
        if (game.get("state").getAsInt() == 1 && now >= game.get("startTime").getAsLong()) {
            game.addProperty("state", 2);
            game.addProperty("turnIndex", -1);
            nextTurn(game, game.get("startTime").getAsLong());
        }
        while (game.get("state").getAsInt() == 2) {
            JsonObject turn = game.getAsJsonObject("turn");
            long drawEnd = turn.get("startTime").getAsLong() + TURN_MS;
            if (!turn.has("result") && now >= drawEnd) {
                turn.addProperty("result", 1);
                turn.addProperty("endTime", drawEnd);
            } else if (turn.has("result") && now >= turn.get("endTime").getAsLong() + SHOW_MS) {
                nextTurn(game, turn.get("endTime").getAsLong() + SHOW_MS);
            } else {
                return;
            }
        }
    }

    /** The next player still seated draws from the given time; with none left the game settles. */
    private static void nextTurn(JsonObject game, long start) {
        JsonArray order = game.getAsJsonArray("order");
        int index = game.get("turnIndex").getAsInt() + 1;
        while (index < order.size() && player(game, order.get(index).getAsLong()) == null) index++;
        if (index >= order.size() || game.getAsJsonArray("players").size() < 2) {
            JsonArray ranked = new JsonArray();
            java.util.List<JsonObject> players = new java.util.ArrayList<>();
            for (JsonElement p : game.getAsJsonArray("players")) {
                players.add(p.getAsJsonObject());
                p.getAsJsonObject().addProperty("isReady", false);
            }
            players.sort(Comparator.comparingInt((JsonObject p) -> p.get("score").getAsInt()).reversed());
            for (JsonObject p : players) ranked.add(p.deepCopy());
            JsonObject result = obj("time", start);
            result.add("players", ranked);
            game.add("result", result);
            game.addProperty("state", 0);
            game.remove("turn");
            return;
        }
        game.addProperty("turnIndex", index);
        JsonObject turn = obj("userId", order.get(index));
        turn.addProperty("startTime", start);
        turn.addProperty("word", (int) ((start / 1000 + index) % WORDS.length));
        game.add("turn", turn);
    }

    private static int guess(JsonObject game, long self, String content) {
        JsonObject turn = game.getAsJsonObject("turn");
        if (game.get("state").getAsInt() != 2 || turn.has("result") || turn.get("userId").getAsLong() == self
                || player(game, self) == null || !WORDS[turn.get("word").getAsInt()][0].equals(content)) {
            return 0;
        }
        score(game, self, 2);
        score(game, turn.get("userId").getAsLong(), 1);
        turn.addProperty("result", 0);
        turn.addProperty("endTime", System.currentTimeMillis());
        return TYPE_SHOWED;
    }

    /** Takes a player off the game; a drawer's turn then ends, and a game with one player left settles. */
    private static int leave(JsonObject game, JsonObject player) {
        game.getAsJsonArray("players").remove(player);
        int state = game.get("state").getAsInt();
        if (state == 1 && game.getAsJsonArray("players").size() < 2) {
            game.addProperty("state", 0);
        } else if (state == 2) {
            JsonObject turn = game.getAsJsonObject("turn");
            if (game.getAsJsonArray("players").size() < 2) {
                nextTurn(game, System.currentTimeMillis());
            } else if (!turn.has("result") && turn.get("userId").getAsLong() == userId(player)) {
                turn.addProperty("result", 1);
                turn.addProperty("endTime", System.currentTimeMillis());
            }
        }
        return TYPE_CHANGED;
    }

    /** What the caller sees: the topic only when drawing it, the answer once the turn ended. */
    private static JsonObject view(JsonObject game, long self) {
        JsonObject out = obj("state", game.get("state"));
        for (String key : new String[]{"seats", "startTime", "players", "result"}) {
            if (game.has(key)) out.add(key, game.get(key).deepCopy());
        }
        out.addProperty("likePrice", LIKE_PRICE);
        if (game.get("state").getAsInt() == 2) {
            JsonObject turn = game.getAsJsonObject("turn");
            String[] word = WORDS[turn.get("word").getAsInt()];
            JsonObject t = obj("userId", turn.get("userId"));
            JsonArray order = game.getAsJsonArray("order");
            int index = game.get("turnIndex").getAsInt();
            if (index + 1 < order.size()) t.add("nextUserId", order.get(index + 1));
            if (turn.get("userId").getAsLong() == self && !turn.has("result")) t.addProperty("topic", word[0]);
            t.addProperty("tip", word[1]);
            if (turn.has("result")) {
                t.addProperty("answer", word[0]);
                t.add("result", turn.get("result"));
                t.add("endTime", turn.get("endTime"));
            }
            t.add("startTime", turn.get("startTime"));
            t.addProperty("duration", TURN_MS);
            t.addProperty("showDuration", SHOW_MS);
            t.addProperty("turnsLeft", order.size() - index - 1);
            out.add("turn", t);
        }
        return out;
    }

    private static void waiting(JsonObject game) {
        if (game.get("state").getAsInt() != 0) throw new StubServer.Fail(1, "游戏已开始");
    }

    private static JsonObject drawing(JsonObject game) {
        if (game.get("state").getAsInt() != 2 || game.getAsJsonObject("turn").has("result")) {
            throw new StubServer.Fail(1, "当前不在作画中");
        }
        return game.getAsJsonObject("turn");
    }

    private static JsonObject mine(JsonObject game, long self) {
        JsonObject player = player(game, self);
        if (player == null) throw new StubServer.Fail(1, "你不在座位上");
        return player;
    }

    private static long userId(JsonObject player) {
        return player.getAsJsonObject("user").get("userId").getAsLong();
    }

    private static JsonObject player(JsonObject game, long userId) {
        for (JsonElement p : game.getAsJsonArray("players")) {
            if (userId(p.getAsJsonObject()) == userId) return p.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject atSeat(JsonObject game, int seatNo) {
        for (JsonElement p : game.getAsJsonArray("players")) {
            if (p.getAsJsonObject().get("seatNo").getAsInt() == seatNo) return p.getAsJsonObject();
        }
        return null;
    }

    private static void score(JsonObject game, long userId, int points) {
        JsonObject player = player(game, userId);
        if (player != null) player.addProperty("score", player.get("score").getAsInt() + points);
    }

    private static void sortPlayers(JsonObject game) {
        java.util.List<JsonElement> players = new java.util.ArrayList<>();
        game.getAsJsonArray("players").forEach(players::add);
        players.sort(Comparator.comparingInt(p -> p.getAsJsonObject().get("seatNo").getAsInt()));
        JsonArray sorted = new JsonArray();
        players.forEach(sorted::add);
        game.add("players", sorted);
    }
}
