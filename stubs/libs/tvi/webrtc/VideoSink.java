/* Stand-in for WebRTC's VideoSink as Twilio Video ships it (native, not under Robolectric): what takes frames. */
package tvi.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
