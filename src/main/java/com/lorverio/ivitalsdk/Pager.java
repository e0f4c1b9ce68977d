/*
 * Supplies the three-tab pager of FW, Spo2 and HR data fragments. The constructor also publishes
 * the selected date and type into static fields on Constant, presumably so the fragments can read
 * them. The caller must create the adapter before the fragments are built.
 */
package com.lorverio.ivitalsdk;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorverio.ivitalsdk.fragment.FwDataFragment;
import com.lorverio.ivitalsdk.fragment.HrDataFragment;
import com.lorverio.ivitalsdk.fragment.SpoDataFragment;

public class Pager extends FragmentStatePagerAdapter {
    //integer to count number of tabs
    int tabCount;

    private String tabTitles[] = new String[] { "FW", "Spo2", "HR"};
    String slctedDate;

    //Constructor to the class
    public Pager(FragmentManager fm, int tabCount,String slctedDate,String slctedType) {
        super(fm);
        //Initializing tab count
        this.tabCount= tabCount;
        this.slctedDate = slctedDate;
        // Type codes "0", "1" and "2" select which per-tab date is updated, and each also sets
        // Constant.slctedDate. Any other code leaves the dates unchanged but still sets
        // slctedType. slctedType must not be null, because equals is called on it.
        if(slctedType.equals("0")) {
            Constant.slctedFWDate = slctedDate;
            Constant.slctedDate = slctedDate;
        }else if(slctedType.equals("1")) {
            Constant.slctedSpoDate = slctedDate;
            Constant.slctedDate = slctedDate;
            } else
            if(slctedType.equals("2")) {
            Constant.slctedBpmDate = slctedDate;
            Constant.slctedDate = slctedDate;

        }

        Constant.slctedType = slctedType;


    }



    @Override
    public CharSequence getPageTitle(int position) {
        // position must be 0 to 2. A tabCount above 3 would index past tabTitles.
        return tabTitles[position];
    }

    @Override
    public Fragment getItem(int position) {

        //depending on the position of the tab item returning the
        //Fragment class
        switch (position) {
            case 0:
                return new FwDataFragment();
            case 1:
                return new SpoDataFragment();
            case 2:
                return new HrDataFragment();
        }
        // Any position other than 0, 1 or 2 yields null.
        return null;
    }

    @Override
    public int getCount() {
        // The page count comes from the caller, not from tabTitles.length.
        return tabCount;
    }
}
