/*
 * Robolectric tests that run the app's GET and POST async tasks, and its subscription and WhatsApp
 * tasks, against a StubServer. Before each test a fresh server starts and Constant is pointed at
 * its url, and after each test the server is stopped. Each task is awaited with a timeout, and
 * then the main looper is drained so the listener has run. Listeners write into a shared
 * three-slot array, which the assertions read. Some tests stop the server partway through to check
 * that a failed request still reaches its listener, with a null result and a status of 0.
 */
package com.lorverio.babycare.Async.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.lorverio.babycare.Async.Subscription.Subscription;
import com.lorverio.babycare.Async.Subscription.UpdateSubscriptionAsyncTaskListener;
import com.lorverio.babycare.Async.whatsapp.GetWhatsapp;
import com.lorverio.babycare.Async.whatsapp.PostWhatsapp;
import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/** GET and POST through the babycare HTTP helpers, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AsyncTasksTest {

    /**
     * Assigned in start() and replaced again in the subscription test, so that stop() always stops
     * the server that is currently running.
     */
    private StubServer server;
    /**
     * Slot 0 holds the result, slot 1 the task name or type, and slot 2 the status code turned
     * into a string by "" + code. JUnit builds a new test instance for each test, so every test
     * starts with empty slots.
     */
    private final String[] got = new String[3];

    @Before
    public void start() throws Exception {
        // Constant is pointed at this server's url, so every task address built from it reaches
        // the stub.
        server = new StubServer().start(0);
        Constant.useServer(server.url());
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * get blocks until the background work ends, or throws after 10 seconds. The listener is
     * called from the task's main-thread completion, so without idling the looper the slots would
     * still be empty when the asserts run.
     */
    private void finish(android.os.AsyncTask<String, String, String> task) throws Exception {
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postedEntryIsListedBackAndGetReadsActiveItems() throws Exception {
        // Prefix of the account's path. Every lifelog URL in this test is built on it.
        String account = APICalls.addressAccount + "parent@example.com";
        JSONObject entry = new JSONObject().put("account_email", "parent@example.com")
                .put("life_log_entry", new JSONObject().put("doctor_email", "doctor1@clinic.example").put("user_type", "patient")
                        .put("entries", new JSONArray().put(new JSONObject().put("issue", "Fever").put("details", new JSONArray()))));
        // The listener goes in the first of the two listener slots and receives result, task name
        // and code. The add reply is expected to echo the posted issue in log_items.
        finish(new PostAsyncTask(RuntimeEnvironment.getApplication(), null, "tok", "sec",
                account + "/lifelog/v2/entry/add/", "Add", entry,
                (result, taskName, code) -> { got[0] = result; got[1] = taskName; got[2] = "" + code; }, null).execute());
        assertEquals("Add", got[1]);
        assertEquals("200", got[2]);
        assertEquals("Fever", new JSONObject(got[0]).getJSONArray("log_items").getJSONObject(0).getString("log_item"));

        JSONObject list = new JSONObject().put("life_log_entry", new JSONObject().put("doctor_email", "doctor1@clinic.example"));
        // This call leaves the first listener slot null and passes its listener in the second
        // slot. Only the result is kept.
        finish(new PostAsyncTask(RuntimeEnvironment.getApplication(), null, "tok", "sec",
                account + "/lifelog/v2/entry/list/", "List", list, null,
                (result, taskName, code) -> got[0] = result).execute());
        // The listed entry gives back the posted issue as data[0].complaint, with the status open.
        JSONObject stored = new JSONObject(got[0]).getJSONArray("entries").getJSONObject(0);
        assertEquals("Fever", stored.getJSONArray("data").getJSONObject(0).getString("complaint"));
        assertEquals("open", stored.getString("status"));

        // The cast makes the lambda a GetAsyncTaskListener, the form that gets only result and
        // status, with no task name.
        finish(new GetAsyncTask(RuntimeEnvironment.getApplication(), null, "tok", "sec",
                account + "/lifelog/items/list/mobile/?filter=active", "Items",
                (GetAsyncTask.GetAsyncTaskListener<String>) (result, status) -> { got[0] = result; got[2] = "" + status; }).execute());
        assertEquals("200", got[2]);
        JSONArray items = new JSONArray(got[0]);
        // With filter=active, every returned item must carry active true. An empty array would
        // pass this loop without any check.
        for (int i = 0; i < items.length(); i++) assertTrue(items.getJSONObject(i).getBoolean("active"));
        // Checks that the server recorded a GET on the items path for this account.
        assertTrue(server.requests().contains("GET /accounts/parent@example.com/lifelog/items/list/mobile/"));
    }

    @Test
    public void viewTaskGoesToTheNameListenerAndAFailedRequestGivesNullAndZero() throws Exception {
        String missing = server.url() + "accounts/x/no/such/";
        // The name listener also receives the task name, so "View" lands in slot 1 and the
        // server's 404 is passed through as the status.
        finish(new GetAsyncTask(RuntimeEnvironment.getApplication(), null, "tok", "sec", missing, "View",
                (GetAsyncTask.GetAsyncTaskNameListener<String>) (result, status, task) -> { got[1] = task; got[2] = "" + status; }).execute());
        assertEquals("View", got[1]);
        assertEquals("404", got[2]);

        // With the server down the connection itself fails. That failure reaches the listener as a
        // null result and status 0, not as an HTTP code.
        server.stop();
        finish(new GetAsyncTask(RuntimeEnvironment.getApplication(), null, "tok", "sec", missing, "Items",
                (GetAsyncTask.GetAsyncTaskListener<String>) (result, status) -> { got[0] = result; got[2] = "" + status; }).execute());
        assertNull(got[0]);
        assertEquals("0", got[2]);
    }

    @Test
    public void subscriptionAnswersTheUpdateListenerAndAFailedRequestStillEndsTheLogin() throws Exception {
        // The update listener gets a JSON key, and for the seeded account that key reports
        // is_subscribed as "false".
        finish(new Subscription(RuntimeEnvironment.getApplication(), "tok", "sec", "parent@example.com", null,
                (UpdateSubscriptionAsyncTaskListener<String>) (key, list) -> got[0] = key).execute());
        assertEquals("false", new JSONObject(got[0]).getString("is_subscribed"));

        // the request fails while the server is down; the login goes on to the doctor list once it is back
        server.stop();
        // Only the background part is awaited here, without idling the looper. got[1] is filled
        // later by the callback, which receives the account email.
        new Subscription("Main", RuntimeEnvironment.getApplication(), "tok", "sec", "parent@example.com", "doctor1@clinic.example",
                null, null, result -> got[1] = result, null).execute().get(10, TimeUnit.SECONDS);
        // A new server is started and Constant is pointed at its new url. Reassigning the field
        // lets stop() shut down this server after the test.
        server = new StubServer().start(0);
        Constant.useServer(server.url());
        // Polls until the login callback has stored its result in slot 1.
        Server.until(() -> got[1] != null);
        assertEquals("parent@example.com", got[1]);
    }

    @Test
    public void whatsappRequestsThatFailReachTheirListenersWithNullAndZero() throws Exception {
        server.stop();
        // Seeded with a non-null marker, so assertNull proves the listener really wrote null and
        // did not simply leave the slot untouched.
        got[0] = "unset";
        // The listener gets result, status and type. The type is the request name passed in,
        // "GetWhatsappEnabled".
        finish(new GetWhatsapp(RuntimeEnvironment.getApplication(), "tok", "sec", "parent@example.com", "GetWhatsappEnabled",
                "/mobcom/check/whatsapp/enabled/", (result, status, type) -> { got[0] = result; got[1] = type; got[2] = "" + status; }, null).execute());
        assertNull(got[0]);
        assertEquals("GetWhatsappEnabled", got[1]);
        assertEquals("0", got[2]);

        got[0] = "unset";
        // PostWhatsapp sends the JSON body {"status":2}, and its listener is the last argument
        // after two nulls.
        finish(new PostWhatsapp(RuntimeEnvironment.getApplication(), "tok", "sec", "parent@example.com", "PostWhatsapp Enable",
                "/mobcom/update/whatsapp/", "{\"status\":2}", null, null, (result, status, type) -> { got[0] = result; got[1] = type; got[2] = "" + status; }).execute());
        assertNull(got[0]);
        assertEquals("PostWhatsapp Enable", got[1]);
        assertEquals("0", got[2]);
    }
}
