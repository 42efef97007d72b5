/*
 * Wraps one int count. There is no setter or constructor, so only reflective filling, such as JSON
 * parsing, can set it; otherwise it reads 0.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

public class ApplyUnhandledNumBean
{
    private int num;

    public int getNum()
    {
        return num;
    }
}
