package com.lorverio.ivitalsdk.fragment;

import com.lorverio.ivitalsdk.Constant;

/**
 * The SpO2 tab: the stored type "1" readings of Constant.slctedSpoDate.
 */
public class SpoDataFragment extends FwDataFragment {

    @Override
    protected String type() {
        return "1";
    }

    @Override
    protected String date() {
        return Constant.slctedSpoDate;
    }
}
