/*
 * Response entity whose payload is a list of strings; getType reports List<String> through a Gson
 * TypeToken.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class RandomNameListEntity extends BaseEntity<List<String>> {
    @Override
    public Type getType() {
        return new TypeToken<List<String>>() {
        }.getType();
    }
}
