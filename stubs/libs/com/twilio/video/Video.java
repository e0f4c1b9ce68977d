/* Stand-in for Twilio Video's Video entry point: joins a room (see Room). */
package com.twilio.video;

import android.content.Context;

public class Video {
    public static Room connect(Context context, ConnectOptions options, Room.Listener listener) {
        return new Room(options, listener);
    }
}
