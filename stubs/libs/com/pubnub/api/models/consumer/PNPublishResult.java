/* Stand-in for PubNub 4.x's PNPublishResult: the type the apps' publish callbacks name. */
package com.pubnub.api.models.consumer;

public class PNPublishResult {
}
