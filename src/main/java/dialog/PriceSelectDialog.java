/*
 * Lists each price level as an ActionSheet item and hands the tapped level object back to the
 * listener. A new sheet is built from the held list on every show, so changes made to that list
 * between shows appear.
 */
package dialog;

import android.app.Activity;

import java.util.List;

import cn.telrirex.moliaoplus.model.moliao.FeeV2Entity;

/**
 * Picks one of the price levels the server offers for a chat kind.
 */
public class PriceSelectDialog {
    private final Activity activity;
    private final List<FeeV2Entity.DataBean.PriceLevel.Dio> prices;
    private OnPriceSelectListener listener;

    public PriceSelectDialog(Activity activity, List<FeeV2Entity.DataBean.PriceLevel.Dio> prices) {
        this.activity = activity;
        this.prices = prices;
    }

    public PriceSelectDialog setListener(OnPriceSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        ActionSheet sheet = new ActionSheet(activity);
        for (final FeeV2Entity.DataBean.PriceLevel.Dio price : prices) {
            // The label is the price followed by a unit word, plus a check mark for a level whose
            // isSelect is set: price 20, selected, gives "20钻石 ✓".
            sheet.addItem(price.getPrice() + "钻石" + (price.isSelect ? " ✓" : ""), v -> {
                if (listener != null) listener.onPriceSelected(price);
            });
        }
        sheet.show();
    }

    public interface OnPriceSelectListener {
        void onPriceSelected(FeeV2Entity.DataBean.PriceLevel.Dio price);
    }
}
