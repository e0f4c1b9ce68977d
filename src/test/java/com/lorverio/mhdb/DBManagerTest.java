/*
 * Robolectric tests of DBManager and its notification tables against the test application's SQLite
 * storage. Before each test an instance is opened, and after it the static close runs, so static
 * helpers such as getCount and getAllRecords are called between the two. Where clauses are passed
 * as parallel arrays: the column names, the joiners between them (null when there is one column)
 * and the values. The last test hands a queried row to SharedKey.babyFieldUpdate and reads the
 * session preferences it fills.
 */
package com.lorverio.mhdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import org.robolectric.RuntimeEnvironment;

import com.lorverio.mhdb.Table.NotificationModel;
import com.lorverio.mhdb.Table.NotificationTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    private DBManager db;

    @Before
    public void open() {
        db = new DBManager(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void close() {
        DBManager.close();
    }

    /**
     * Builds a baby_profile row keyed by column name; every child gets account_id acc1, so a query
     * by account alone would match each row inserted here.
     */
    private static HashMap<String, String> child(String mr, String name) {
        HashMap<String, String> row = new HashMap<>();
        row.put("mr_number", mr);
        row.put("first_name", name);
        row.put("account_id", "acc1");
        row.put("dob", "2024-01-02");
        row.put("gender", "female");
        row.put("phone_no", "5550100");
        return row;
    }

    @Test
    public void babyProfileWrittenUpdatedAndReadBack() {
        db.inesertValuesIntoTable("baby_profile", child("MR1", "Asha"));
        db.inesertValuesIntoTable("baby_profile", child("MR2", "Ravi"));
        // Two rows after two inserts holds only if the table starts empty in each test.
        assertEquals(2, DBManager.getCount("baby_profile"));

        HashMap<String, String> change = new HashMap<>();
        change.put("amount", "250");
        // Sets amount to 250 where mr_number = MR2; the 1 is the count of rows changed, since only
        // Ravi's row has that number.
        assertEquals(1, db.updateTable("baby_profile", change, new String[]{"mr_number"}, null, new String[]{"MR2"}));

        // Two where columns take one joiner: account_id = acc1 AND first_name = Ravi, which picks
        // Ravi's row alone.
        ArrayList<HashMap<String, String>> rows = db.getRecordsWithWhereCondition("baby_profile",
                new String[]{"account_id", "first_name"}, new String[]{"AND"}, new String[]{"acc1", "Ravi"});
        assertEquals(1, rows.size());
        assertEquals("250", rows.get(0).get("amount"));
        // Only mr_number is selected, from rows whose amount is 250; Asha's row never got an
        // amount, so the first row is MR2.
        assertEquals("MR2", db.getRequiredColumns("baby_profile", new String[]{"mr_number"},
                new String[]{"amount"}, null, new String[]{"250"}).get(0).get("mr_number"));

        assertTrue(db.isValuePresentInTable("baby_profile", "first_name", "Asha"));
        // No row has first_name Nobody but MR1 exists, so OR finds a row, while AND, which needs
        // both on one row, does not.
        assertTrue(db.moreValuePresentInTable("baby_profile", new String[]{"first_name", "mr_number"}, new String[]{"Nobody", "MR1"}, "OR"));
        assertFalse(db.moreValuePresentInTable("baby_profile", new String[]{"first_name", "mr_number"}, new String[]{"Nobody", "MR1"}, "AND"));

        assertEquals(1, db.deleteRowsWithWhereCondition("baby_profile", new String[]{"mr_number"}, null, new String[]{"MR1"}));
        assertEquals(1, DBManager.getAllRecords("baby_profile").size());
    }

    @Test
    public void growthRowsRelinkedByDocumentAndByEpoch() {
        HashMap<String, String> row = new HashMap<>();
        row.put("timestamp", "1700000000");
        row.put("mr_number", "MR1");
        row.put("document_id", "local-1");
        row.put("status", "1");
        db.inesertValuesIntoTable("growth_history", row);

        // Finds the row by its document_id, gives it the new id and, as the next assert shows,
        // sets status from 1 to 0.
        DBManager.updateGrowthId("local-1", "doc-9");
        assertEquals("doc-9", DBManager.getAllRecords("growth_history").get(0).get("document_id"));
        assertEquals("0", DBManager.getAllRecords("growth_history").get(0).get("status"));

        // Here the row is found by its timestamp text instead, and its document_id becomes doc-10.
        DBManager.updateEpoch("1700000000", "doc-10");
        assertEquals("doc-10", DBManager.getAllRecords("growth_history").get(0).get("document_id"));
    }

    @Test
    public void inboxAndPushTablesKeepTheirRows() {
        // The instance is not kept; the calls that follow are static and take a raw SQL query.
        new NotificationTable(RuntimeEnvironment.getApplication());
        HashMap<String, String> msg = new HashMap<>();
        msg.put("sender", "Clinic");
        msg.put("date", "02-01-2025");
        msg.put("content", "Vaccine due");
        msg.put("short", "Vaccine");
        msg.put("status", "0");
        msg.put("id", "7");
        msg.put("acc_id", "acc1");
        msg.put("question", "");
        msg.put("answer", "");
        msg.put("timestamp", "1735776000000");
        assertTrue(NotificationTable.addNotification(msg));
        assertEquals(1, NotificationTable.getCount("select * from Inbox"));
        assertEquals("Vaccine due", NotificationTable.getAllNotification("select * from Inbox").get(0).get("content"));

        new NotificationModel(RuntimeEnvironment.getApplication());
        ContentValues push = new ContentValues();
        push.put("id", 1);
        push.put("title", "Hello");
        push.put("ms", 1735776000123L);
        NotificationModel.add(push);
        // ms is a millisecond time: it must come back whole, not cut to an int.
        assertEquals("1735776000123", NotificationModel.getAllPush("select * from notifications").get(0).get("ms"));
    }

    @Test
    public void storedChildIsCopiedIntoTheSessionPreferences() {
        HashMap<String, String> row = child("MR7", "Asha");
        // last_name holds the text null, and the expected full name, Asha followed by one space,
        // shows it ends up empty after the separator.
        row.put("last_name", "null");
        row.put("token_key", "tok");
        db.inesertValuesIntoTable("baby_profile", row);
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("datefun", 0);
        // Points the static Constant.datee at the same preferences the asserts read, so code going
        // through that field sees the same store.
        com.lorverio.babycare.Utilities.Constant.datee = prefs;
        com.lorverio.babycare.Async.Util.SharedKey.babyFieldUpdate(prefs, db.getRecordsWithWhereCondition("baby_profile",
                new String[]{"mr_number"}, null, new String[]{"MR7"}));
        assertEquals("tok", prefs.getString(com.lorverio.babycare.Async.Util.SharedKey.TOKEN, null));
        assertEquals("MR7", prefs.getString(com.lorverio.babycare.Async.Util.SharedKey.MRNUMBER, null));
        assertEquals("Asha ", prefs.getString(com.lorverio.babycare.Async.Util.SharedKey.FULLNAME, null));
    }
}
