/*
 * Opens the shop from a home tile and checks the exact address the WebView loads, whose query
 * carries the doctor account, the child's email, record number, name, phone and doctor name,
 * form-encoded so that @ becomes %40 and spaces become +.
 */
package com.lorverio.babycare.Shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.Menu.Session;
import com.lorverio.babycare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web shop from its home tile opens the shop's page for the signed-in child and doctor. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Test
    public void shopTileOpensTheWebShopForTheChild() throws Exception {
        MainActivity main = Session.signIn();
        ((ViewGroup) main.findViewById(R.id.home_lltiles)).getChildAt(6).performClick();
        Shop_Activity shop = Session.next(main, Shop_Activity.class);
        assertEquals("https://test.shop.example/api/mh/api/v3.1/eshop_redirect.php?ac=doctor1%40clinic.example"
                + "&patient_email=mr1001%40babycare.example&mr=MR1001&name=Aarav+Kumar&phone=9876543210&dname=Dr.+Meera+Iyer",
                shadowOf((WebView) shop.findViewById(R.id.shop_wv)).getLastLoadedUrl());
    }
}
