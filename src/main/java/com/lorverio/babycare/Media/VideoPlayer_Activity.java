/*
 * Plays one video in ExoPlayer, chosen from the intent extras. A local file path under "file" wins
 * if that file exists; otherwise the "vid" URI is streamed through playUri, and if neither can be
 * used a retry toast is shown. Custom controls seek ten seconds either way and request a landscape
 * or portrait orientation. onConfigurationChanged then resizes the player container to match.
 * Pause and resume go through the layout's own pause and play buttons. A connectivity receiver,
 * live only between onStart and onStop, calls onNetworkChangeVideo, which either recreates the
 * activity or stops playback and flips to an offline page with a retry button.
 */
package com.lorverio.babycare.Media;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.lorverio.babycare.Chat.Utill;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.NetworkChangeReceiver;

import java.io.File;

/**
 * Acts as its own video renderer listener, where only size changes are logged, and as the callback
 * for the network change receiver.
 */
public class VideoPlayer_Activity extends AppCompatActivity implements VideoRendererEventListener, NetworkChangeReceiver.NetworkChangeVideo {


    private static final String TAG = "Result";
    /**
     * Created once in onCreate and shared by the player listener, the seek buttons, the lifecycle
     * methods and the network callback.
     */
    private SimpleExoPlayer player;
    private SimpleExoPlayerView simpleExoPlayerView;
    /**
     * Stays null when the "vid" extra is absent; playUri reads it as the fallback source whenever
     * the local file cannot be used.
     */
    Uri mp4VideoUri = null;
    private RelativeLayout player_cntin;
    /**
     * Kept so that onConfigurationChanged can put the container back to its layout-defined size
     * when the device returns to portrait.
     */
    private ViewGroup.LayoutParams originalContainerLayoutParams;
    private FrameLayout fullscreen_btn;
    private ImageView fullscreen_img;
    ViewFlipper vf;
    /**
     * Local file path from the "file" extra; null means no local file was offered, so the URI
     * branch is used.
     */
    private String path = null;
    ConnectionDetector cd = null;
    private ImageButton rewind;
    private ImageButton forward;
    /**
     * The two buttons below are the player view's own pause and play controls; callOnClick on them
     * reuses that view's click handling rather than driving the player directly.
     */
    private ImageButton exopause;
    private ImageButton exoresume;
    NetworkChangeReceiver networkChangeReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nuaplayer);
        // The receiver keeps this activity as its callback; it is registered in onStart and
        // unregistered in onStop.
        networkChangeReceiver = new NetworkChangeReceiver(this);
        cd = new ConnectionDetector(getApplicationContext());


        // Keep screen on
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        fullscreen_btn = (FrameLayout) findViewById(R.id.exo_fullscreen_button);
        fullscreen_img = (ImageView) findViewById(R.id.exo_fullscreen_icon);
        vf = (ViewFlipper) findViewById(R.id.player_vf);
        rewind = (ImageButton) findViewById(R.id.exo_rew);
        forward = (ImageButton) findViewById(R.id.exo_ffwd);
        exopause = (ImageButton) findViewById(R.id.exo_pause);
        exoresume = (ImageButton) findViewById(R.id.exo_play);



        player_cntin = (RelativeLayout) findViewById(R.id.player_cntin);

        // Captured before any rotation has changed the container, because the portrait branch of
        // onConfigurationChanged restores exactly this object.
        originalContainerLayoutParams = player_cntin.getLayoutParams();

        // 1. Create a default TrackSelector
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Adaptive selection lets the track selector pick video quality based on the measured
        // bandwidth.
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);


        // 2. Create the player
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector,
                new DefaultLoadControl());

        simpleExoPlayerView = new SimpleExoPlayerView(this);
        simpleExoPlayerView = (SimpleExoPlayerView) findViewById(R.id.player_view);

        simpleExoPlayerView.requestFocus();

        // Zero enables no repeat toggle modes, so the player view offers no repeat control.
        simpleExoPlayerView.setRepeatToggleModes(0);
        // Only the view found in the layout is bound to the player, so only that view renders the
        // video.
        simpleExoPlayerView.setPlayer(player);

        if (getIntent().getStringExtra("vid") != null){
            mp4VideoUri = Uri.parse(getIntent().getStringExtra("vid"));
        }

        if (getIntent().getStringExtra("file") != null){
            path = getIntent().getStringExtra("file");
        }

        // Measures bandwidth during playback. Can be null if not required.
        DefaultBandwidthMeter bandwidthMeter1 = new DefaultBandwidthMeter();
        // Produces DataSource instances through which media data is loaded.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "exoplayer2example"), bandwidthMeter1);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();


        // Source choice, traced: a path containing the text "null" or empty goes to playUri; an
        // existing file is played locally; a missing file, for example a deleted download, also
        // falls back to playUri. A path such as one with "nullable" in a folder name also counts
        // as "null" here.
        if (path != null) {
            if (path.contains("null") || path.length() <= 0) {
                playUri(dataSourceFactory, extractorsFactory);
            } else {
                File f = new File(path);
                if (f.exists()) {

                    // The two null arguments mean no event handler and no extractor listener are
                    // attached to this source.
                    MediaSource videoSource = new ExtractorMediaSource(Uri.fromFile(f),
                            dataSourceFactory, extractorsFactory, null, null);
                    player.prepare(videoSource);
                }else{
                    playUri(dataSourceFactory, extractorsFactory);
                }
            }
        } else {
            if (mp4VideoUri != null){
                playUri(dataSourceFactory, extractorsFactory);
            }else{

                // With neither extra, the player is never prepared; only the retry toast appears.
                Constant.setTextToast(getResources().getString(R.string.tryagain), this);

            }

        }
        player.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // At the end of playback the player stops wanting to play, the pause button is
                // clicked so the controls reflect that, and the position returns to zero in window
                // zero so the next play starts from the beginning.
                if (playbackState == ExoPlayer.STATE_ENDED) {
                    player.setPlayWhenReady(false);
                    exopause.callOnClick();
                    player.seekTo(0,0);
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // After an error the player is stopped and left with playWhenReady set, so it
                // would start at once if prepared again.
                player.stop();
                player.setPlayWhenReady(true);
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });
        // Playback starts as soon as the prepared source has buffered enough.
        player.setPlayWhenReady(true);

        // Routes video renderer events to this activity, where onVideoSizeChanged logs them.
        player.setVideoDebugListener(this);
        fullscreen_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the requested orientation changes here; the container is resized in
                // onConfigurationChanged once the rotation arrives.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                    fullscreen_img.setImageResource(R.drawable.ic_fullscreen_skrink);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {

                    fullscreen_img.setImageResource(R.drawable.ic_fullscreen_expand);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                }
            }
        });

        rewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeks by 10000 ms; for example, at 25000 ms the rewind button moves to 15000 ms
                // and the forward button to 35000 ms.
                player.seekTo(player.getCurrentPosition() - 10000);
            }
        });
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.seekTo(player.getCurrentPosition() + 10000);
            }
        });
    }

    /**
     * Prepares the player from mp4VideoUri unless that URI is null, empty or contains the text
     * "null"; in each of those cases only the retry toast is shown.
     */
    private void playUri(DefaultDataSourceFactory dataSourceFactory, ExtractorsFactory extractorsFactory) {
        if (mp4VideoUri != null) {
            if (mp4VideoUri.toString().contains("null") || mp4VideoUri.toString().length() <= 0) {
                Constant.setTextToast(getResources().getString(R.string.tryagain), this);
            } else {

                MediaSource videoSource = new ExtractorMediaSource(mp4VideoUri,
                        dataSourceFactory, extractorsFactory, null, null);
                player.prepare(videoSource);
            }


        } else {
            Constant.setTextToast(getResources().getString(R.string.tryagain), this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        // In landscape the container is first given match-parent parameters of the parent's type.
        // Those are then replaced with the display's width and height, anchored to all four parent
        // edges, so the video fills the screen.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            player_cntin.setLayoutParams(Utill.getLayoutParamsBasedOnParent(
                    player_cntin, FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            Display getOrient = getWindowManager().getDefaultDisplay();

            int width = getOrient.getWidth();
            int height = getOrient.getHeight();

            
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams( width, height);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            player_cntin.setLayoutParams(layoutParams);
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait restores the parameters captured in onCreate.
            player_cntin.setLayoutParams(originalContainerLayoutParams);

        }

    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {

    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

    }

    @Override
    public void onVideoInputFormatChanged(Format format) {

    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // The only renderer callback with a body; the others are empty.
        Log.d(TAG, "onVideoSizeChanged [ width: " + width + " height: " + height + "]");
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {

    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming clicks the play control, so playback continues whenever the activity returns to
        // the foreground.
        exoresume.callOnClick();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing clicks the pause control, so playback never continues while the activity is
        // paused.
        exopause.callOnClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stops and releases the player, then unregisters the receiver registered in onStart.
        player.stop();
        player.release();
        unregisterReceiver(networkChangeReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        // Listens for connectivity broadcasts while the activity is started; the receiver reports
        // the result through onNetworkChangeVideo.
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    @Override
    public void onNetworkChangeVideo(boolean status) {
        Log.e(TAG, "E -Status: " + status);
        // When connected, the first page is shown and the activity is recreated, which runs
        // onCreate again and builds and prepares a new player.
        if (status) {
            vf.setDisplayedChild(0);
            recreate();
        } else {
            // When offline, the retry button either recreates the activity if a connection now
            // exists or stops the player and keeps the offline page; the player is then stopped
            // and released and the offline page is shown.
            Button play_btn = (Button) findViewById(R.id.internet_btn);
            play_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cd.isConnectingToInternet()) {
                        vf.setDisplayedChild(0);
                        recreate();
                    } else {
                        player.stop();
                        vf.setDisplayedChild(1);
                    }
                }
            });
            player.stop();
            player.release();
            vf.setDisplayedChild(1);
        }
    }
}
