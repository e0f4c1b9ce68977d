package com.lorverio.babycare.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.Menu.BannerData;
import com.lorverio.babycare.Menu.BannerFragment;
import com.lorverio.babycare.Menu.Session;
import com.lorverio.babycare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Web pages and videos that the home screen's banners open. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /** Shows a banner of the kind the server sends (type, link, otype) on the home screen and taps it. */
    public static void tapBanner(MainActivity main, String type, String elink, String otype) {
        androidx.fragment.app.Fragment banner = BannerFragment.newInstance(new BannerData(type, "", elink, otype, "", "{}", ""));
        main.getSupportFragmentManager().beginTransaction().add(banner, "banner").commitNow();
        banner.getView().findViewById(R.id.card_rlbanner).performClick();
    }

    @Test
    public void webBannerOpensItsPageAndPdfGoesThroughTheViewer() throws Exception {
        MainActivity main = Session.signIn();
        tapBanner(main, "0", "https://care.example.org/tips.html", "");
        Web_Activity page = Session.next(main, Web_Activity.class);
        assertEquals("https://care.example.org/tips.html", shadowOf((WebView) page.findViewById(R.id.webview_wv)).getLastLoadedUrl());

        tapBanner(main, "0", "https://care.example.org/diet.pdf", "");
        Web_Activity pdf = Session.next(main, Web_Activity.class);
        assertTrue(shadowOf((WebView) pdf.findViewById(R.id.webview_wv)).getLastLoadedUrl().endsWith("viewer?embedded=true&url=https://care.example.org/diet.pdf"));
    }

    @Test
    public void videoBannerPlaysItsMp4() throws Exception {
        MainActivity main = Session.signIn();
        String video = "https://care.example.org/bath.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.parse(video)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        tapBanner(main, "1", video, "");
        VideoPlayer_Activity player = Session.next(main, VideoPlayer_Activity.class);
        assertTrue(((SimpleExoPlayerView) player.findViewById(R.id.player_view)).getPlayer().getCurrentPosition() > 0);
    }
}
