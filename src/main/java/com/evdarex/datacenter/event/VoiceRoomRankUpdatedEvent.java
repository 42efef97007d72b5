/*
 * Event with no fields, so only its type carries meaning to subscribers.
 */
package com.evdarex.datacenter.event;

public class VoiceRoomRankUpdatedEvent {
}
