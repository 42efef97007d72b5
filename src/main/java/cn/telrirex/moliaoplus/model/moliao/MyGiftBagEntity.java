/*
 * Reuses GiveGetEntity.DataBean.BagsDTO as a list payload, with getType built through TypeToken to
 * match.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class MyGiftBagEntity extends BaseEntity<List<GiveGetEntity.DataBean.BagsDTO>> {
    @Override
    public Type getType() {
        return new TypeToken<List<GiveGetEntity.DataBean.BagsDTO>>() {
        }.getType();
    }
}
