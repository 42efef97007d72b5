/*
 * Fieldless result type for taskReward, which wraps it in Optional.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans;

public class TaskRewardBean {
}
