// Stand-in server (see StubServer): the box game (盲盒) of a voice room. A user buys the room a
// box from the diamond balance; the box is kept (records "boxes") and everyone in the room is told
// with the box-created notify, whose content the app announces.
package stubserver;

import static stubserver.StubServer.STORE;
import static stubserver.StubServer.on;

import com.google.gson.JsonObject;

final class BoxGameEndpoints {
    static final int TYPE_GAME_BOX_CREATED = 2004;
    static final int BOX_PRICE = 100;

    private BoxGameEndpoints() {
    }

    static void register() {
        on("/api/room/box/create", c -> {
            JsonObject room = RoomEndpoints.room(c.l("roomId", 0));
            JsonObject self = c.self();
            if (!STORE.move(self, "1", -BOX_PRICE, "创建盲盒")) throw new StubServer.Fail(13, "余额不足");
            JsonObject box = new JsonObject();
            box.addProperty("id", STORE.nextId());
            box.addProperty("roomId", room.get("id").getAsLong());
            box.addProperty("userId", c.selfId());
            box.addProperty("price", BOX_PRICE);
            box.addProperty("time", System.currentTimeMillis());
            STORE.record("boxes", box);
            JsonObject data = RoomEndpoints.user(self);
            data.addProperty("content", self.get("nickName").getAsString() + " 创建了盲盒");
            RoomEndpoints.notifyRoom(room, TYPE_GAME_BOX_CREATED, data);
            return null;
        });
    }
}
