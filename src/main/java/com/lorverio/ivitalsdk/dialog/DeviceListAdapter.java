/*
 * Supplies the rows of a Bluetooth device list: each BluetoothDevice in the list given to the
 * constructor becomes one inflated item, and getView sets its name, address, optional patient
 * label and colour strip. getView only fills in text for a device whose advertised name matches a
 * fixed set of exact names or substrings, with isOmronBPM covering one marker; any other device
 * renders as a blank row. A device whose address equals the stored SPOAddress preference also
 * shows the stored patient id and name.
 */
package com.lorverio.ivitalsdk.dialog;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorverio.ivitalsdk.Application;
import com.lorverio.ivitalsdk.R;
import com.lorverio.ivitalsdk.injection.Injection;

import java.util.ArrayList;

public class DeviceListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Held by reference, so getCount and getView reflect later changes to the caller's list once
	 * the adapter is notified.
	 */
	private ArrayList<BluetoothDevice> mDevices;
	private SharedPreferences mSharedPreferences;
	private final String NAME = "com.lorverio.ivitalsdk";

	public DeviceListAdapter(Context context, ArrayList<BluetoothDevice> devices) {
		mInflater = LayoutInflater.from(context);
		mDevices = devices;
	}

	@Override
	public int getCount() {
		return mDevices.size();
	}

	@Override
	public Object getItem(int position) {
		return mDevices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		BluetoothDevice device = mDevices.get(position);
		LinearLayout deviceItem;
		// Reuses the recycled row when the list supplies one; the cast relies on it having been
		// inflated from the same item layout.
		if (view != null) { 
			deviceItem = (LinearLayout) view; 
		} else {
			deviceItem = (LinearLayout) this.mInflater.inflate(R.layout.search_dialog_device_item, null); 
		}
		TextView deviceName = (TextView) deviceItem.findViewById(R.id.tvBtItemName);
		TextView deviceAddr = (TextView) deviceItem.findViewById(R.id.tvBtItemAddr);
		TextView username = (TextView) deviceItem.findViewById(R.id.tvuser);
		RelativeLayout relcolorcode = (RelativeLayout) deviceItem.findViewById(R.id.rel_colorcode);
		// Every field is cleared before filling because a recycled row still carries the previous
		// device's text, patient label and colour; names that pass the filter but match no branch
		// below keep these blanks.
		deviceName.setText("");
		deviceAddr.setText("");
		username.setText("");
		username.setVisibility(View.GONE);
		relcolorcode.setBackgroundResource(0);
		String devicename = "";
		try {
			// getName can return null for a device with no cached name; the length call then
			// throws, and the empty catch returns the row with the blank fields set above.
			devicename = device.getName();
			if (devicename.length() != 0	&& (devicename.equals("LORVERIO FEVERWATCH")
					|| devicename.equals("MEDXING-SpO2")
					|| devicename.equals("MEDXING-NIBP")
					|| devicename.equals("MEDXING-BGM")
					|| devicename.equals("SFBPBLE")
					|| isOmronBPM(devicename)
					|| devicename.contains("meter+")
					|| devicename.contains("LORVERIO")
					|| devicename.contains("NIBP")
					)) {
			
				mSharedPreferences = Application.getInstance().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
				String spoaddress=Injection.getSharedPreference().getString("SPOAddress");
				 
				// The length check keeps an empty stored address from matching; on a match the
				// label reads patient id, a dash, then patient name.
				if(spoaddress.length()!=0 && spoaddress.equals(device.getAddress()))
				 {
					 username.setVisibility(View.VISIBLE);
					String username1=Injection.getSharedPreference().getString("patname");
					 String patid=Injection.getSharedPreference().getString("patid");
					 username.setText(patid+" - "+username1);
				 }
				
				// Raw names map to display labels: for example MEDXING-NIBP, SFBPBLE and any name
				// containing BLESmart_ all show LORVERIO-BP. Every branch writes the address as
				// "MAC: " followed by the device address.
				if (devicename.equals("MEDXING-SpO2")) {
					deviceName.setText("LORVERIO-SpO2");
					deviceAddr.setText("MAC: "+device.getAddress());
				} else if (devicename.equals("LORVERIO FEVERWATCH")) {
					deviceName.setText(device.getName());
					deviceAddr.setText("MAC: "+device.getAddress());
					// Colour code taken from the first hex digit of the last MAC octet
					String macaddress=String.valueOf(device.getAddress().charAt(15));
					// For example, an address ending in A3 yields "A" and the green strip; a
					// character outside 0-9 and A-F matches no branch, so the strip stays cleared.
					if(macaddress.equals("0") || macaddress.equals("1") || macaddress.equals("2"))
					{
						relcolorcode.setBackgroundResource(R.color.fwblack);
					}
					else if(macaddress.equals("3") || macaddress.equals("4") || macaddress.equals("5"))
					{
						relcolorcode.setBackgroundResource(R.color.fwbrown);
					}
					else  if(macaddress.equals("6") || macaddress.equals("7"))
					{
						relcolorcode.setBackgroundResource(R.color.fwred);
					}
					else  if(macaddress.equals("8") || macaddress.equals("9"))
					{
						relcolorcode.setBackgroundResource(R.color.fworange);
					}
					else  if(macaddress.equals("A") || macaddress.equals("B"))
					{
						relcolorcode.setBackgroundResource(R.color.fwgreen);
					}
					else  if(macaddress.equals("C") || macaddress.equals("D"))
					{
						relcolorcode.setBackgroundResource(R.color.fwblue);
					}
					else  if(macaddress.equals("E") || macaddress.equals("F"))
					{
						relcolorcode.setBackgroundResource(R.color.fwviolet);
					}
				} else if (devicename.equals("MEDXING-NIBP")) {
					deviceName.setText("LORVERIO-BP");
					deviceAddr.setText("MAC: "+device.getAddress());
				} else if (devicename.equals("MEDXING-BGM")) {
					deviceName.setText("LORVERIO-BGM");
					deviceAddr.setText("MAC: "+device.getAddress());
				} else if (devicename.equals("SFBPBLE")) {
					deviceName.setText("LORVERIO-BP");
					deviceAddr.setText("MAC: "+device.getAddress());
				} else if (isOmronBPM(devicename)) {
					deviceName.setText("LORVERIO-BP");
					deviceAddr.setText("MAC: "+device.getAddress());
				} else if (devicename.contains("meter+")) {
					deviceName.setText("LORVERIO-BGM");
					deviceAddr.setText("MAC: "+device.getAddress());
				}
				else if (devicename.equals("LORVERIO")) {
					deviceName.setText(device.getName()+ " "+"Thermy");
					deviceAddr.setText("MAC: "+device.getAddress());
				}
				else if (devicename.contains("NIBP0")) {
					deviceName.setText("LORVERIO-ABPM");
					deviceAddr.setText("MAC: "+device.getAddress());
				}
			}
		} catch (Exception e) {
		}
		return deviceItem;
	}

	/**
	 * Accepts both capitalisations of the BLESmart_ marker, anywhere in the name.
	 */
	private boolean isOmronBPM(final String devicename) {
		return devicename.contains("BLESmart_") || devicename.contains("BLEsmart_");
	}
}
