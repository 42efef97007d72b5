/*
 * Four string lists, male and female, each in a full and a short variant, exposed through getters
 * with no setters.
 */
package com.evdarex.datacenter.proxy.beans;

import java.util.List;

public class MoLiaoQuickWordsBean
{
    private List<String> male;
    private List<String> female;
    private List<String> maleShort;
    private List<String> femaleShort;

    public List<String> getMale()
    {
        return male;
    }

    public List<String> getFemale()
    {
        return female;
    }

    public List<String> getMaleShort()
    {
        return maleShort;
    }

    public List<String> getFemaleShort()
    {
        return femaleShort;
    }
}
