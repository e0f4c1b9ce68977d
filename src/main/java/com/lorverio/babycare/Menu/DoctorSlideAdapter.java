/*
 * Builds one doctor card page per Doctors entry for a ViewPager. instantiateItem inflates the
 * card, shows the add button from getAdd, shows the specialty only for a fixed set of email
 * values, loads the profile picture from a local file, the network or an offline copy, and scales
 * name and specialty text by length. The add button opens DoctorSelect_Activity for a result on
 * the supplied activity, and the picture opens Doctor_ProfileActivity. Each page also reloads the
 * first doctor's cover image into HomePage.ivCover. destroyItem and isViewFromObject use the page
 * view itself as the page key.
 */
package com.lorverio.babycare.Menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorverio.babycare.Menu.Activity.DoctorSelect_Activity;
import com.lorverio.babycare.Profile.Doctor_ProfileActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.CircleImageView;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class DoctorSlideAdapter extends PagerAdapter {

    Context context;
    /**
     * Held by reference; getCount reads its size directly, so changing the list needs
     * notifyDataSetChanged for the pager to see it.
     */
    ArrayList<Doctors> doctors;
    String TAG = "Result";
    /**
     * Used to start DoctorSelect_Activity so the result returns to this activity, and as the
     * lifecycle owner for the Glide load.
     */
    Activity activity;

    public DoctorSlideAdapter(Context context, ArrayList<Doctors> doctors, Activity activity) {
        this.context=context;
        this.doctors=doctors;
        this.activity=activity;
    }

    @Override
    public int getCount() {
        return doctors.size();
    }

    @NonNull
    @Override
    public View instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater layoutInflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching so the container can add it at a chosen index further down.
        View view= layoutInflater.inflate(R.layout.card_doctor,container,false);
        TextView tvage=view.findViewById(R.id.hmpt_tvage);
        CircleImageView iv=view.findViewById(R.id.hmdr_drivlogo);
        TextView tvname=view.findViewById(R.id.hmdr_drtvname);
        TextView tvSpec=view.findViewById(R.id.hmdr_drtvspeciality);
        Button btnAdd=view.findViewById(R.id.hmdr_drbtnadd);

        String profile=doctors.get(position).getProfile();
        doctors.get(position).getName();
        String Spec=doctors.get(position).getSpeciality();
        String Email = doctors.get(position).getEmail();
        Log.d(TAG, "Email = " + Email);

        boolean isadd=doctors.get(position).getAdd();
        if (isadd){
            btnAdd.setVisibility(View.VISIBLE);
        } else {
            btnAdd.setVisibility(View.GONE);
        }

        // The specialty appears only for a fixed set of email values, each in plain and
        // %40-encoded form; for any other doctor it is hidden and cleared.
        if (Email.contentEquals("doctor.three@clinic.example") || Email.contentEquals("doctor.three%40clinic.example") || Email.contentEquals("doctor.four@clinic.example") || Email.contentEquals("doctor.four%40clinic.example")){
            tvSpec.setVisibility(View.VISIBLE);
            tvSpec.setText(Spec);
        }else{
            tvSpec.setVisibility(View.GONE);
            tvSpec.setText("");
        }

        //For + sign
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, DoctorSelect_Activity.class);
                intent.putExtra("type","add");
                // Request code 104 lets the activity's onActivityResult tell this result apart.
                activity.startActivityForResult(intent, 104);
            }
        });

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in= new Intent(context, Doctor_ProfileActivity.class);
                context.startActivity(in);
            }
        });

        // Every page reloads the cover from the first doctor, not the one at position, into the
        // static HomePage.ivCover with a centre crop.
        String image = Constant.imageAddress + doctors.get(0).getCoverimage();
        RequestOptions myOptions = new RequestOptions().centerCrop();
        Glide.with(activity).load(image).apply(myOptions).into(HomePage.ivCover);

        String displayName =doctors.get(position).getDisplayname();
        Log.d(TAG, "IMAGE URL PROFILE "+profile);
        // A null profile or "null" in any case leaves the card's default image.
        if (profile!=null && !profile.toLowerCase().contentEquals("null")) {
            // "empty" or a value of at most one character is treated as a local file path and
            // decoded to 312x312 only if that file exists.
            if (profile.contentEquals("empty") || profile.length() <= 1) {
                File directory = new File(profile);
                if (directory.exists() ){
                    Bitmap bitmap= Constant.decodeBitmapPath(profile,312,312);
                    iv.setImageBitmap(bitmap);
                }
            } else {
                    // Any other value is a remote image: names without "http" get
                    // Constant.imageAddress prefixed, and online Picasso loads it resized to
                    // 312x312.
                    ConnectionDetector cn = new ConnectionDetector(context);
                    String url = profile;
                    if (!profile.contains("http")){
                        url = Constant.imageAddress+profile;
                    }
                    if (cn.isConnectingToInternet()){
                        Picasso.get().load(url).resize(312,312).into(iv);
                    } else {
                        File imageFile;
                        // From Android 11 (API 30) the offline copy is looked up under the public
                        // Documents folder, before that under the external storage root, both in
                        // My+Health/Doctor.
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
                             imageFile = new File(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DOCUMENTS)+"/My+Health/Doctor/"+profile);
                        } else {
                            imageFile = new File(Environment.getExternalStorageDirectory()+"/My+Health/Doctor/"+profile);
                        }
                        if (imageFile.exists()) {
                            iv.setImageBitmap(Constant.decodeBitmapPath(imageFile.getPath(), 312, 312));
                        }
                    }
            }
        }

        Log.d(TAG, "Dr Name = "+displayName );
        // Name under 10 chars gets txt10sp and specialty txt10sp, txt6sp or txt4sp for under 10,
        // under 20 or longer; name of 10 to 19 chars gets txt6sp; 20 or more makes both txt4sp. A
        // 12-char name with a 25-char specialty gets txt6sp and txt4sp; a null name sets neither
        // size nor text.
        if (displayName!=null) {
            if (displayName.length()<10){
                // getDimension already returns pixels, so the size is applied in PX units to avoid
                // scaling it twice.
                tvname.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.txt10sp));
                if (Spec!=null) {
                    if (Spec.length()<10){
                        tvSpec.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.txt10sp));
                    } else if (Spec.length()<20){
                        tvSpec.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.txt6sp));
                    } else {
                        tvSpec.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.txt4sp));
                    }
                }
            } else if (displayName.length()<20) {
                tvname.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.txt6sp));
                if (Spec!=null) {
                    if (Spec.length()<20){
                        tvSpec.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.txt6sp));
                    } else {
                        tvSpec.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.txt4sp));
                    }
                }

            } else {
                tvname.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.txt4sp));
                tvSpec.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.txt4sp));
            }
            tvname.setText(displayName);
        }
        // Index 0 places the new page first among the container's children.
        container.addView(view,0);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view returned by instantiateItem, so removing it undoes addView.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // A page matches only its own view instance, since instantiateItem returns the view as the
        // key.
        return view.equals(object);
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
    }
}
