package com.evdarex.sliao.ui.room;

import static com.evdarex.sliao.Screens.await;
import static com.evdarex.sliao.Screens.next;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.Screens;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** Steps the room tests share: a room on the stand-in server, and entering it the way the app does. */
public final class Rooms {

    private Rooms() {
    }

    /** A room of the owner on the server: type 0 normal, 2 broadcaster; game null classic, 1 sing, 2 guess. */
    public static JsonObject newRoom(JsonObject owner, int type, Integer game) {
        JsonObject room = new JsonObject();
        long id = StubServer.STORE.nextId();
        room.addProperty("id", id);
        room.addProperty("ownerId", owner.get("userId").getAsLong());
        room.addProperty("name", "房间" + id);
        room.addProperty("type", type);
        room.addProperty("micUseType", 0);
        room.addProperty("mode", game == null ? 0 : 1);
        if (game != null) room.addProperty("game", game);
        synchronized (StubServer.STORE) {
            StubServer.STORE.record("rooms", room);
        }
        return room;
    }

    /** Whether the voice engine sends this device's voice: a broadcaster whose mic is not muted. */
    public static boolean sends() {
        io.agora.rtc.RtcEngine engine = io.agora.rtc.RtcEngine.getInstance();
        return engine.getClientRole() == io.agora.rtc.IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER
                && !(boolean) org.robolectric.util.ReflectionHelpers.getField(engine, "localAudioMuted");
    }

    /**
     * Leaves any room, enters this one from a new host screen the way the app does and opens the screen of the given
     * type it starts; other screens started meanwhile (the room left going back to main, the login's) are passed over.
     */
    public static <T extends Activity> T open(long roomId, Class<T> type) {
        AtomicReference<Object> left = new AtomicReference<>();
        VoiceRoomRepository.getInstance().leaveRoom(0).subscribe(left::set, left::set);
        await(() -> left.get() != null);
        ShadowDialog.reset();
        ShadowToast.reset();
        Screens.idle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        EnterRoomHelper.getInstance().enterRoom(roomId, null, host);
        return Screens.start(type, awaitScreen(host, type));
    }

    /** Waits until the activity starts a screen of the type, passing over others. */
    public static Intent awaitScreen(Activity from, Class<?> type) {
        AtomicReference<Intent> started = new AtomicReference<>();
        await(() -> {
            Intent intent = next(from);
            if (intent != null && type.getName().equals(intent.getComponent().getClassName())) started.set(intent);
            return started.get() != null;
        });
        return started.get();
    }
}
