/*
 * Wraps the private preferences file "datefun" with string save and read helpers, shared through a
 * lazily created instance.
 */
package com.lorverio.babycare.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceMain {
    private static SharedPreferenceMain sharedPreferenceMain;
    private SharedPreferences sharedPreferences;

    /**
     * The first caller's context builds the instance; later calls return it whatever context they
     * pass.
     */
    public static SharedPreferenceMain getInstance(Context context)
    {
        if(sharedPreferenceMain==null)
        {
            sharedPreferenceMain = new SharedPreferenceMain(context);
        }
        return sharedPreferenceMain;
    }

    public SharedPreferenceMain(Context context)
    {
        sharedPreferences = context.getSharedPreferences("datefun",Context.MODE_PRIVATE);
    }

    public void saveData(String var, String value)
    {
        // commit writes to disk synchronously, and its result is ignored.
        sharedPreferences.edit().putString(var,value).commit();
    }

    public String getData(String value)
    {
        // The argument is used as the key. A missing key yields "", not null.
        if(sharedPreferences!=null)
        {
            return sharedPreferences.getString(value,"");
        }
        else
        {
            return "";
        }
    }
}
