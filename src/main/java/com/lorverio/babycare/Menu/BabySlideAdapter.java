/*
 * A ViewPager adapter that builds one card per Babies entry. Each card shows the child's name, id,
 * age and gender, a progress ring, a profile image and a cover image, and click handlers on the
 * card open other activities. Images load through Picasso when a connection is detected, and
 * otherwise from files on local storage. The add-child button reads subscription and amount values
 * from Constant.datee. From these it either calls allowAddChild, opens the subscription screen, or
 * shows a refill dialog. allowAddChild then sends the user to the master profile screen or to
 * login, depending on the parent id.
 */
package com.lorverio.babycare.Menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.lorverio.babycare.Login.LoginActivity;
import com.lorverio.babycare.MasterProfile.Master_ProfileActivity;
import com.lorverio.babycare.Profile.User_ProfileActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.CircularProgressBar;
import com.lorverio.babycare.Utilities.ConnectionDetector;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.Refill_Dialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BabySlideAdapter extends PagerAdapter {

    Activity activity;
    ArrayList<Babies> babies;
    /**
     * Refreshed from the display metrics on every instantiateItem and used to size the cover
     * image.
     */
    int width;

    String TAG="Result";

    public BabySlideAdapter(ArrayList<Babies> babies, Activity activity) {
        super();
        this.babies=babies;
        this.activity=activity;
    }
    @Override
    public int getCount() {

        return babies.size();

    }
    @Override
    public boolean isViewFromObject (View view, Object object){
        // instantiateItem returns the inflated view itself as the page key, so plain equality is
        // enough here.
        return view.equals(object);

    }
    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        // Removes the same view that instantiateItem added, which is also the object returned as
        // the page key.
        container.removeView((View) object);

    }
    /**
     * Left empty and without a call to super, so no saved pager state is restored.
     */
    @Override
    public void restoreState (Parcelable arg0, ClassLoader arg1){

    }
    @Override
    public View instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView=inflater.inflate(R.layout.card_babies, container,false );
        DisplayMetrics displayMetrics=new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        width=displayMetrics.widthPixels;
         TextView nametext=(TextView)itemView.findViewById(R.id.hmpt_tvname);
         TextView mridText=(TextView)itemView.findViewById(R.id.hmpt_tvid);
        TextView date=(TextView)itemView.findViewById(R.id.hmpt_tvage);
         // The same view id is cast to both CircularProgressBar and ImageView, so the progress
         // ring and the profile image are one widget reached through two references.
         CircularProgressBar imageView=(CircularProgressBar)itemView.findViewById(R.id.hmpt_ivlogo);
        ImageView profileimage=(ImageView)itemView.findViewById(R.id.hmpt_ivlogo);
        Button addchild=(Button)itemView.findViewById(R.id.hmpt_tvadd);

        RelativeLayout rlbottom=(RelativeLayout)itemView.findViewById(R.id.hmpt_rlcontainer);
        RelativeLayout rlhead=(RelativeLayout)itemView.findViewById(R.id.hmpt_rlhigh);
        ImageView qrview=(ImageView)itemView.findViewById(R.id.hmpt_ivqr);
        ImageView imagecover=(ImageView)itemView.findViewById(R.id.hmpt_ivcover);
        Button btnwarn=(Button)itemView.findViewById(R.id.hmpt_btnwarn);

        TextView tvPercent =(TextView)itemView.findViewById(R.id.hmpt_tvpercent);
        // A null percentage skips the ring; a non-numeric value throws NumberFormatException,
        // which is swallowed, so the ring keeps its default value.
        if(babies.get(position).getPercentage()!= null){
            try {
                int percentage = (Integer.parseInt((babies.get(position).getPercentage())));
                imageView.setValue(percentage);
            }
            catch(NumberFormatException e){

            }
        }
        // A null percentage gives "null%", but the label is hidden straight away.
        tvPercent.setText(""+ babies.get(position).getPercentage() + "%");
        tvPercent.setVisibility(View.GONE);

        String gender=babies.get(position).getGender();
         String name=babies.get(position).getName();
         String dobtext=babies.get(position).getDob();
         final String mridstring=babies.get(position).getMrid();
        String path=babies.get(position).getProfile();
         // The "" + prefix turns a null cover into the text "null", so imgcover is never null;
         // that case is handled later by the "null" comparison.
         String imgcover=""+babies.get(position).getCover();
        String Amnt = "" + babies.get(position).getAmount();
        final  String  p_OOID = babies.get(position).getP_OOID();
        String update_status = babies.get(position).getUpdateStatus();
        Log.d(TAG, "udpate status " + update_status);
        if(update_status !=null){
            update_status.contentEquals("1");
        }


            // Attached on every card, before the null checks below, so the warn button opens the
            // key-update login even on an otherwise empty card.
            btnwarn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("type", "keyUpdate");
                    intent.putExtra("auto", false);
                    activity.startActivity(intent);
                }
            });


        // If gender, name, dob, mrid or profile is null, the card is still added but keeps its
        // layout defaults: no text, no images and none of the listeners below.
        if(gender!=null &&name!=null &&  dobtext!=null && mridstring!=null && path!=null && imgcover!=null){

            // Case-insensitive here: "Female" or "1" gives a pink border and the girl background;
            // any other value, for example "boy" or "2", gets the boy colour.
            if( gender.toLowerCase().contentEquals("female") || gender.toLowerCase().contentEquals("1")){
                imageView.setBorderProgressColor(activity.getResources().getColor((R.color.pinkbottom)));
                imagecover.setBackgroundResource(R.drawable.babygirl);
            }
            else {
                imageView.setBorderProgressColor(activity.getResources().getColor((R.color.percentage_boy)));
                imagecover.setBackgroundResource(R.drawable.babyboy);
            }
            Log.i(TAG, "BABY SLIDER PATH = " + path + "cover = " + imgcover + "name = "
                    + name + "dob = " + dobtext + "mrid = " + mridstring + "gender = " + gender);
            addchild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If Constant.datee is null, the click does nothing.
                    if(Constant.datee!=null){

                        String amount="";
                        String flashingstar= Constant.datee.getString("flashingstar",null);
                        // A missing subscription becomes "null", which matches none of the
                        // branches below, so the click has no effect.
                        String subscription=""+  Constant.datee.getString("subscription",null);
                            amount=""+  Constant.datee.getString("amount",null);

                        if(subscription.contentEquals("0")){
                            allowAddChild(p_OOID);
                        }
                        else if(subscription.contentEquals("1")){
                            Intent intent = new Intent(activity, Subscription_Activity.class);
                            intent.putExtra("type", "addpatient");
                            activity.startActivityForResult(intent, 214);

                        }
                        else if(subscription.contentEquals("2")) {
                            // Amnt comes from this card's Babies entry, while the balance check on
                            // the next branch uses the amount stored in Constant.datee; the refill
                            // dialog shows the card's value.
                            if(Amnt.contains("null") || Amnt == null){
                                Constant.setTextToast(activity.getResources().getString(R.string.tryagain), activity);

                            }

                            else if (Constant.checkZeroGreaterBalance(amount)) {
                                allowAddChild(p_OOID);

                            } else {
                                Refill_Dialog.showRefillDialog(Amnt, activity.getResources().getString(R.string.further), activity, false);
                            }
                        }
                    }
                }
            });

            if(babies.get(position).getAddPatient()){
                addchild.setVisibility(View.VISIBLE);
            }
            else{
                addchild.setVisibility(View.GONE);
            }
            String calage="";
            // If parsing fails, calage stays empty, so the age label shows "/Female" or "/Male".
            if(dobtext.length()==0){
                calage="-";
            }
            else{
                SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy");
                if((dobtext!=null))
                {
                    Date getDob;
                    try {

                        getDob=sdf.parse(dobtext);
                        calage= Constant.calculateAge(getDob);
                    } catch (ParseException e) {
                        Log.e("dateConverionsEx", ""+e.getMessage());
                    }
                }
            }

            if (name.length() > 0) {
                String nameText = name;
                nametext.setText(nameText);
            } else {
                nametext.setText(name);
            }

            mridText.setText(mridstring);

            Log.i(TAG, "GENDER = " + gender);
            // Case-insensitive for the words: "Male" gives "<age>/Male". Any gender other than 0,
            // 1, male or female leaves the age label unset.
            if (gender != null) {
                if (gender.contentEquals("1") || gender.toLowerCase().contentEquals("female")) {
                    imagecover.setBackgroundResource(R.drawable.babygirl);
                    date.setText(calage + "/" + "Female");
                } else if (gender.contentEquals("0") || gender.toLowerCase().contentEquals("male")){
                    imagecover.setBackgroundResource(R.drawable.babyboy);
                    date.setText(calage + "/" + "Male");
                }
            }

            profileimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(activity, User_ProfileActivity.class);
                    i.putExtra("type", "main");
                    activity.startActivity(i);
                }
            });
            Context context=activity.getApplicationContext();
            // A case-sensitive repeat of the background choice; for "Female" neither branch
            // matches, and the drawable chosen earlier stays.
            if(gender.contentEquals("female") || gender.contentEquals("1")) {
                imagecover.setBackgroundResource(R.drawable.babygirl);
            }
            else if(gender.contentEquals("male") || gender.contentEquals("0")){
                imagecover.setBackgroundResource(R.drawable.babyboy);
            }

            // A cover of "null" (in any case) or "empty" loads nothing, so the gender background
            // remains visible.
            if(imgcover.toLowerCase().contentEquals("null")||imgcover.contentEquals("empty")){
            }else if((imgcover.length()>1)&&(imgcover!=null))
            {
                // Covers containing "http" or "img_" count as server images; a bare "img_" name
                // gets Constant.imageAddress prepended before Picasso loads it.
                if(imgcover.contains("http")||(imgcover.contains("img_"))){
                    ConnectionDetector conn=new ConnectionDetector(context);
                    if(conn.isConnectingToInternet()) {
                        if(!imgcover.contains("http")){
                            imgcover=  Constant.imageAddress+imgcover;
                        }
                        // Resized to the full screen width by the image_cover dimension, then
                        // centre-cropped to fill that box.
                        Picasso.get().load(imgcover).resize(width, context.getResources().getDimensionPixelSize(R.dimen.image_cover)).centerCrop().into(imagecover);

                    }
                    else{
                        File imagePath;
                        // Offline, the cached cover is looked up under the public Documents folder
                        // on Android 11 and later, and under the external storage root before
                        // that.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            imagePath= new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+"/My+Health/Profile/"+imgcover);
                        }
                        else{
                            imagePath = new File(Environment.getExternalStorageDirectory()+"/My+Health/Profile/" + imgcover);

                        }
                        if(imagePath.exists()){
                            // Decoded to 100 px narrower than the screen, for example 980 px wide
                            // on a 1080 px display.
                            imagecover.setImageBitmap(Constant.decodeBitmapPath(imagePath.getPath(),width-100, (context.getResources().getDimensionPixelSize(R.dimen.image_cover))));
                        }
                    }
                }
                else {
                    // Any other cover value is treated as a local file path and shown only if that
                    // file exists.
                    File imgFile = new File(imgcover);
                    if (imgFile.exists()) {
                        imagecover.setImageBitmap(Constant.decodeBitmapPath(imgcover,width-100, (context.getResources().getDimensionPixelSize(R.dimen.image_cover))));
                    }
                }
            }

            if(path.toLowerCase().contentEquals("null")||path.contentEquals("empty")){

            }else if((path.length()>1))

            {
                if(path.contains("http")||(path.contains("img_"))){
                    ConnectionDetector conn=new ConnectionDetector(context);
                    if(conn.isConnectingToInternet()) {
                        if(!path.contains("http")){
                            path=  Constant.imageAddress+path;
                        }
                        // Fixed at 312 by 312 pixels, the same size the offline branches decode
                        // to.
                        Picasso.get().load(path).resize(312,312).into(imageView);

                    }
                    else{
                        // Unlike the cover, the offline profile image is always looked up under
                        // the external storage root, whatever the Android version.
                        String imagePath = Environment.getExternalStorageDirectory()+"/My+Health/Profile/" + path;
                        File imgFile = new File(imagePath);
                        if (imgFile.exists()) {
                            // (int)(1.3 * 240) is 312, so offline images match the online size.
                            imageView.setImageBitmap(Constant.decodeBitmapPath(imagePath, (int)((1.3)*240),  (int)((1.3)*240)));

                        }
                    }
                }
                else {

                    File imgFile = new File(path);

                    if (imgFile.exists()) {

                        imageView.setImageBitmap(Constant.decodeBitmapPath(path, (int)((1.3)*240),  (int)((1.3)*240)));

                    }
                }

            }

            // The QR icon, name, id and age labels all open Code_Activity.
            qrview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in =new Intent(activity, Code_Activity.class)              ;
                    activity.startActivity(in);                         }
            });

            nametext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in =new Intent(activity, Code_Activity.class)              ;
                    activity.startActivity(in);
                }
            });
            mridText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in =new Intent(activity, Code_Activity.class)              ;
                    activity.startActivity(in);
                }
            });
            date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in =new Intent(activity, Code_Activity.class)              ;
                    activity.startActivity(in);                       }
            });
        }

        // Inserted at index 0 of the container.
        container.addView(itemView, 0);
        return itemView;
    }

    /**
     * Without an internet connection, this only shows a toast. A null or blank poid, or one that
     * contains "null" in any case (for example "NULL"), opens Master_ProfileActivity. Any other
     * poid opens LoginActivity with type "multiple", that id and auto false, for request code
     * 3223.
     */
    private void allowAddChild( String poid){

        if(Constant.isConnnectInternet(activity.getApplicationContext())){
            Log.d(TAG, "poid = " +  poid);
            if(poid!= null){
                if((poid.trim().length() == 0) || poid.trim().toLowerCase().contentEquals("null") || poid.toLowerCase().contains("null")) {
                    Intent intent = new Intent(activity, Master_ProfileActivity.class);
                            activity.startActivity(intent);
                  }
                else{
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("type", "multiple");
                    intent.putExtra("id", poid);
                    intent.putExtra("auto", false);
                    activity.startActivityForResult(intent, 3223);
                    }
               }
               else{
                    Intent intent = new Intent(activity, Master_ProfileActivity.class);
                    activity.startActivity(intent);
                }
            }

            else{
                Constant.setTextToast(activity.getResources().getString(R.string.nointernet), activity);
            }

        }
    }
