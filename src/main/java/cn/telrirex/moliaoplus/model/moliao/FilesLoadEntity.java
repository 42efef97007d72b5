/*
 * Reuses FileLoadEntity.DataBean as the element type of a list payload, and builds the generic
 * list type with a Gson TypeToken.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class FilesLoadEntity extends BaseEntity<List<FileLoadEntity.DataBean>> {
    @Override
    public Type getType() {
        return new TypeToken<List<FileLoadEntity.DataBean>>() {
        }.getType();
    }
}
