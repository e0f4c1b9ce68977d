/*
 * Opens a swipeable viewer for up to two prescription images whose relative paths arrive as the
 * intent extras iv and notes. onCreate keeps each path that is non-empty and not the text null in
 * any letter case, and wraps it in a PrescriptionNotes. Only when the list is non-empty is it
 * given to the prescriptionImageSlide pager adapter and the circle indicator. The adapter inflates
 * one vp_image page per entry, shows its zoomable TouchImageView and loads the image with Picasso
 * from Constant.imageAddress plus the stored path.
 */
package com.lorverio.babycare.Prescription;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorverio.babycare.LabReports.CirclePageIndicator;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;
import com.lorverio.babycare.Utilities.TouchImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class Prescription_ImageSlider extends Activity {
    ViewPager mViewPager;
    CirclePageIndicator mIndicator;
    String imageUrl = null, notesUrl = null;
    String TAG = "Result";
    ImageView iv_album;
    RelativeLayout rl_parent;
    int width = 0;
    Button btn_close;

    // THE ACTIVIT CREATION METHOD
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageslider);

        // GETTING THE INTENT VALUES
        imageUrl = getIntent().getStringExtra("iv");
        notesUrl = getIntent().getStringExtra("notes");

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;

        mViewPager = (ViewPager) findViewById(R.id.imageslide_viewpager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.imageslide_indicator);
        iv_album = (ImageView) findViewById(R.id.imageslide_thumbnail);

        rl_parent = (RelativeLayout) findViewById(R.id.imageslide_rllabparent);
        btn_close = (Button) findViewById(R.id.imageslide_btn);

        // DECLARE THE COMMON ARRAY
        List<PrescriptionNotes> pages = new ArrayList<PrescriptionNotes>();

        // The image is added before the notes, so with both present the image is page 0 and the
        // notes page 1.
        if (imageUrl != null && imageUrl.length() > 0 && !imageUrl.toLowerCase().contentEquals("null")){
            pages.add(new PrescriptionNotes(imageUrl));
        }
        if (notesUrl != null && notesUrl.length() > 0 && !notesUrl.toLowerCase().contentEquals("null")){
            pages.add(new PrescriptionNotes(notesUrl));
        }

        // With no usable path no adapter is set, leaving the pager and indicator empty.
        if (pages.size() != 0){
            mViewPager.setAdapter(new prescriptionImageSlide(getApplicationContext(), pages));
            // The indicator is bound after the adapter is set so it can read the page count.
            mIndicator.setViewPager(mViewPager);
            mIndicator.notifyDataSetChanged();
        }
    }

    // END OF THE ACTIVITY CREATION METHOD
    //--------------------------------------------------------------------------------------------


    // ===========================================================================================
    // THE CUSTOM ADAPTER CLASS FOR THE ADAPTER CLASS

    public class prescriptionImageSlide extends PagerAdapter {

        List<PrescriptionNotes> notes;
        Context activity;

        public prescriptionImageSlide(Context a, List<PrescriptionNotes> a_notes) {
            // Constructor
            activity = a;
            notes = a_notes;
        }

        @Override
        public int getCount() {
            return notes.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            // instantiateItem returns the page view itself as the key, so a plain identity
            // comparison matches each view to its page.
            return v == obj;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {

            // Uses the context handed to the constructor, the application context from onCreate,
            // to obtain the inflater.
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.vp_image, container, false);
            PrescriptionNotes LN = notes.get(position);

            // display zoom effects
            TouchImageView imageView = (TouchImageView) itemView.findViewById(R.id.imageview_tiv);
            // vp_image holds both a zoomable and a plain image view; only the zoomable one is
            // shown.
            imageView.setVisibility(View.VISIBLE);

            ImageView imageViewRegular = (ImageView) itemView.findViewById(R.id.image_display);
            imageViewRegular.setVisibility(View.GONE);

            // Paths are relative: a stored path rx/7.jpg is loaded from imageAddress followed by
            // rx/7.jpg.
            String urlOfPhoto = Constant.imageAddress + LN.getUrl();
            Log.d(TAG, "IMAGE URL PROFILE " + urlOfPhoto);
            Picasso.get().load(urlOfPhoto).into(imageView);

            // The page must be added to the container before it is returned, because the pager
            // does not add it itself.
            container.addView(itemView);
            return itemView;
        }
    }

    // ===========================================================================================
    // THE CUSTOM CLASS USED IN THE ABOVE CLASS

    public static class PrescriptionNotes {
        /**
         * Relative image path that instantiateItem appends to Constant.imageAddress when the page
         * is built.
         */
        String url;

        public PrescriptionNotes(String a_url) {
            this.url = a_url;
        }

        public void setUrl(String title) {
            this.url = title;
        }

        public String getUrl() {
            return this.url;
        }
    }
    // ENDING THE CUSTOM CLASS USED IN THE ABOVE CLASS
    // ===========================================================================================
}
