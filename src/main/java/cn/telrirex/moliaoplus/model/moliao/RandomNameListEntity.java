package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

import mmm4o.m_2;

public class RandomNameListEntity extends BaseEntity<List<String>> {
    @Override
    public Type getType() {
        // The empty braces create an anonymous subclass, so List<String> stays recorded past
        // erasure.
        return new m_2<List<String>>() {
        }.getType();
    }
}
