/*
 * Response with an untyped payload; getType reports Object.class.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;

public class ResultEntity extends BaseEntity<Object> {
    @Override
    public Type getType() {
        return Object.class;
    }
}
