package com.lorverio.babycare.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorverio.babycare.Payment.Payment_Details;
import com.lorverio.babycare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The wallet top-up dialog: amounts under 10 are refused, a valid one goes to the payment screen. */
@RunWith(RobolectricTestRunner.class)
public class RefillDialogTest {

    @Test
    public void topUpOfTenOrMoreOpensThePaymentForTheWallet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Refill_Dialog.showRefillDialog("5", "Your balance is low.", activity, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Your balance is low.", ((TextView) dialog.findViewById(R.id.dialogrefill_content)).getText().toString());
        EditText amount = dialog.findViewById(R.id.dialogrefill_etvrecharge);

        amount.setText("9.5");
        dialog.findViewById(R.id.dialogrefill_Recharge).performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        amount.setText("10");
        dialog.findViewById(R.id.dialogrefill_Recharge).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(661, started.requestCode);
        Intent payment = started.intent;
        assertEquals(Payment_Details.class.getName(), payment.getComponent().getClassName());
        assertEquals("10", payment.getStringExtra("pay"));
        assertEquals("wallet", payment.getStringExtra("type"));
    }
}
