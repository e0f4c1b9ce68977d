package com.lorverio.ivitalsdk.fragment;

/**
 * The heart rate tab: the stored type "2" readings of Constant.slctedBpmDate, which BpmDataFragment1 lists.
 */
public class HrDataFragment extends BpmDataFragment1 {
}
