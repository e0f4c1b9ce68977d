/* Stand-in for PubNub 4.x's PNPresenceEventResult: the type the apps' listeners name (the relay sends no presence events). */
package com.pubnub.api.models.consumer.pubsub;

public class PNPresenceEventResult {
}
