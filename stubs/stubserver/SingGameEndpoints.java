// Stand-in server (see StubServer): a room's mode change (classic, sing or guess game, told to
// everyone in the room) and the sing-and-grab game of a room in mode 1 game 1: players take seats
// (2–6 of them open), get ready, and when every player (at least two) is ready a game of ROUNDS
// songs starts after a countdown. Each song first plays its opening lines; the first player to grab
// sings the next lines and scores a point by finishing them in time; the audience may light the
// boom lamp for the singer, paid from the diamond balance. The game ends with the players ranked
// by score. Time moves the game on: each request first brings it up to now. Every change is told
// to everyone in the room with the sing-game-changed notify.
package stubserver;

import static stubserver.BaseEndpoints.obj;
import static stubserver.StubServer.STORE;
import static stubserver.StubServer.on;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class SingGameEndpoints {
    static final int TYPE_ROOM_MODE_CHANGED = 4037;
    static final int TYPE_ROOM_GAME_SING_CHANGED = 4038;
    static final long START_MS = 3000;
    static final long RUSH_MS = 5000;
    static final long SING_MS = 15000;
    static final long NEXT_MS = 2000;
    static final int ROUNDS = 2;
    static final int BOOM_PRICE = 10;
    /** name, singer, the opening lines played, the lines the grabber sings */
    private static final String[][][] SONGS = {
            {{"春天的风", "林小雨"}, {"春天的风吹过山岗", "吹绿了门前的小河"}, {"我在河边等你回来", "等到花儿都开满"}},
            {{"夜空", "陈星"}, {"抬头看那片夜空", "星星一闪一闪"}, {"每一颗都在说", "明天会更好"}},
            {{"回家的路", "周南"}, {"走过长长的街道", "路灯一盏一盏亮"}, {"妈妈的饭菜香", "飘在回家的路上"}},
    };
    private static final Map<Long, JsonObject> GAMES = new ConcurrentHashMap<>();

    private SingGameEndpoints() {
    }

    static void register() {
        on("/api/room/change_mode", c -> {
            JsonObject room = RoomEndpoints.owned(c);
            int type = c.i("type", 0);
            room.addProperty("mode", type);
            if (type == 1) {
                room.addProperty("game", c.i("game", 1));
            } else {
                room.remove("game");
            }
            GAMES.remove(room.get("id").getAsLong());
            tell(room, TYPE_ROOM_MODE_CHANGED);
            return null;
        });
        on("/api/room/sing/detail", c -> game(c, false));
        on("/api/room/sing/sit_down", c -> {
            JsonObject game = game(c, true);
            if (game.get("state").getAsInt() != 0) throw new StubServer.Fail(1, "游戏中，请稍后加入");
            if (RoomEndpoints.isBlack(RoomEndpoints.room(c.l("roomId", 0)), c.selfId())) throw new StubServer.Fail(1, "你已被房间拉黑");
            int seatNo = c.i("seatNo", 0);
            for (int i = 1; seatNo == 0 && i <= game.get("seats").getAsInt(); i++) {
                if (player(game, i) == null) seatNo = i;
            }
            if (seatNo == 0) throw new StubServer.Fail(1, "座位已满");
            if (seatNo > game.get("seats").getAsInt()) throw new StubServer.Fail(1, "座位未开放");
            if (player(game, seatNo) != null) throw new StubServer.Fail(1, "座位已有人");
            JsonObject self = player(game, c.selfId());
            if (self == null) {
                self = obj("user", STORE.publicUser(c.self()));
                self.addProperty("state", 0);
                self.addProperty("score", 0);
                self.addProperty("likes", 0);
                game.getAsJsonArray("players").add(self);
            }
            self.addProperty("seatNo", seatNo);
            return changed(c, game);
        });
        on("/api/room/sing/ready", c -> ready(c, 1));
        on("/api/room/sing/cancel_ready", c -> ready(c, 0));
        on("/api/room/sing/req_sing", c -> {
            JsonObject game = game(c, true);
            JsonObject round = game.getAsJsonObject("round");
            if (player(game, c.selfId()) == null || round == null || round.get("phase").getAsInt() != 0) throw new StubServer.Fail(1, "抢唱失败");
            round.addProperty("phase", 1);
            round.addProperty("singer", c.selfId());
            round.addProperty("singStart", System.currentTimeMillis());
            round.addProperty("singDuration", SING_MS);
            return changed(c, game);
        });
        on("/api/room/sing/submit", c -> {
            JsonObject game = game(c, true);
            JsonObject round = game.getAsJsonObject("round");
            if (round == null || round.get("phase").getAsInt() != 1 || round.get("singer").getAsLong() != c.selfId()) {
                throw new StubServer.Fail(1, "你不在演唱");
            }
            JsonObject singer = player(game, c.selfId());
            singer.addProperty("score", singer.get("score").getAsInt() + 1);
            endRound(round, 1, System.currentTimeMillis());
            return changed(c, game);
        });
        on("/api/room/sing/like", c -> {
            JsonObject game = game(c, true);
            JsonObject round = game.getAsJsonObject("round");
            if (round == null || round.get("phase").getAsInt() != 1) throw new StubServer.Fail(1, "当前没有人在演唱");
            if (round.get("singer").getAsLong() == c.selfId()) throw new StubServer.Fail(1, "不能给自己爆灯");
            JsonObject self = c.self();
            if (!STORE.move(self, "1", -BOOM_PRICE, "爆灯")) throw new StubServer.Fail(13, "余额不足");
            JsonObject singer = player(game, round.get("singer").getAsLong());
            if (singer != null) singer.addProperty("likes", singer.get("likes").getAsInt() + 1);
            return changed(c, game);
        });
        on("/api/room/sing/stand_up", c -> {
            JsonObject game = game(c, true);
            if (player(game, c.selfId()) == null) throw new StubServer.Fail(1, "你不在座位上");
            remove(game, c.selfId());
            return changed(c, game);
        });
        on("/api/room/sing/kick", c -> {
            RoomEndpoints.owned(c);
            JsonObject game = game(c, true);
            if (player(game, c.l("userId", 0)) == null) throw new StubServer.Fail(1, "该用户不在座位上");
            remove(game, c.l("userId", 0));
            return changed(c, game);
        });
        on("/api/room/sing/seats", c -> {
            RoomEndpoints.owned(c);
            JsonObject game = game(c, true);
            int num = c.i("num", 0);
            if (num < 2 || num > 6) throw new StubServer.Fail(1, "人数为2-6人");
            if (game.get("state").getAsInt() != 0) throw new StubServer.Fail(1, "游戏中不能修改人数");
            game.addProperty("seats", num);
            JsonArray players = game.getAsJsonArray("players");
            for (int i = players.size() - 1; i >= 0; i--) {
                if (players.get(i).getAsJsonObject().get("seatNo").getAsInt() > num) players.remove(i);
            }
            return changed(c, game);
        });
    }

    /** The users playing the room's sing game (none before its game is set up). */
    static JsonArray players(JsonObject room) {
        JsonObject game = GAMES.get(room.get("id").getAsLong());
        JsonArray users = new JsonArray();
        for (JsonElement p : game == null ? new JsonArray() : game.getAsJsonArray("players")) users.add(p.getAsJsonObject().get("user"));
        return users;
    }

    /** The room's game brought up to now, its players those in the room; the caller must be in the room to act on it. */
    private static JsonObject game(StubServer.Call c, boolean acting) {
        JsonObject room = RoomEndpoints.room(c.l("roomId", 0));
        if (acting && !RoomEndpoints.live(room).getAsJsonObject("in").has(String.valueOf(c.selfId()))) {
            throw new StubServer.Fail(1, "你不在房间中");
        }
        JsonObject game = GAMES.computeIfAbsent(room.get("id").getAsLong(), id -> {
            JsonObject g = obj("state", 0);
            g.addProperty("seats", 6);
            g.add("players", new JsonArray());
            g.addProperty("boomPrice", BOOM_PRICE);
            g.addProperty("startDuration", START_MS);
            g.addProperty("song", 0);
            return g;
        });
        // players who left the room (or were kicked out of it) leave their seats
        JsonArray players = game.getAsJsonArray("players");
        JsonObject in = RoomEndpoints.live(room).getAsJsonObject("in");
        for (int i = players.size() - 1; i >= 0; i--) {
            if (!in.has(players.get(i).getAsJsonObject().getAsJsonObject("user").get("userId").getAsString())) players.remove(i);
        }
        advance(game, System.currentTimeMillis());
        return game;
    }

    /** Moves the game on by the time passed: start, grab window, singing, the song's result, the next song, the end. */
    private static void advance(JsonObject game, long now) {
        while (true) {
            int state = game.get("state").getAsInt();
            JsonObject round = game.getAsJsonObject("round");
            if (state == 1 && now >= game.get("startTime").getAsLong() + START_MS) {
                game.addProperty("state", 2);
                startRound(game, 1, game.get("startTime").getAsLong() + START_MS);
            } else if (state == 2 && round.get("phase").getAsInt() == 0 && now >= round.get("rushStart").getAsLong() + RUSH_MS) {
                endRound(round, 3, round.get("rushStart").getAsLong() + RUSH_MS);
            } else if (state == 2 && round.get("phase").getAsInt() == 1 && now >= round.get("singStart").getAsLong() + SING_MS) {
                endRound(round, 2, round.get("singStart").getAsLong() + SING_MS);
            } else if (state == 2 && round.get("phase").getAsInt() == 2 && now >= round.get("resultStart").getAsLong() + NEXT_MS) {
                if (round.get("index").getAsInt() < ROUNDS) {
                    startRound(game, round.get("index").getAsInt() + 1, round.get("resultStart").getAsLong() + NEXT_MS);
                } else {
                    endGame(game);
                }
            } else {
                return;
            }
        }
    }

    private static void startRound(JsonObject game, int index, long at) {
        int song = game.get("song").getAsInt();
        game.addProperty("song", (song + 1) % SONGS.length);
        JsonObject round = obj("index", index);
        round.addProperty("total", ROUNDS);
        round.addProperty("name", SONGS[song][0][0]);
        round.addProperty("singer", 0);
        round.addProperty("songSinger", SONGS[song][0][1]);
        round.add("systemLyrics", StubServer.array(List.of(SONGS[song][1])));
        round.add("playerLyrics", StubServer.array(List.of(SONGS[song][2])));
        round.addProperty("phase", 0);
        round.addProperty("rushStart", at);
        round.addProperty("rushDuration", RUSH_MS);
        game.add("round", round);
    }

    /** result: 1 sung, 2 not finished in time, 3 nobody grabbed */
    private static void endRound(JsonObject round, int result, long at) {
        round.addProperty("phase", 2);
        round.addProperty("result", result);
        round.addProperty("resultStart", at);
        round.addProperty("resultDuration", NEXT_MS);
    }

    private static void endGame(JsonObject game) {
        List<JsonElement> ranked = new ArrayList<>();
        game.getAsJsonArray("players").deepCopy().forEach(ranked::add);
        ranked.sort((a, b) -> b.getAsJsonObject().get("score").getAsInt() - a.getAsJsonObject().get("score").getAsInt());
        JsonObject result = obj("id", STORE.nextId());
        result.add("players", StubServer.array(ranked));
        game.add("result", result);
        game.addProperty("state", 0);
        game.remove("round");
        for (JsonElement e : game.getAsJsonArray("players")) {
            e.getAsJsonObject().addProperty("state", 0);
            e.getAsJsonObject().addProperty("score", 0);
            e.getAsJsonObject().addProperty("likes", 0);
        }
    }

    private static JsonObject ready(StubServer.Call c, int ready) {
        JsonObject game = game(c, true);
        JsonObject self = player(game, c.selfId());
        if (self == null) throw new StubServer.Fail(1, "请先加入游戏");
        if (game.get("state").getAsInt() != 0) throw new StubServer.Fail(1, "游戏已开始");
        self.addProperty("state", ready);
        JsonArray players = game.getAsJsonArray("players");
        boolean all = players.size() >= 2;
        for (JsonElement e : players) all &= e.getAsJsonObject().get("state").getAsInt() == 1;
        if (all) {
            game.addProperty("state", 1);
            game.addProperty("startTime", System.currentTimeMillis());
            game.remove("result");
        }
        return changed(c, game);
    }

    private static JsonObject player(JsonObject game, int seatNo) {
        for (JsonElement e : game.getAsJsonArray("players")) {
            if (e.getAsJsonObject().get("seatNo").getAsInt() == seatNo) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject player(JsonObject game, long userId) {
        for (JsonElement e : game.getAsJsonArray("players")) {
            if (e.getAsJsonObject().getAsJsonObject("user").get("userId").getAsLong() == userId) return e.getAsJsonObject();
        }
        return null;
    }

    private static void remove(JsonObject game, long userId) {
        game.getAsJsonArray("players").remove(player(game, userId));
    }

    private static JsonObject changed(StubServer.Call c, JsonObject game) {
        tell(RoomEndpoints.room(c.l("roomId", 0)), TYPE_ROOM_GAME_SING_CHANGED);
        return game;
    }

    /** Tells everyone in the room that the room (its mode, its game) changed. */
    private static void tell(JsonObject room, int type) {
        RoomEndpoints.notifyRoom(room, type, new JsonObject());
    }
}
