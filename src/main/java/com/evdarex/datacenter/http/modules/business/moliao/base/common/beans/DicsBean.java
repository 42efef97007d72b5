/*
 * Wraps an array of dictionary entries, each with boxed id, type and name fields.
 */
package com.evdarex.datacenter.http.modules.business.moliao.base.common.beans;

public class DicsBean
{
    private DicBean[] dics;

    public DicBean[] getDics()
    {
        return dics;
    }

    public static class DicBean
    {
        /**
         * Boxed Long and Integer, so a getter may return null, and unboxing that null to a
         * primitive throws a NullPointerException.
         */
        private Long id;
        private Integer type;
        private String name;

        public Long getId()
        {
            return id;
        }

        public Integer getType()
        {
            return type;
        }

        public String getName()
        {
            return name;
        }
    }
}
