/*
 * Feeds a RecyclerView navigation drawer in which position 0 is a profile header and each later
 * position shows one label, so the row count is the label count plus one. onCreateViewHolder
 * inflates a layout for the view type, the MyHolderView constructor looks up that type's views and
 * wires their clicks, and onBindViewHolder fills them in. Tapping the header picture opens the
 * profile screen and closes the drawer. Tapping a label goes to one OnItemClickListener kept in a
 * static field, so every adapter instance shares it, along with the context, labels and fragment
 * manager set by the latest constructor call.
 */
package com.lorverio.babycare.Utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.babycare.Main.MainActivity;
import com.lorverio.babycare.Profile.User_ProfileActivity;
import com.lorverio.babycare.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.MyHolderView> {


    /**
     * Static so the static nested holder class can reach it; set through setListner and read when
     * a label is tapped.
     */
    private static OnItemClickListener listener;
    MyHolderView myholder;
    /**
     * Used by the holder's click handlers to start the profile activity and by binding to read
     * resources; onBindViewHolder casts it to Activity, so it must be one.
     */
    static Context context;
    int[] listIcon;
    /**
     * Label k of this array is shown at adapter position k + 1, because position 0 is the header.
     */
    static String[] listItem;
    static FragmentManager fragmentManaget;
    String TAG = "Result";
    /**
     * Screen width in pixels, refreshed on every bind and used to size the cover image.
     */
    int width;
    String profile_name;
    int profile;
    String age, mrId, gender;
    /**
     * Profile photo source: a URL, a name containing "img_" that is resolved against the server
     * address or local storage, or a local file path; "null", "empty" or a value of one character
     * means no photo.
     */
    String path;
    /**
     * Cover image source, following the same rules as path.
     */
    String cover;
    String percentage;

    /**
     * onCreateViewHolder compares against the literals 0 and 1, which match these two constants.
     */
    static final int VIEW_TYPE_HEADER = 0;
    static final int VIEW_TYPE_ITEM = 1;

    public NavigationDrawerAdapter(FragmentManager fragmentmanger, Context con, String[] li, int[] i, String name, String mrid, String age, int profile, String gender, String path, String cover, String percentage) {
        context = con;
        fragmentManaget = fragmentmanger;
        listIcon = i;
        listItem = li;
        this.profile_name = name;
        this.profile = profile;
        this.age = age;
        this.mrId = mrid;
        this.gender = gender;
        this.path = path;
        this.cover = cover;
        this.percentage = percentage;
    }

    public OnItemClickListener getListner() {
        return listener;
    }

    /**
     * The field is static, so setting it on one adapter replaces the listener for all of them.
     */
    public void setListner(OnItemClickListener listner) {
        NavigationDrawerAdapter.listener = listner;
    }


    @Override
    public int getItemCount() {
        // The extra slot is the header; for example 10 labels give 11 rows, with labels at
        // positions 1 to 10.
        return listItem.length + 1;
    }

    @Override
    public MyHolderView onCreateViewHolder(ViewGroup parent, int i) {
        // Type 1 inflates a menu row and type 0 the header, and the type is also stored as the
        // root view's tag; any other type returns null, but getItemViewType only ever yields 0 or
        // 1.
        if (i == 1) {
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.nav_drawer_row, parent, false);
            itemLayoutView.setTag(i);
            MyHolderView vh = new MyHolderView(itemLayoutView, i);
            return vh;
        } else if (i == 0) {
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.drawer_header, parent, false);
            itemLayoutView.setTag(i);
            MyHolderView vh = new MyHolderView(itemLayoutView, i);
            return vh;
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every later branch and the fallback return
        // VIEW_TYPE_ITEM, so every position from 1 on is an item.
        if (isPositionHeader(position)) {
            return VIEW_TYPE_HEADER;
        } else if (isPositionItem(position)) {
            return VIEW_TYPE_ITEM;
        } else if (isPositionItemtwo(position)) {
            return VIEW_TYPE_ITEM;
        } else if (isPositionItemthird(position)) {
            return VIEW_TYPE_ITEM;
        } else if (isPositionItemfourth(position)) {
            return VIEW_TYPE_ITEM;
        } else if (isPositionItemfifth(position)) {
            return VIEW_TYPE_ITEM;
        } else if (isPositionItemsix(position)) {
            return VIEW_TYPE_ITEM;
        } else if (isPositionItemseventh(position)) {
            return VIEW_TYPE_ITEM;
        } else if (isPositionItemeight(position)) {
            return VIEW_TYPE_ITEM;
        } else if (isPositionItemnine(position)) {
            return VIEW_TYPE_ITEM;
        }
        return VIEW_TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private boolean isPositionItem(int position) {
        return position == 1;
    }

    private boolean isPositionItemtwo(int position) {
        return position == 2;
    }

    private boolean isPositionItemthird(int position) {
        return position == 3;
    }

    private boolean isPositionItemfourth(int position) {
        return position == 4;
    }

    private boolean isPositionItemfifth(int position) {
        return position == 5;
    }

    private boolean isPositionItemsix(int position) {
        return position == 6;
    }

    private boolean isPositionItemseventh(int position) {
        return position == 7;
    }

    private boolean isPositionItemeight(int position) {
        return position == 8;
    }

    private boolean isPositionItemnine(int position) {
        return position == 9;
    }

    @Override
    public void onBindViewHolder(MyHolderView myholderview, int i) {

        myholder = myholderview;

        // Reads the display width on each bind; the cast works only when the context is an
        // Activity.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;

        if (myholder.Holderid == 0) {// bind header
            myholder.name.setText(profile_name);

            // gender
            if (gender.toLowerCase().contentEquals("male") || gender.toLowerCase().contentEquals("0")) {
                myholder.profile_cover.setBackgroundResource(R.drawable.babyboy);
                gender = "Male";
                myholder.profile_pic.setBorderProgressColor(context.getResources().getColor(R.color.percentage_boy));
            } else if (gender.toLowerCase().contentEquals("female") || gender.toLowerCase().contentEquals("1")) {
                myholder.profile_cover.setBackgroundResource(R.drawable.babygirl);
                gender = "Female";
                myholder.profile_pic.setBorderProgressColor(context.getResources().getColor(R.color.pinkbottom));
            }

            // age
            if (age != null)
                myholder.age.setText(age + "/" + gender + "/" + mrId);
            else
                myholder.age.setText("");

            // The separate gender and id views are hidden because the age line already carries
            // both.
            myholder.tv_gender.setVisibility(View.GONE);

            myholder.id.setVisibility(View.GONE);

            Log.d(TAG, "PATH = " + path + ", Cover = " + cover);

            // profile percentage
            try {
                // The "" + prefix turns a null percentage into "null" before the check; a
                // NumberFormatException is logged and the ring keeps its earlier value.
                if (Constant.parseCompleteString("" + percentage)) {
                    int per = Integer.parseInt(percentage);
                    myholder.profile_pic.setValue(per);
                }
            } catch (NumberFormatException e) {
                Log.e(TAG, "" + e.getMessage());
            }

            // cover photo
            if (!cover.toLowerCase().contentEquals("null") && !cover.contentEquals("empty") && cover.length() > 1) {
                // Names with "http" or "img_" count as remote. When ConnectionDetector reports a
                // connection they are loaded by Picasso at screen width by the image_cover height,
                // centre-cropped. Otherwise the bare name is looked for under My+Health/Profile on
                // local storage. Any other value is treated as a local file path.
                if (cover.contains("http") || cover.contains("img_")) {
                    if (new ConnectionDetector(context).isConnectingToInternet()) {

                        if (!cover.contains("http")) {// incomplete path
                            // Written back to the field, so later binds see "http" and skip the
                            // prefix.
                            cover = Constant.imageAddress + cover;// Make the complete path
                        }

                        Picasso.get()
                                .load(cover)
                                .resize(width, context.getResources().getDimensionPixelSize(R.dimen.image_cover))
                                .centerCrop()
                                .into(myholder.profile_cover);
                    } else { // no internet

                        File file;

                        // On Android 11 (API R) and newer the folder is under public Documents;
                        // older versions use the external storage root.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            file = new File(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DOCUMENTS) + "/My+Health/Profile/" + cover);
                        } else {
                            file = new File(Environment.getExternalStorageDirectory() + "/My+Health/Profile/" + cover);
                        }

                        // If the file is missing, the cover view is left as it was.
                        if (file.exists()) {
                            // Decodes at screen width minus 100; for example, 1080 px gives 980 px
                            // wide, with the image_cover dimension as the height.
                            Bitmap bitmap = Constant.decodeBitmapPath(file.getPath(), width - 100, context.getResources().getDimensionPixelSize(R.dimen.image_cover));
                            myholder.profile_cover.setImageBitmap(bitmap);
                        }
                    }
                } else if (new File(cover).exists()) {
                    // Local path case: the same decode sizes, used only when the file exists.
                    Bitmap bitmap = Constant.decodeBitmapPath(cover, width - 100, context.getResources().getDimensionPixelSize(R.dimen.image_cover));
                    myholder.profile_cover.setImageBitmap(bitmap);
                }
            }

            // profile photo
            if (!path.toLowerCase().contentEquals("null") && !path.contentEquals("empty") && path.length() > 1) {
                // Same source rules as the cover, but drawn into the circular progress view at a
                // fixed 312 by 312 with no crop.
                if (path.contains("http") || path.contains("img_")) {
                    if (new ConnectionDetector(context).isConnectingToInternet()) {

                        if (!path.contains("http")) {// incomplete path
                            // Stored back just as for the cover, so the prefix is added only once.
                            path = Constant.imageAddress + path;// Make the complete path
                        }

                        Picasso.get().load(path).resize(312, 312).into(myholder.profile_pic);

                    } else { // No internet

                        File file;

                        // Same choice of storage folder by API level as for the cover.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            file = new File(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DOCUMENTS) + "/My+Health/Profile/" + path);
                        } else {
                            file = new File(Environment.getExternalStorageDirectory() + "/My+Health/Profile/" + path);
                        }

                        if (file.exists()) {
                            // Decoded at the same 312 by 312 size that Picasso uses when online.
                            Bitmap bitmap = Constant.decodeBitmapPath(file.getPath(), 312, 312);
                            myholder.profile_pic.setImageBitmap(bitmap);
                        }
                    }

                } else if (new File(path).exists()) {
                    Bitmap bitmap = Constant.decodeBitmapPath(path, 312, 312);
                    myholder.profile_pic.setImageBitmap(bitmap);
                }
            }
        }

        // Label index is i - 1 to skip the header slot; the i != 0 check keeps index -1 from being
        // read.
        if (myholder.Holderid == 1) {// bind item
            if (i != 0) {
                myholder.list_Item.setText(listItem[i - 1]);
                // The icon is picked by comparing the label text, ignoring case, with each string
                // resource; a label that matches none leaves the icon untouched.
                if (myholder.list_Item.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.home))) {
                    myholder.list_icon.setImageResource(R.drawable.menu_hm);
                }
                if (myholder.list_Item.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.inbox))) {
                    myholder.list_icon.setImageResource(R.drawable.menu_inbox);
                }
                if (myholder.list_Item.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.masterprofile))) {
                    myholder.list_icon.setImageResource(R.drawable.vacy_all_select);
                }
                if (myholder.list_Item.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.myprofile))) {
                    myholder.list_icon.setImageResource(R.drawable.menu_baby);
                }
                if (myholder.list_Item.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.doctorprofile))) {
                    myholder.list_icon.setImageResource(R.drawable.menu_doc);
                }
                if (myholder.list_Item.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.ratecard))) {
                    myholder.list_icon.setImageResource(R.drawable.menu_price);
                }
                if (myholder.list_Item.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.buysubscription))) {
                    myholder.list_icon.setImageResource(R.drawable.menu_subscription);
                }
                if (myholder.list_Item.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.settings))) {
                    myholder.list_icon.setImageResource(R.drawable.settings);
                }
                if (myholder.list_Item.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.aboutus))) {
                    myholder.list_icon.setImageResource(R.drawable.menu_about);
                }
                if (myholder.list_Item.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.logout))) {
                    myholder.list_icon.setImageResource(R.drawable.menu_log);
                }

                // The value text is hidden for every item row.
                myholder.list_value.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One holder class serves both row types, and viewtype picks which views are looked up.
     */
    public static class MyHolderView extends RecyclerView.ViewHolder {
        View getview;
        /**
         * Set to 0 for a header and 1 for an item; onBindViewHolder branches on this rather than
         * on the position.
         */
        public int Holderid;
        public ImageView list_icon;
        TextView list_Item;
        TextView list_value;

        TextView name;
        TextView id;
        TextView age;
        TextView tv_gender;
        public CircularProgressBar profile_pic;
        public ImageView profile_cover;

        public MyHolderView(View itemView, int viewtype) {
            super(itemView);

            this.getview = itemView;
            itemView.setClickable(true);

            if (viewtype == 0) {

                name = itemView.findViewById(R.id.tv_mname);
                id = itemView.findViewById(R.id.tv_mid);
                age = itemView.findViewById(R.id.tv_mage);
                tv_gender = itemView.findViewById(R.id.tv_mgender);
                profile_pic = itemView.findViewById(R.id.iv_header_profile_pic);
                profile_cover = itemView.findViewById(R.id.drawer_ivcover);

                // Starts User_ProfileActivity with the extra "type" = "activity" through the
                // shared static context, then closes the drawer.
                profile_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent ii = new Intent(context, User_ProfileActivity.class);
                        ii.putExtra("type", "activity");
                        context.startActivity(ii);
                        MainActivity.DrawerClose();
                    }
                });
                Holderid = 0;
            } else if (viewtype == 1) {
                list_icon = (ImageView) itemView.findViewById(R.id.iv_menuicon);
                list_Item = (TextView) itemView.findViewById(R.id.tv_menucontent);
                list_value = (TextView) itemView.findViewById(R.id.tv_menuvalue);
                // Only the label text is clickable for navigation. getPosition includes the header
                // offset, so the first label reports 1. Nothing happens while no listener is set.
                list_Item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(view, getPosition());
                        }
                    }
                });
                Holderid = 1;
            }
        }
    }
}
