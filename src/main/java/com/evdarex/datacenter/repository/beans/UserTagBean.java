/*
 * Holds a tag as a name and a color string, both stored as given with no format check on the
 * color.
 */
package com.evdarex.datacenter.repository.beans;

public class UserTagBean
{
    private String name;
    private String color;

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setColor(String color)
    {
        this.color = color;
    }

    public String getColor()
    {
        return color;
    }
}
