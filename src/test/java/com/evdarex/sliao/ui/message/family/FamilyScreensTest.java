package com.evdarex.sliao.ui.message.family;

import static com.evdarex.sliao.Screens.await;
import static com.evdarex.sliao.Screens.awaitToast;
import static com.evdarex.sliao.Screens.click;
import static com.evdarex.sliao.Screens.clickInDialog;
import static com.evdarex.sliao.Screens.next;
import static com.evdarex.sliao.Screens.start;
import static com.evdarex.sliao.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FamilyScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** Calls the stand-in server as the given user (another device) with a JSON body; returns the data. */
    public static JsonElement api(JsonObject user, String path, JsonObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("token", StubServer.STORE.login(user));
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject r = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(r.toString(), 0, r.get("code").getAsInt());
        return r.get("data");
    }

    static JsonObject body(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], StubServer.GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** A new user logged in, with the configs the start screen loads. */
    public static JsonObject login(int gender) {
        JsonObject u = com.evdarex.sliao.Screens.login(gender);
        AtomicReference<Object> done = new AtomicReference<>();
        com.evdarex.datacenter.repository.CommonRepository.getInstance().checkConfig().subscribe(done::set, done::set);
        await(() -> done.get() != null);
        assertEquals(Boolean.TRUE, done.get());
        return u;
    }

    static long id(JsonObject user) {
        return user.get("userId").getAsLong();
    }

    /** A family made by a new user on another device; its sign-in puts it ahead of families without exp. */
    static long family(JsonObject owner, String name) throws Exception {
        long id = api(owner, "/api/family/create", body("name", name, "portrait", "p.png")).getAsJsonObject().get("id").getAsLong();
        api(owner, "/api/family/sign", body("familyId", id));
        return id;
    }

    static JsonObject detail(JsonObject viewer, long familyId) throws Exception {
        return api(viewer, "/api/family/detail", body("familyId", familyId)).getAsJsonObject();
    }

    /** The self family id the app keeps, refreshed from the server. */
    static void refreshSelfFamily() {
        AtomicReference<Object> done = new AtomicReference<>();
        SelfRepository.getInstance().getSelfFamilyIdFromServer().subscribe(done::set, done::set);
        await(() -> done.get() != null);
    }

    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static int indexOf(BaseQuickAdapter<?, ?> adapter, java.util.function.Predicate<Object> test) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (test.test(adapter.getData().get(i))) return i + adapter.getHeaderLayoutCount();
        }
        return -1;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // C32: the own family heads the list, the others are listed below it without it
    @Test
    public void c32_homeListShowsOwnFamilyAsHeader() throws Exception {
        JsonObject self = login(1);
        long other = family(StubServer.STORE.newUser(null, null), "别家" + id(self));
        long mine = family(self, "我家" + id(self));
        HomeFamilyActivity home = start(HomeFamilyActivity.class, new Intent());
        RecyclerView rv = home.findViewById(R.id.rv_family);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        await(() -> adapter.getHeaderLayoutCount() == 1 && text(adapter.getHeaderLayout(), R.id.tv_family_name_num).equals("我家" + id(self) + "(1)"));
        await(() -> indexOf(adapter, f -> ((com.evdarex.datacenter.repository.beans.MoLiaoFamilyListBean.FamilyBean) f).getId() == other) >= 0);
        assertEquals(-1, indexOf(adapter, f -> ((com.evdarex.datacenter.repository.beans.MoLiaoFamilyListBean.FamilyBean) f).getId() == mine));
        assertEquals(View.GONE, home.findViewById(R.id.tv_create_family).getVisibility());
    }
}
