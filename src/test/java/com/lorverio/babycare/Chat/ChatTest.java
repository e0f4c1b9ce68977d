/*
 * Robolectric tests of the doctor chat, opened from the third card of the life log after signing
 * in, with data seeded on the server that Session exposes. One test funds the wallet and seeds a
 * doctor message. It then checks the thread, that chat pushes are silenced while the chat is open,
 * sending a message, and that an unsent draft survives reopening. The other test keeps the wallet
 * empty and checks for the refill dialog and a Wallet screen asking for 50. After each test, the
 * wallet total is set back to 0 and the child's chat messages are removed, so neither test sees
 * the other's data.
 */
package com.lorverio.babycare.Chat;

import static com.lorverio.babycare.Appointment.DirectAppointTest.inLatestDialog;
import static com.lorverio.babycare.Appointment.DirectAppointTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.lorverio.babycare.Appointment.DirectAppointTest;
import com.lorverio.babycare.FCM.MyFirebaseMessagingService;
import com.lorverio.babycare.Immunisation.ImmunisationTest;
import com.lorverio.babycare.LifeLogComplaint.LifeLogActivity;
import com.lorverio.babycare.Main.ApplicationMH;
import com.lorverio.babycare.Menu.Session;
import com.lorverio.babycare.Payment.Wallet;
import com.lorverio.babycare.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The doctor chat from the life log's "Chat" card, behind the wallet check (doctor 11's chat charge is 50). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationMH.class)
public class ChatTest {
    /**
     * The intent that opened the chat, kept so that a second Chat_Activity can be built with the
     * same extras.
     */
    Intent intent;

    /** Signs in, opens the life log from its tile and taps its "Chat" card. */
    ActivityController<Chat_Activity> open() throws Exception {
        LifeLogActivity log = ImmunisationTest.tile(Session.signIn(), "LifeLog", LifeLogActivity.class);
        // Row index 2 is the life log's third card, whose hmdr_item click starts the chat.
        Session.row((RecyclerView) log.findViewById(R.id.lifelog_rvoptions), 2).findViewById(R.id.hmdr_item).performClick();
        intent = shadowOf(log).getNextStartedActivity();
        // Robolectric records a started activity instead of launching it. So the test checks the
        // target class and then builds Chat_Activity itself from the same intent.
        assertEquals(Chat_Activity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Chat_Activity.class, intent).setup();
    }

    int notifications() {
        // Counts the notifications posted so far through the shadow NotificationManager, so tests
        // can compare before and after a push.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
    }

    static void doctorsChatPush(MyFirebaseMessagingService service) {
        // A type "2" push titled Chat, which the tests treat as a message from the doctor.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "Chat").addData("type", "2").addData("message", "How is she today?").build());
    }

    @After
    public void seeded() throws Exception {
        // Resets the wallet to 0 so the empty-wallet test always starts without funds.
        DirectAppointTest.wallet().put("total", "0");
        JSONArray all = Session.server().list("chat_messages");
        // Walks backwards so a removal never shifts an unvisited entry. With matches at 3 and 4,
        // removing 4 and then 3 gets both, while going forward would remove 3, move 4 down to 3
        // and skip it.
        for (int i = all.length() - 1; i >= 0; i--)
            if ("mr1001@babycare.example".equals(all.getJSONObject(i).optString("account_id"))) all.remove(i);
    }

    @Test
    public void coveredChatListsTheThreadSendsAndKeepsTheUnsentText() throws Exception {
        // 100 covers doctor 11's chat charge of 50, so the chat opens without the refill dialog.
        DirectAppointTest.wallet().put("total", "100");
        // The seeded doctor message, with appointment_id "0" and dr_id "11", which the sent reply
        // is later expected to copy.
        Session.server().list("chat_messages").put(new JSONObject().put("account_id", "mr1001@babycare.example").put("appointment_id", "0")
                .put("message", "Is the rash gone?").put("message_type", "message").put("sender", "doctor1@clinic.example")
                .put("dr_name", "Dr. Meera Iyer").put("dr_id", "11").put("date", DateTimeUtil.getTimeStampUtc()));
        ActivityController<Chat_Activity> controller = open();
        Chat_Activity chat = controller.get();
        ListView thread = chat.findViewById(R.id.consultpage_list);
        // The adapter holds two entries once the seeded message has loaded, and the doctor's text
        // is at index 1.
        waitFor("the doctor's message", () -> thread.getAdapter().getCount() == 2);
        assertEquals("Is the rash gone?", ((TextView) thread.getAdapter().getView(1, null, thread).findViewById(R.id.chat_tvmsg)).getText().toString());
        // The message bar is shown only when the wallet covers the charge. The empty-wallet test
        // expects it GONE.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.consultpage_linearLayout).getVisibility());

        // while the chat is open the doctor's chat push posts no notification
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Baseline count, because other notifications may already have been posted.
        int posted = notifications();
        doctorsChatPush(service);
        assertEquals(posted, notifications());

        EditText message = chat.findViewById(R.id.consultpage_message);
        message.setText("Yes, it is gone");
        chat.findViewById(R.id.consultpage_send).performClick();
        // Sending adds a third entry to the thread.
        waitFor("the sent message in the thread", () -> thread.getAdapter().getCount() == 3);
        JSONArray stored = Session.server().list("chat_messages");
        // The newest stored message is the one just sent. It carries the thread's appointment_id
        // and the doctor's dr_id.
        JSONObject sent = stored.getJSONObject(stored.length() - 1);
        assertEquals("Yes, it is gone", sent.getString("message"));
        assertEquals("0", sent.getString("appointment_id"));
        assertEquals("11", sent.getString("dr_id"));

        // text not yet sent is there when the chat opens again; once it is closed, the push posts its notification
        message.setText("She eats well");
        // Destroying the activity closes the chat, so the next chat push posts exactly one
        // notification.
        controller.pause().stop().destroy();
        doctorsChatPush(service);
        assertEquals(posted + 1, notifications());
        // Rebuilt from the kept intent. The draft typed before destroy must reappear in the
        // message field.
        Chat_Activity again = Robolectric.buildActivity(Chat_Activity.class, intent).setup().get();
        assertEquals("She eats well", ((EditText) again.findViewById(R.id.consultpage_message)).getText().toString());
    }

    @Test
    public void seededEmptyWalletOffersTheRefillAndKeepsTheChatShut() throws Exception {
        // No wallet top-up here, so the total stays at the 0 that the @After method sets.
        Chat_Activity chat = open().get();
        waitFor("the refill question", () -> inLatestDialog(R.id.dialog_content) != null);
        assertEquals(chat.getString(R.string.chat_wallet), ((TextView) inLatestDialog(R.id.dialog_content)).getText().toString());
        assertEquals(View.GONE, chat.findViewById(R.id.consultpage_linearLayout).getVisibility());
        // The thread stays empty because the chat is never opened behind the refill question.
        assertEquals(0, chat.<ListView>findViewById(R.id.consultpage_list).getAdapter().getCount());
        inLatestDialog(R.id.dialog_ok).performClick();
        // Confirming the refill opens Wallet with the amount to pay, doctor 11's charge of 50, as
        // the pay extra.
        Wallet wallet = Session.next(chat, Wallet.class);
        assertEquals("50", wallet.getIntent().getStringExtra("pay"));
    }
}
