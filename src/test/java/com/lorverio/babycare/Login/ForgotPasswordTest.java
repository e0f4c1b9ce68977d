/*
 * Walks the forgot-password screen against the test server. The phone number is entered, the first
 * child listed for it is chosen, and the OTP is read from the server's "otps" collection and typed
 * one digit per box. The test then checks the dialog's message and the text of the last SMS.
 */
package com.lorverio.babycare.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.R;
import com.lorverio.stubserver.StubServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Forgot password: phone number, the child, the OTP pin, then the credentials sent to the phone. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    /**
     * Gives "" when the latest dialog has no dialog_content view, so a polling check just gets
     * false instead of failing on a missing view.
     */
    static String message() {
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
        return content == null ? "" : content.getText().toString();
    }

    @Test
    public void otpFromThePhoneSendsTheCredentials() throws Exception {
        StubServer server = Server.start();
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ((EditText) forgot.findViewById(R.id.fpph_etphno)).setText("9876543210");
        forgot.findViewById(R.id.fpph_btnsend).performClick();
        RecyclerView children = forgot.findViewById(R.id.fp_rv);
        // The children list fills only after the server answers the phone lookup.
        Server.until(() -> children.getChildCount() > 0);
        assertEquals("Aarav Kumar", ((TextView) children.getChildAt(0).findViewById(R.id.unlist_tvname)).getText().toString());

        children.getChildAt(0).findViewById(R.id.unlist_rlparent).performClick();
        ViewFlipper pages = forgot.findViewById(R.id.fp_vf);
        // Page 2 of the flipper is the OTP page.
        Server.until(() -> pages.getDisplayedChild() == 2);
        // The server keys this OTP by the lower-case "mr1001".
        String otp = server.find("otps", "key", "mr1001").getString("otp");
        ViewGroup pin = forgot.findViewById(R.id.pin_otp);
        // Character i goes into child i of the pin group, so a four-character OTP fills the first
        // four boxes. No button is tapped afterwards; entering the digits is enough to start the
        // check.
        for (int i = 0; i < otp.length(); i++) ((EditText) pin.getChildAt(i)).setText(otp.substring(i, i + 1));
        Server.until(() -> message().contains("MR1001"));
        assertTrue(message(), message().startsWith("The user name and password for MR1001 have been sent to the mobile number 9876543210"));
        JSONArray sms = server.list("sms");
        // The newest SMS is the last row and must carry the password.
        assertTrue(sms.getJSONObject(sms.length() - 1).getString("text").contains("password 20230315"));
    }
}
