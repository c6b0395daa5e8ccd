/*
 * Gson wrapper for a user-list response: a new-items flag plus the EUser records parsed from
 * qsq_user_list.
 */
package com.torriza.client.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EUserList extends BaseEntity
{
    private static final long serialVersionUID = 1L;

    @SerializedName("qsq_hasnew")
    public int havenew;

    @SerializedName("qsq_user_list")
    public List<EUser> list;
}
