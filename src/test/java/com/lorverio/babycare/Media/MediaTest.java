/*
 * Drives the web-page and video screens directly, with the extras a banner tap would carry. A real
 * sign-in comes first so the home screen exists as their starting context. The open helper builds
 * an explicit intent from MainActivity, copies the varargs in as key/value pairs, runs the screen
 * through its full Robolectric setup and then lets background work run through Session.settle. The
 * web test checks the URL loaded for the page, for a followed link and for a PDF. The video test
 * registers media info for the video's URL before the player screen starts.
 */
package com.lorverio.babycare.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.Menu.Session;
import com.lorverio.babycare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Web pages and videos of the home page's image and video banners. Nothing in the tree makes those banners (no
 * source names them), so the screens start as a banner's tap starts them: Web_Activity with "url",
 * VideoPlayer_Activity with "file" and "vid".
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * Extras are read in pairs, key then value, so an odd count throws
     * ArrayIndexOutOfBoundsException on the last key; for example ("file", "", "vid", url) puts
     * file="" and vid=url. setup() takes the screen through create, start and resume, and settle
     * then idles the main looper for 40 rounds.
     */
    public static <T extends Activity> T open(MainActivity main, Class<T> screen, String... extras) throws Exception {
        Intent intent = new Intent(main, screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        T started = Robolectric.buildActivity(screen, intent).setup().get();
        Session.settle();
        return started;
    }

    @Test
    public void webBannerOpensItsPageAndPdfGoesThroughTheViewer() throws Exception {
        MainActivity main = Session.signIn();
        Web_Activity page = open(main, Web_Activity.class, "url", "https://care.example.org/tips.html");
        assertEquals("https://care.example.org/tips.html", shadowOf((WebView) page.findViewById(R.id.webview_wv)).getLastLoadedUrl());
        // a link on the page with a single query parameter opens too
        WebView view = page.findViewById(R.id.webview_wv);
        // Calls the page's WebViewClient as the WebView would when a link is tapped; the assertion
        // after it holds only if the client loads the URL itself with its query string intact.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://care.example.org/tips.html?topic=sleep");
        assertEquals("https://care.example.org/tips.html?topic=sleep", shadowOf(view).getLastLoadedUrl());

        Web_Activity pdf = open(main, Web_Activity.class, "url", "https://care.example.org/diet.pdf");
        // Only the suffix is compared, and the PDF's own URL follows url= unencoded.
        assertTrue(shadowOf((WebView) pdf.findViewById(R.id.webview_wv)).getLastLoadedUrl().endsWith("viewer?embedded=true&url=https://care.example.org/diet.pdf"));
    }

    @Test
    public void videoBannerPlaysItsMp4() throws Exception {
        MainActivity main = Session.signIn();
        String video = "https://care.example.org/bath.mp4";
        // ShadowMediaPlayer looks up media info by the exact data source, so it is registered
        // before the player starts: a 60000 ms duration and a preparation delay of 0 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.parse(video)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoPlayer_Activity player = open(main, VideoPlayer_Activity.class, "file", "", "vid", video);
        // A position above zero shows that playback advanced during the settle in open, not merely
        // that a player exists.
        assertTrue(((SimpleExoPlayerView) player.findViewById(R.id.player_view)).getPlayer().getCurrentPosition() > 0);
    }
}
