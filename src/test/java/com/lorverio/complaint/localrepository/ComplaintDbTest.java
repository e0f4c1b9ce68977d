/*
 * Checks the complaint module's local stores under Robolectric. SqlLiteDbHelper opens
 * myhealth.sqlite at the app's database path and writes its lookups into Constant's static lists
 * rather than returning them. LoginDataBaseAdapter's part cache counts rows and finds ids.
 * DataBaseHelper, reopened at a higher version, must leave MASTERPARTTABLE empty.
 */
package com.lorverio.complaint.localrepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.lorverio.complaint.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ComplaintDbTest {

    @Test
    public void partsAndIllnessesReadFromTheCopiedAsset() {
        Context context = RuntimeEnvironment.getApplication();
        SqlLiteDbHelper helper = new SqlLiteDbHelper(context);
        helper.openDataBase();
        // openDataBase must leave the database file at the app's database path.
        assertTrue(context.getDatabasePath("myhealth.sqlite").exists());

        // Each lookup overwrites the static list read right after it. "head" yields Head, Face and
        // Neck, in that order.
        helper.getallnews("head");
        assertEquals(Arrays.asList("Head", "Face", "Neck"), Constant.selected_list);
        helper.getsubparts("Face");
        assertTrue(Constant.subselected_list.contains("Eye"));
        helper.getilltypes("Eye");
        assertTrue(Constant.illtype_list.contains("Pain"));
        // An unknown part must empty subselected_list rather than leave the earlier Face results
        // in it.
        helper.getsubparts("Nothing");
        assertTrue(Constant.subselected_list.isEmpty());
    }

    @Test
    public void partCacheInsertsCountsAndFindsActiveIds() {
        LoginDataBaseAdapter cache = new LoginDataBaseAdapter(RuntimeEnvironment.getApplication());
        cache.open();
        // deleteall runs first so the count depends only on the two inserts below.
        cache.deleteall();
        cache.insertMasterParts("11", "head", "true");
        cache.insertMasterParts("12", "chest", "true");
        assertEquals(2, cache.getMasterPartscount());
        // getSelectedId looks a part up by name and returns its id, which is "12" for chest.
        assertEquals("12", cache.getSelectedId("chest"));
    }

    @Test
    public void upgradeRebuildsThePartTable() {
        Context context = RuntimeEnvironment.getApplication();
        // A separate file, upgrade.db, keeps this test off the app's own database. The file is
        // created at version 1 and given one row.
        DataBaseHelper v1 = new DataBaseHelper(context, "upgrade.db", null, 1);
        v1.getWritableDatabase().execSQL("insert into MASTERPARTTABLE(ID, BODYPART, ISACTIVE) values ('1', 'head', 'true')");
        v1.close();
        // Reopening the same file at version 2 runs the upgrade. Afterwards the table still
        // exists, but the row from version 1 is gone.
        DataBaseHelper v2 = new DataBaseHelper(context, "upgrade.db", null, 2);
        android.database.Cursor c = v2.getWritableDatabase().rawQuery("select count(*) from MASTERPARTTABLE", null);
        c.moveToFirst();
        assertEquals(0, c.getInt(0));
        c.close();
        v2.close();
    }
}
