/* Stand-in for WebRTC's VideoFrame as Twilio Video ships it: one frame (the stand-in camera sends none). */
package tvi.webrtc;

public class VideoFrame {
}
