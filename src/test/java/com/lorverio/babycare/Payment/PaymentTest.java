package com.lorverio.babycare.Payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;

import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Wallet recharge: Wallet -> Payment_Details -> the gateway screen, whose stand-in page never pays. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Test
    public void rechargeReachesTheGatewayAndComesBackUnpaid() throws Exception {
        Session.logIn("0", "0");
        Wallet wallet = Robolectric.buildActivity(Wallet.class, new Intent().putExtra("type", "home")).setup().get();
        ((EditText) wallet.findViewById(R.id.wall_tvtwo4)).setText("100");
        wallet.findViewById(R.id.wall_btnreg).performClick();
        Intent details = shadowOf(wallet).getNextStartedActivity();
        assertEquals(Payment_Details.class.getName(), details.getComponent().getClassName());
        assertEquals("100", details.getStringExtra("pay"));
        assertEquals("wallet", details.getStringExtra("type"));

        Payment_Details confirm = Robolectric.buildActivity(Payment_Details.class, details).setup().get();
        confirm.findViewById(R.id.pd_pay).performClick();
        Intent gatewayIntent = shadowOf(confirm).getNextStartedActivity();
        assertEquals(Payment_Activity.class.getName(), gatewayIntent.getComponent().getClassName());
        String page;
        try (InputStream in = new URL(gatewayIntent.getStringExtra("request_url")).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("gateway_failure.php"));

        Payment_Activity gateway = Robolectric.buildActivity(Payment_Activity.class, gatewayIntent).setup().get();
        WebView web = gateway.findViewById(R.id.rpay_wv);
        Server.until(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(gatewayIntent.getStringExtra("request_url") + "?key="));
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request(gatewayIntent.getStringExtra("failure_url")));
        assertTrue(gateway.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gateway).getResultCode());
    }

    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}
