/*
 * Reads blood pressure records from a Bluetooth device through ContecSdk. onCreate fixes the
 * wanted device name and checks the coarse location permission. Once the permission is granted and
 * Bluetooth is on, the SDK is initialized and a search starts; this happens from setPermissions,
 * from onRequestPermissionsResult, or from onActivityResult after the user enables Bluetooth. The
 * search callback stops searching and opens communication when a device's name contains the wanted
 * name. The communicate callback then parses the returned JSON and updates the two text views on
 * the UI thread.
 */
package com.lorverio.ivitalsdk;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.contec.bp.code.base.ContecDevice;
import com.contec.bp.code.callback.BluetoothSearchCallback;
import com.contec.bp.code.callback.CommunicateCallback;
import com.contec.bp.code.connect.ContecSdk;
import com.contec.bp.code.tools.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BPMainActivity extends AppCompatActivity {
    private String TAG = "MainActivity";
    /**
     * getDefaultAdapter returns null on hardware without Bluetooth, which every path checks before
     * using the adapter.
     */
    private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private ContecSdk sdk = new ContecSdk();
    private TextView textView;
    private TextView tvNoData;
    private String deviceName;

    private JSONArray jsonArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bpactivity_main);

        textView = findViewById(R.id.tv);
        tvNoData = findViewById(R.id.tv_no_data);
        // This name is matched as a substring of each found device's name, not compared exactly.
        deviceName = "NIBP01";
        Log.d("BPname", deviceName);
        setPermissions();
    }

    private void setPermissions() {
        // Request code 0 ties this request to the check in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        } else {
            if (mBluetoothAdapter == null) {
                Toast.makeText(this, "This device does not support Bluetooth", Toast.LENGTH_LONG).show();
            } else {
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // The user's answer arrives in onActivityResult under REQUEST_ENABLE_BT.
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                } else {
                    // Searching starts only here and in the two result callbacks, each time right
                    // after init. The second argument to startBluetoothSearch is 20 * 1000 =
                    // 20000.
                    sdk.init("ff", true);
                    sdk.startBluetoothSearch(bluetoothSearchCallback, 20 * 1000);
                    textView.setText("searching device");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends both the search and any running communication when the screen goes away.
        if (sdk != null) {
            sdk.stopBluetoothSearch();
            sdk.stopCommunicate();
        }
    }

    /**
     * Request code for the enable-Bluetooth prompt, kept distinct from the permission request's 0.
     */
    final int REQUEST_ENABLE_BT = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                sdk.init("ff", true);
                sdk.startBluetoothSearch(bluetoothSearchCallback, 20 * 1000);
                textView.setText("searching device");
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "bluetooth is off", Toast.LENGTH_SHORT).show();
            }
        }
    }

    BluetoothSearchCallback bluetoothSearchCallback = new BluetoothSearchCallback() {
        @Override
        public void onSearchError(int errorCode) {
            Log.e(TAG, "search error" + errorCode);
        }

        @Override
        public void onContecDeviceFound(ContecDevice device) {
            // Unnamed devices are skipped, because contains would throw on a null name.
            if (device.getName() == null)
                return;
            Log.e(TAG, device.getName());
            if (device.getName().contains(deviceName)) {
                Log.e(TAG, Utils.bytesToHexString(device.getRecord()));
                sdk.stopBluetoothSearch();
                // The status text is changed through runOnUiThread because view updates must run
                // on the main thread, and this callback is not assumed to run there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText("start communicate");
                    }
                });
                sdk.startCommunicate(BPMainActivity.this, device, communicateCallback);
            }
        }

        @Override
        public void onSearchComplete() {

        }
    };

    CommunicateCallback communicateCallback = new CommunicateCallback() {
        @Override
        public void onCommunicateSuccess(final String json) {
            Log.e(TAG, json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                // getJSONArray throws if BloodPressureData is missing. On the first run that
                // leaves jsonArray null, which the UI block below treats as no data.
                jsonArray = jsonObject.getJSONArray("BloodPressureData");
                String diastolic;
                String systolic;
                String date;
                // optString yields an empty string for a missing key instead of throwing.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json_data = jsonArray.optJSONObject(i);

                    systolic = json_data.optString("SystolicPressure");
                    diastolic = json_data.optString("DiastolicPressure");
                    date = json_data.optString("Date");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The raw JSON is always shown; the no-data notice is visible only when the
                    // array is null or empty.
                    textView.setText(json);
                    if (jsonArray == null || jsonArray.length() == 0) {
                        tvNoData.setVisibility(View.VISIBLE);
                        tvNoData.setText("Device has no new data\uff0c" + " " + "Device has no new data");
                    } else {
                        tvNoData.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onCommunicateFailed(int errorCode) {
            // Failures and progress are only logged; the text views are not updated.
            Log.e(TAG, "Communication error code" + errorCode);
        }

        @Override
        public void onCommunicateProgress(int progress) {
            Log.e(TAG, "communication progress = " + progress);
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted permission request delivers empty results
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The same Bluetooth checks as in setPermissions run here once the permission is
            // granted; a denial leaves the screen idle.
            if (mBluetoothAdapter == null) {
                Toast.makeText(this, "This device does not support Bluetooth", Toast.LENGTH_LONG).show();
            } else {
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                } else {
                    sdk.init("ff", true);
                    sdk.startBluetoothSearch(bluetoothSearchCallback, 20 * 1000);
                    textView.setText("searching device");
                }
            }

        }
    }
}
