package com.lorverio.ivitalsdk;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorverio.ivitalsdk.base.BaseActivity;
import com.lorverio.ivitalsdk.ble.BleController;
import com.lorverio.ivitalsdk.data.DataParser;
import com.lorverio.ivitalsdk.data.PulseDataParser;
import com.lorverio.ivitalsdk.dialog.SearchDevicesDialog;
import com.lorverio.ivitalsdk.injection.Injection;
import com.lorverio.ivitalsdk.navigation.FragmentDrawer;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HomeActivity extends BaseActivity implements BleController.StateListener,View.OnClickListener,
        FragmentDrawer.FragmentDrawerListener,View.OnLongClickListener,GoogleApiClient.ConnectionCallbacks {

    public static TextView txtTemperatureScale;

    private static SharedPreferences mSharedPreferences;

    public static Activity activity;

    private static TextView tvTemp;
    private DataParser mDataParser;
    private PulseDataParser mPulseParser;

    public static TextView txtOffset;

    public static TextView txtTempData;
    public static TextView txtTempTime;
    public static SearchDevicesDialog mSearchDialog;

    public static BleController mBleControl;
    public static ArrayList<BluetoothDevice> mBtDevices = new ArrayList<BluetoothDevice>();

    private boolean plotTempData;
    int typeTemp;

    private static java.lang.String Tag = "HomeScreen";

   
    /**
     * The first scan runs one minute after this call, not right away.
     */
    private void scanforAdvertismentData() {
        final Handler handler = new Handler();

        // Rescans for Fever Watch advertisements every minute while location and Bluetooth are on
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkLocation()) {
                    if (checkBluetooth()) {
                        mBleControl.scanFeverWatchLeDevice(true,0, getApplicationContext());
                        // The rescan is posted again only inside the Bluetooth branch. Once
                        // location or Bluetooth is off, the loop ends for good. Only the location
                        // case prompts the user.
                        handler.postDelayed(this, 60*1000);
                    }
                } else
                    enableLocation();
            }
        },60*1000);
    }

    public static void sendMessage(String number,String message){
        // An empty number falls back to the stored caretaker phone. If that is empty too, nothing
        // is sent.
        if(number.length()==0){
            number = Injection.getSharedPreference().getString("caretakerphone");
        }
        if(number.length()!=0){
            final String message1 = message.replace(" ","%20");
            final String finalNumber = number;
            // The request runs on its own thread because Android does not allow network calls on
            // the main thread.
            new Thread(){
                @Override
                public void run() {
                    try {
                        // Gives this worker thread a Looper, which Android requires before
                        // anything on it creates a Handler.
                        Looper.prepare();

                        HttpClient httpClient = new DefaultHttpClient();

                        HttpParams httpParameters = httpClient.getParams();
                        // Set the timeout in milliseconds until a connection is established.
                        int timeoutConnection = 120000;
                        // 120000 ms is two minutes. Only the connect phase is limited here.
                        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

                        String URL = Constant.baseurl + Constant.message_api + finalNumber + "&message=" + URLEncoder.encode(message1, "UTF-8") + "&sender=HELYXN";

                        URL =URL.replace(" ","%20");
                        Log.d("escmessage_api", URL);

                        Log.d("escmessage1_api", URL);

                        HttpGet httpGet = new HttpGet(URL);
                        HttpResponse response = httpClient.execute(httpGet);
                        Log.d("escmessage_response", response.toString());

                    }catch(Exception e ){
                       // Failures are logged and reported, never rethrown, so the caller gets no
                       // sign of whether the message was sent.
                       Log.d("escmessage_exception",String.valueOf(e));
                        crashlyticsLog(Tag+":MessageSendUsingBash:"+e.getMessage(),0,Tag);
                    }
                }}.start();
        }


    }


    @Override
    // 当SPO2数据过来的时候，会调用这个方法

    public void onSpoReceiveData(byte[] data) {
        String spo2HexString = bytesToHexString(data).replace(" ", "");
        Log.d("spo2Hex",String.valueOf(spo2HexString));
        Log.d("spo2HexLength",String.valueOf(spo2HexString.length()));
        // Only the raw bytes go to the parser. The hex string is used for logging alone.
        mDataParser.add(data);

        Log.d("data=26", "=26");


    }
   

    @Override
    public void onFeverwatchData(String data, int address) {
        Log.d("fwtemperature",String.valueOf(data));
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
        String strDate = sdf.format(date);
        Log.d("Current Time = ", strDate + " , " + data);

        Injection.getSharedPreference().put("lastsync", strDate);

        // Preferences are read again on every reading, so a change of scale or offset applies from
        // the next reading on.
        mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
        Boolean isFerenhit = mSharedPreferences.getBoolean("temp_scale", false);
        Log.d("tempscale",String.valueOf(isFerenhit));
        String offsetStr
                = "";
        Float tempscalefactor = 0.0f;
        Float temp = 0.0f;
        if (isFerenhit) {
            txtTemperatureScale.setText(activity.getResources().getString(R.string.temperatureinfer));
            int index = mSharedPreferences.getInt("offsetf", 30);
            // The stored index (default 30) selects an offset label from the table. The unit text
            // is stripped and the rest is parsed, so a label such as "1.5 °F" gives 1.5, and a raw
            // "98.2" becomes 99.7.
            offsetStr = Constant.fahrenheitOffsets[index];
            String str = offsetStr.replace("°F", "");
            str = str.trim();
            tempscalefactor = Float.parseFloat(str);
             temp = Float.parseFloat(data)+tempscalefactor;
            Log.d("temp1", String.valueOf(temp));
         } else {
            txtTemperatureScale.setText(activity.getResources().getString(R.string.temperatureincelcius));
            int index = mSharedPreferences.getInt("offsetc", 30);
            offsetStr = Constant.celciusOffsets[index];
            String str = offsetStr.replace("°C", "");
            str = str.trim();
            tempscalefactor = Float.parseFloat(str);
             temp = Float.parseFloat(data)+tempscalefactor;
            Log.d("temp", String.valueOf(temp));
         }

        // A raw reading of exactly 0 does not update the screen. Index 0 means the value is shown
        // as received.
        if (Float.parseFloat(data) != 0) {
            updateFeverWatchData(strDate, data,0);
        }

        //publish to channel

        String onlineTime = getEpochTime();
        // DecimalFormat "##.##" keeps every integer digit and at most two decimals, dropping
        // trailing zeros, so 36.456 becomes "36.46", 101.234 becomes "101.23" and 37.0 becomes
        // "37". The zero checks, publishing and CSV rows below all use this rounded string.
        String dataCorrectedToOffset = new DecimalFormat("##.##").format(temp);

        // Publishes only when remote monitoring is on, the corrected value is nonzero and address
        // is 0. The value sent is always Celsius: a Fahrenheit reading is converted first, but
        // tempscalefactor stays in the user's scale.
        if(Injection.getSharedPreference().getBoolean("remote_monitor") && Float.parseFloat(dataCorrectedToOffset) != 0 && address == 0) {

                boolean istempscaleferenhit = mSharedPreferences.getBoolean("temp_scale", false);

                if (istempscaleferenhit) {
                    String tempCelcius = Constant.convertFerenhitToCelcius(dataCorrectedToOffset);
                    publish("0", String.valueOf(tempCelcius), String.valueOf(onlineTime), tempscalefactor);
                    publishtoCloud("0", String.valueOf(tempCelcius), String.valueOf(onlineTime),getDate());

                } else {
                    publish("0", String.valueOf(dataCorrectedToOffset), String.valueOf(onlineTime), tempscalefactor);
                    publishtoCloud("0", String.valueOf(dataCorrectedToOffset), String.valueOf(onlineTime),getDate());

                }

        }


        //logger
        long timestamp = System.currentTimeMillis();
        Date dateobj = new Date(timestamp);
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
        String strDate2 = sdf2.format(dateobj);

        Log.d("insertdata", dataCorrectedToOffset + " type 0");
        boolean isferenhitonDB = mSharedPreferences.getBoolean("temp_scale", false);
        // Both branches write the row as "celsius/fahrenheit/offsetLabel", whatever the display
        // scale, and Constant.temperatureF always ends up holding the Fahrenheit string.
        if(Float.parseFloat(dataCorrectedToOffset) != 0){
        if (isferenhitonDB) {

            String converted = Constant.convertFerenhitToCelcius(dataCorrectedToOffset);
            insertCsvFile(0, getCurrentTime(timestamp)
                    , converted + "/" + dataCorrectedToOffset+"/"+offsetStr, timestamp);
            Constant.temperatureF = dataCorrectedToOffset;

        } else {
            String tempFerenhit = Constant.convertCelciusToFerenhit(dataCorrectedToOffset);
            insertCsvFile(0, getCurrentTime(timestamp),
                    dataCorrectedToOffset + "/" + tempFerenhit+"/"+offsetStr, timestamp);
            Constant.temperatureF = tempFerenhit;

        }
        }

        //isthreshreached

            mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
            mSharedPreferences.getInt("fwescalationsec", 5 * 1000);
            mSharedPreferences.getInt("fwsnoozesec", 5 * 1000);

            mSharedPreferences.getBoolean("fwescalation", false);
            mSharedPreferences.getBoolean("fwsnooze", false);

            // The limits are compared with the corrected value in whichever scale is selected,
            // with no conversion. Crossing either one only writes a log line.
            Float thermoTempLow = mSharedPreferences.getFloat("fwmin", 28.0f);
            Float thermoTempHigh = mSharedPreferences.getFloat("fwmax", 40.0f);

            if (Float.parseFloat(dataCorrectedToOffset)< thermoTempLow) {

                Log.d("temp_less", dataCorrectedToOffset);

            } else if (Float.parseFloat(dataCorrectedToOffset) > thermoTempHigh) {

                Log.d("temp_high", dataCorrectedToOffset);

            }



    }
    

   
    /**
     * Does nothing for restricted users or a zero reading. In the Fahrenheit branch, index 1
     * converts the corrected value to Fahrenheit before showing it, while index 0 shows it as is.
     */
    private void updateFeverWatchData(String strDate, String data,int index) {

       Log.d("thermydata2", data + " , " + strDate);
        if (!Injection.getSharedPreference().getBoolean("isuserrestricted")) {


            mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences("com.lorverio.ivitalsdk", Context.MODE_PRIVATE);
            Boolean isFerenhit = mSharedPreferences.getBoolean("temp_scale", false);
            Log.d("tempscale",String.valueOf(isFerenhit));
            if(Float.parseFloat(data)!=0){
            if (isFerenhit) {
                String offsetStr = "";
                txtTemperatureScale.setText(activity.getResources().getString(R.string.temperatureinfer));
                int index1 = mSharedPreferences.getInt("offsetf", 30);
                offsetStr = Constant.fahrenheitOffsets[index1];
                String str = offsetStr.replace("°F", "");
                str = str.trim();
                Float tempscalefactor = Float.parseFloat(str);
                // A zero offset hides the badge. A positive offset shows green with an explicit
                // "+". A negative offset shows red, since its text already carries the minus sign.
                if (tempscalefactor == 0) {
                    txtOffset.setVisibility(View.GONE);
                } else if (tempscalefactor > 0) {
                    txtOffset.setVisibility(View.VISIBLE);
                    txtOffset.setText("+" + str);
                    txtOffset.setTextColor(getResources().getColor(R.color.green));
                } else if (tempscalefactor < 0) {
                    txtOffset.setVisibility(View.VISIBLE);
                    txtOffset.setText(str);
                    txtOffset.setTextColor(getResources().getColor(R.color.fwred));
                }

                Float temp = 0.0f;
                if(index==0) {
                    temp = Float.parseFloat(data) + tempscalefactor;
                    txtTempData.setText(new DecimalFormat("##.##").format(temp));
                    Log.d("temp1", String.valueOf(temp));
                }else if(index== 1){
                    temp = Float.parseFloat(data) + tempscalefactor;
                    txtTempData.setText(Constant.convertCelciusToFerenhit(new DecimalFormat("##.##").format(temp)));
                    Log.d("temp1", String.valueOf(temp));
                }
                txtTempTime.setText(getddmmmyyyyformatdate(strDate));

                // plotTempData is a one-shot flag: one chart entry is added and the flag is
                // cleared until something sets it again.
                if(plotTempData){
                    if(index==0) {
                        addEntry(Float.parseFloat(new DecimalFormat("##.##").format(temp)), typeTemp, getddmmmyyyyformatdate(strDate));
                        tvTemp.setText(new DecimalFormat("##.##").format(temp) + " °F");
                    }else if(index==1){

                        addEntry(Float.parseFloat(Constant.convertCelciusToFerenhit(new DecimalFormat("##.##").format(temp))), typeTemp, getddmmmyyyyformatdate(strDate));
                        tvTemp.setText(Constant.convertCelciusToFerenhit(new DecimalFormat("##.##").format(temp))+ " °F");
                    }

                    plotTempData = false;
                }


            } else {


                    txtTemperatureScale.setText(activity.getResources().getString(R.string.temperatureincelcius));
                    int index1 = mSharedPreferences.getInt("offsetc", 30);
                    String offsetStr = Constant.celciusOffsets[index1];
                    String str = offsetStr.replace("°C", "");
                    str = str.trim();
                    Float tempscalefactor = Float.parseFloat(str);


                    if (tempscalefactor == 0) {
                        txtOffset.setVisibility(View.GONE);
                    } else if (tempscalefactor > 0) {
                        txtOffset.setVisibility(View.VISIBLE);
                        txtOffset.setText("+" + str);
                        txtOffset.setTextColor(getResources().getColor(R.color.green));
                    } else if (tempscalefactor < 0) {
                        txtOffset.setVisibility(View.VISIBLE);
                        txtOffset.setText(str);
                        txtOffset.setTextColor(getResources().getColor(R.color.fwred));
                    }

                    float temp = Float.parseFloat(data) + tempscalefactor;
                    txtTempData.setText(new DecimalFormat("##.##").format(temp));
                    txtTempTime.setText(getddmmmyyyyformatdate(strDate));
                    Log.d("temp", String.valueOf(temp));

                    if (plotTempData) {

                        // Unlike the Fahrenheit branch, this plots and shows the unrounded float
                        // sum.
                        addEntry(temp, typeTemp, getddmmmyyyyformatdate(strDate));

                        tvTemp.setText(String.valueOf(temp) + " °C");

                        plotTempData = false;
                    }

                }
            }
        }
    }


    @Override
    public void onPulseReceiveData(byte[] data) {
        Log.d("stridatalength",String.valueOf(bytesToHexString(data).replace(" ", "").length()));
        // The raw bytes go straight to the pulse parser. The length is only logged.
        mPulseParser.add(data);

        Log.d("data=26", "=26");
    }

    @Override
    public void onScanStop() {

        mSearchDialog.stopSearch();

        // The toast shows only when the scan collected no devices at all.
        if (mBtDevices.size() == 0) {
            Toast.makeText(activity, activity.getString(R.string.nodevicefound), Toast.LENGTH_SHORT).show();
        }

    }

}
