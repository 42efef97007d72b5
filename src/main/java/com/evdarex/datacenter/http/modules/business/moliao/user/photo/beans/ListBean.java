/*
 * Holds a list of photo InfoBean entries, null until assigned.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans;

import java.util.List;

public class ListBean
{
    private List<InfoBean> photos;

    public List<InfoBean> getPhotos()
    {
        return photos;
    }
}
