/*
 * Reaches the wallet top-up dialog by tapping a past consultation on the prescription screen and
 * checks the amount rules. An empty amount and any amount under 10, such as 9.5, are refused with
 * toasts and start nothing. An amount of 10 starts the payment screen for a wallet refill.
 */
package com.lorverio.babycare.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.Menu.Session;
import com.lorverio.babycare.Payment.Payment_Details;
import com.lorverio.babycare.Prescription.Prescription_Activity;
import com.lorverio.babycare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet top-up dialog that a consultation offers on an empty wallet: under 10 refused, a valid amount goes to the payment. */
@RunWith(RobolectricTestRunner.class)
public class RefillDialogTest {

    static String toast() {
        // Reads the text from the app's custom toast view; this throws if no toast was shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString();
    }

    @Test
    public void topUpOfTenOrMoreOpensThePaymentForTheWallet() throws Exception {
        MainActivity main = Session.signIn();
        ((ViewGroup) main.findViewById(R.id.home_lltiles)).getChildAt(4).performClick();
        Prescription_Activity screen = Session.next(main, Prescription_Activity.class);
        RecyclerView history = screen.findViewById(R.id.consult_listrvnormal);
        Server.until(() -> history.getAdapter() != null && history.getAdapter().getItemCount() > 0);
        // Tapping the first consultation row offers the refill dialog.
        Session.row(history, 0).findViewById(R.id.cardconsult_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.further), ((TextView) dialog.findViewById(R.id.dialogrefill_content)).getText().toString());
        EditText amount = dialog.findViewById(R.id.dialogrefill_etvrecharge);
        while (shadowOf(screen).getNextStartedActivityForResult() != null) ;

        amount.setText("");
        dialog.findViewById(R.id.dialogrefill_Recharge).performClick();
        assertEquals(screen.getString(R.string.rechargeamount), toast());
        // 9.5 passes the empty check but is under 10, so the second toast appears and nothing
        // starts.
        amount.setText("9.5");
        dialog.findViewById(R.id.dialogrefill_Recharge).performClick();
        assertEquals(screen.getString(R.string.tenrupee), toast());
        assertNull(shadowOf(screen).getNextStartedActivityForResult());

        amount.setText("10");
        dialog.findViewById(R.id.dialogrefill_Recharge).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The payment is started for a result with request code 661, and it carries the amount as
        // the string extra pay with type wallet.
        assertEquals(661, started.requestCode);
        assertEquals(Payment_Details.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("10", started.intent.getStringExtra("pay"));
        assertEquals("wallet", started.intent.getStringExtra("type"));
    }
}
