/*
 * Registers the Contacts provider under the contacts authority and grants READ_CONTACTS, so the
 * refer screen, opened through MediaTest.open, lists two contacts. Tapping Dad, whose number is
 * the child's own phone, must show the tryph toast and start nothing. Tapping Asha must start a
 * chooser whose shared text holds the code the server stored in "referrals" for her number.
 */
package com.lorverio.babycare.MakeRefer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.Login.Server;
import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.Media.MediaTest;
import com.lorverio.babycare.Menu.Session;
import com.lorverio.babycare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Refer a contact: the refer screen (a banner's otype 20; nothing in the tree makes that banner, so it starts as the
 * banner's tap starts it) lists the phone's contacts; a tap shares the code the server gives.
 */
@RunWith(RobolectricTestRunner.class)
public class RefercodeGeneratorTest {

    /** The phone's contacts: Asha, and the child's own number saved as Dad. */
    public static class Contacts extends ContentProvider {
        /**
         * Returning true marks the provider ready to answer queries.
         */
        public boolean onCreate() {
            return true;
        }

        /**
         * Only the contacts URI returns the two contacts; any other URI is answered as a
         * phone-number lookup, with the contact id expected as the first selection argument.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.PHOTO_URI});
                c.addRow(new Object[]{"1", "Asha", "1", null});
                c.addRow(new Object[]{"2", "Dad", "1", null});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            // Id "1" (Asha) gets a number with a hyphen. Any other id gets "9876543210", the
            // child's own phone from the forgot-password test.
            c.addRow(new Object[]{"1".equals(args[0]) ? "98765-00011" : "9876543210"});
            return c;
        }

        /**
         * The refer screen only reads contacts, so the remaining methods return empty results.
         */
        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactGetsTheReferCodeAndTheOwnNumberIsRefused() throws Exception {
        MainActivity main = Session.signIn();
        // The permission is granted before the screen opens.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        RefercodeGenerator refer = MediaTest.open(main, RefercodeGenerator.class);
        RecyclerView contacts = refer.findViewById(R.id.clist_rv);
        // One row per contact row of the provider.
        assertEquals(2, contacts.getAdapter().getItemCount());

        // Row 1 is Dad.
        Session.row(contacts, 1).findViewById(R.id.tv_label).performClick();
        assertEquals(refer.getString(R.string.tryph),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString());
        // Refusing the number starts no activity.
        assertNull(shadowOf(refer).getNextStartedActivity());

        Session.row(contacts, 0).findViewById(R.id.tv_label).performClick();
        // The share is started only after the server answers with a code.
        Server.until(() -> shadowOf(refer).peekNextStartedActivity() != null);
        // The started intent is a chooser, and the share intent sits inside it under EXTRA_INTENT.
        Intent share = shadowOf(refer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The referral is stored under "9876500011", Asha's "98765-00011" with the hyphen removed.
        String rcode = Session.server().find("referrals", "rmobile", "9876500011").getString("rcode");
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("Use this unique code: " + rcode));
    }
}
