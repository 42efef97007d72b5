/*
 * Removes one picture path from the report screen's list when its delete icon is tapped, then
 * redraws the grid.
 */
package cn.telrirex.moliaoplus.activity;

import android.view.View;

public class RemovePictureListener implements View.OnClickListener {
    public final String tag;
    public final PictureAdapter adapter;

    public RemovePictureListener(PictureAdapter adapter, String tag) {
        this.adapter = adapter;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        // List.remove(Object) drops only the first equal path, so if the same path was picked
        // twice, one copy stays.
        adapter.activity.getPicturePaths().remove(tag);
        adapter.activity.getPictureAdapter().notifyDataSetChanged();
    }
}
