/*
 * Fills each gift bag row in convert from one BagsDTO: the picture loads through
 * ToastUtils.loadImage, the name goes in as it is, and the count is shown after an "x", e.g. "x3"
 * for 3. Taps do nothing, since onItemClick keeps the base class's empty body.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.GiveGetEntity;
import util.ToastUtils;

/**
 * A user's gift bag: each gift's picture, name and count.
 */
public class GiftBagAdapter extends AdapterExtras<GiveGetEntity.DataBean.BagsDTO> {

    public GiftBagAdapter(Context context, int layoutId, List<GiveGetEntity.DataBean.BagsDTO> list) {
        super(context, layoutId, list);
    }

    @Override
    public void convert(View view, GiveGetEntity.DataBean.BagsDTO item) {
        ToastUtils.loadImage(context, (ImageView) view.findViewById(R.id.imgGift), item.getImage());
        ((TextView) view.findViewById(R.id.tvGiftName)).setText(item.getName());
        ((TextView) view.findViewById(R.id.tvNum)).setText("x" + item.getNum());
    }
}
