/*
 * A Parcelable record of seven nullable Strings that can travel through Intents and Bundles.
 * writeToParcel and the Parcel constructor must handle the fields in the same order: type, url,
 * elink, otype, file, data, appointment. The public constructor takes its arguments in that same
 * order, which differs from the field declaration order.
 */
package com.lorverio.babycare.Menu;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerData  implements Parcelable {


    /**
     * Reordering these writes without making the same change in the Parcel constructor would put
     * values into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(elink);
        dest.writeString(otype);
        dest.writeString(file);
        dest.writeString(data);
        dest.writeString(appointment);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the Parcel framework to rebuild instances, and arrays of them, when the object is
     * unparcelled.
     */
    public static final Creator<BannerData> CREATOR = new Creator<BannerData>() {
        @Override
        public BannerData createFromParcel(Parcel in) {
            return new BannerData(in);
        }

        @Override
        public BannerData[] newArray(int size) {
            return new BannerData[size];
        }
    };

    public String type = null;
    public String otype = null;
    public String url = null;
    public String elink = null;
    public String file = null;
    public String data=null;
    public String appointment=null;

    /**
     * otype comes fourth here, after elink, not second as in the field list.
     */
    public BannerData(String  type , String url, String elink, String otype, String file, String data, String appointment){
        this.type= type;
        this.url= url;
        this.elink= elink;
        this.otype= otype;
        this.file= file;
        this.data= data;
        this.appointment= appointment;
    }


    protected BannerData(Parcel in) {
        type = in.readString();
        url = in.readString();
        elink = in.readString();
        otype = in.readString();
        file = in.readString();
        data= in.readString();
        appointment= in.readString();
    }

}
