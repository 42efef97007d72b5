/*
 * Collects a user's profile attributes. Each one is held as a dictionary entry of the same
 * DicsBean.DicBean type, rather than as raw text or numbers. There are fifteen attributes, from
 * height and weight through smoke and drink, each with a plain setter and getter and no link
 * between them. Because every field shares one type, passing an entry to the wrong setter, such as
 * a weight entry to setHeight, is accepted without error, so callers must match each attribute to
 * its own setter. Any attribute never set stays null, so readers must allow for a missing entry
 * rather than assume all are filled.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;

public class UserAttributesInfoBean
{
    /**
     * Each field keeps a reference to the entry passed in, not a copy made here, so later changes
     * to that entry object are visible through the getter.
     */
    private DicsBean.DicBean height;
    private DicsBean.DicBean weight;
    private DicsBean.DicBean body;
    private DicsBean.DicBean charm;
    private DicsBean.DicBean education;
    private DicsBean.DicBean income;
    private DicsBean.DicBean house;
    private DicsBean.DicBean car;
    private DicsBean.DicBean live;
    private DicsBean.DicBean love;
    private DicsBean.DicBean appointment;
    private DicsBean.DicBean cohabitation;
    private DicsBean.DicBean heartbeat;
    private DicsBean.DicBean smoke;
    private DicsBean.DicBean drink;

    public void setHeight(DicsBean.DicBean height)
    {
        this.height = height;
    }

    public DicsBean.DicBean getHeight()
    {
        return height;
    }

    public void setWeight(DicsBean.DicBean weight)
    {
        this.weight = weight;
    }

    public DicsBean.DicBean getWeight()
    {
        return weight;
    }

    public void setBody(DicsBean.DicBean body)
    {
        this.body = body;
    }

    public DicsBean.DicBean getBody()
    {
        return body;
    }

    public void setCharm(DicsBean.DicBean charm)
    {
        this.charm = charm;
    }

    public DicsBean.DicBean getCharm()
    {
        return charm;
    }

    public void setEducation(DicsBean.DicBean education)
    {
        this.education = education;
    }

    public DicsBean.DicBean getEducation()
    {
        return education;
    }

    public void setIncome(DicsBean.DicBean income)
    {
        this.income = income;
    }

    public DicsBean.DicBean getIncome()
    {
        return income;
    }

    public void setHouse(DicsBean.DicBean house)
    {
        this.house = house;
    }

    public DicsBean.DicBean getHouse()
    {
        return house;
    }

    public void setCar(DicsBean.DicBean car)
    {
        this.car = car;
    }

    public DicsBean.DicBean getCar()
    {
        return car;
    }

    public void setLive(DicsBean.DicBean live)
    {
        this.live = live;
    }

    public DicsBean.DicBean getLive()
    {
        return live;
    }

    public void setLove(DicsBean.DicBean love)
    {
        this.love = love;
    }

    public DicsBean.DicBean getLove()
    {
        return love;
    }

    public void setAppointment(DicsBean.DicBean appointment)
    {
        this.appointment = appointment;
    }

    public DicsBean.DicBean getAppointment()
    {
        return appointment;
    }

    public void setCohabitation(DicsBean.DicBean cohabitation)
    {
        this.cohabitation = cohabitation;
    }

    public DicsBean.DicBean getCohabitation()
    {
        return cohabitation;
    }

    public void setHeartbeat(DicsBean.DicBean heartbeat)
    {
        this.heartbeat = heartbeat;
    }

    public DicsBean.DicBean getHeartbeat()
    {
        return heartbeat;
    }

    public void setSmoke(DicsBean.DicBean smoke)
    {
        this.smoke = smoke;
    }

    public DicsBean.DicBean getSmoke()
    {
        return smoke;
    }

    public void setDrink(DicsBean.DicBean drink)
    {
        this.drink = drink;
    }

    public DicsBean.DicBean getDrink()
    {
        return drink;
    }
}
