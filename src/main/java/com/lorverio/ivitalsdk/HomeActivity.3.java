package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.snackbar.Snackbar;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;

public class HomeActivity extends BaseActivity implements
        BleController.StateListener, View.OnClickListener, FragmentDrawer.FragmentDrawerListener,
        View.OnLongClickListener, GoogleApiClient.ConnectionCallbacks {

    public static Activity activity;
    public static RelativeLayout rlBPConnection, rlBGMConnection;

    private static RelativeLayout
            rlLandBGMStatus, rlLandBPStatus;
    private static int mCallItemCount = 0;
    private static Menu menuMain = null;
    private static AlertDialog errorMessageDialog = null;

    public static void clearViews() {
        mCallItemCount = 1;
        setupBadge();
        // menuMain stays null until a menu is assigned, so the call item is hidden only once it
        // exists.
        if (menuMain != null) {
            menuMain.findItem(R.id.action_call).setVisible(false);
        }


    }

    /**
     * Snackbar.make needs a view inside a window hierarchy to find a parent, so pass an attached
     * view such as the content root.
     */
    protected static void showSnackBars(String message, View view) {

        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);

        View snackBarView = snackbar.getView();
        TextView tv = snackBarView.findViewById(R.id.snackbar_text);
        // The colour is resolved through the static activity, which must be non-null here.
        tv.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
        snackbar.show();
    }

    /**
     * Marks one device's status views red and warns by snackbar. Any address isOmronBPM rejects is
     * treated as the glucose meter. The static activity and layouts must already be set, since
     * none are null-checked.
     */
    public static void showPeripheralConnectionError(String MacAddress) {
        if(isOmronBPM(MacAddress))
        {
            rlBPConnection.setBackgroundResource(R.drawable.redmode);
            rlLandBPStatus.setBackgroundResource(R.drawable.redmode);
            // The snackbar is skipped only while errorMessageDialog is showing, so the two
            // messages do not stack. A null dialog counts as not showing.
            if(errorMessageDialog!=null)
            {
                if(!errorMessageDialog.isShowing()){
                    showSnackBars("Connection with BP Machine failed, Please delete it in Paired Devices and Pair it again!!",activity.findViewById(android.R.id.content));
                }
            }else {
                showSnackBars("Connection with BP Machine failed, Please delete it in Paired Devices and Pair it again!!",activity.findViewById(android.R.id.content));
            }

        }else
        {
            rlBGMConnection.setBackgroundResource(R.drawable.redmode);
            rlLandBGMStatus.setBackgroundResource(R.drawable.redmode);
            if(errorMessageDialog!=null)
            {
                if(!errorMessageDialog.isShowing()){
                    showSnackBars("Connection with Gluco Meter failed, Please delete it in Paired Devices and Pair it again!!",activity.findViewById(android.R.id.content));
                }
            }else {
                showSnackBars("Connection with Gluco Meter failed, Please delete it in Paired Devices and Pair it again!!",activity.findViewById(android.R.id.content));
            }
        }
    }

}
