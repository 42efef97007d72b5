package com.evdarex.sliao.ui.message.square;

import static com.evdarex.sliao.ui.message.family.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.R;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SquareUserListActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    // C39: men and women are picked on their pages; unpicking from the strip clears the page's mark; the picks come back
    @Test
    public void c39_pickSquareUsers() {
        JsonObject man = user("方块男", 1);
        JsonObject woman = user("方块女", 0);
        login(user("广场主", 1));
        SquareUserListActivity act = start(SquareUserListActivity.class, new Intent().putExtras(SquareUserListActivity.createBundle(new ArrayList<>())));
        TextView confirm = act.findViewById(R.id.btn_confirm);
        View manRow = (View) awaitText(act, "方块男").getParent();
        click(manRow);
        assertEquals("确认(1)", confirm.getText().toString());
        click(act.findViewById(R.id.rb_nv));
        click((View) awaitText(act, "方块女").getParent());
        assertEquals("确认(2)", confirm.getText().toString());
        RecyclerView strip = act.findViewById(R.id.rv_selection_user);
        click(strip.getChildAt(0));
        assertEquals("确认(1)", confirm.getText().toString());
        click(confirm);
        ArrayList<TUser> picked = shadowOf(act).getResultIntent().getParcelableArrayListExtra("user_list_data");
        assertEquals(1, picked.size());
        assertEquals(woman.get("userId").getAsLong(), picked.get(0).getUserId());
    }
}
