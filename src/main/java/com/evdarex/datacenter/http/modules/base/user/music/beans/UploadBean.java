/*
 * An empty type passed as the result class to buildOptional by musicUpload.
 */
package com.evdarex.datacenter.http.modules.base.user.music.beans;

public class UploadBean
{
}
