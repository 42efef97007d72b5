/*
 * Mutable holder for level data: a long exp, the current and next level as ints, a long lack, a
 * float progress and a title. Every value is stored exactly as a setter receives it.
 */
package com.evdarex.datacenter.repository.beans;

public class LevelDetailBean
{
    private long exp;
    private int level;
    private int nextLevel;
    /**
     * Stored as given. Nothing in this class computes lack from exp, level or nextLevel, so the
     * caller must keep them consistent.
     */
    private long lack;
    /**
     * A float set directly by the caller; no scale such as 0 to 1 or 0 to 100 is enforced or
     * applied here.
     */
    private float progress;
    private String title;

    public void setExp(long exp)
    {
        this.exp = exp;
    }

    public long getExp()
    {
        return exp;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public int getLevel()
    {
        return level;
    }

    public void setNextLevel(int nextLevel)
    {
        this.nextLevel = nextLevel;
    }

    public int getNextLevel()
    {
        return nextLevel;
    }

    public void setLack(long lack)
    {
        this.lack = lack;
    }

    public long getLack()
    {
        return lack;
    }

    public void setProgress(float progress)
    {
        this.progress = progress;
    }

    public float getProgress()
    {
        return progress;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }
}
