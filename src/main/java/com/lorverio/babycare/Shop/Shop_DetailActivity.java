/*
 * Shows one shop product taken from the shared list Constant.ecomlist at the index passed in the
 * intent extra "pos", with its title, rating, HTML price and descriptions, an auto-advancing image
 * slider and a buy button. onCreate copies that entry's fields and wires the views, then starts
 * shopPost. shopPost parses the entry's image array into Constant.product_images in the background
 * and then builds the Productadapter pages, the row of dots and a Timer that steps the pager. The
 * ViewFlipper swaps between the product page (child 0) and a help page (child 1). The buy button
 * opens Payment_Details, and a successful result closes this screen.
 */
package com.lorverio.babycare.Shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorverio.babycare.Payment.Payment_Details;
import com.lorverio.babycare.Profile.Doctor_ProfileActivity;
import com.lorverio.babycare.Profile.User_ProfileActivity;
import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.CircleImageView;
import com.lorverio.babycare.Utilities.Constant;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shop_DetailActivity extends Activity {
    TextView txt_title;
    TextView txt_rate, txt_ratecount;
    Button btn_pay;
    String TAG = "Result";
    ViewFlipper vf;

    /*
     * Initializing Timer Variables
     */
    Timer timer;
    final long DELAY_MS = 500;//delay in milliseconds before task is to be executed
    final long PERIOD_MS = 3000;// time in milliseconds between successive task executions.
    Bitmap bitmapBaby, bitmapDoctor;
    /**
     * Index into Constant.ecomlist; onCreate and shopPost both read the same entry through it.
     */
    int pos = 0;
    Productadapter viewPagerAdapter;
    /**
     * These defaults are overwritten in onCreate, by the entry's values or by empty strings when
     * pos is out of range.
     */
    String sale_price = "0", poId = "0", title = "Your Product", desc = "";
    //Intializing Activity and context
    Activity activity;
    Context context;
    String path = null, docpath = null, price_web = "", short_desc = "", regular_price = "", img_url = "";
    String date = "", self_link = "", colection_link = "", rating = "", rating_count = "";
    /*
     *Intializing Firebase
     */
    private FirebaseAnalytics firebaseAnalytics;
    /*
     * Intializing Variable for viewpagger and tab Layout
     */
    ViewPager item_pager;
    LinearLayout dotlayout;
    ImageView[] dots;
    int dotscount;
    RelativeLayout product_rel;
    /**
     * Next slider page the timer will show; it wraps to 0 once it reaches the image count.
     */
    int currentPage = 0;
    WebView web_desc, web_price, web_description;
    ImageView iv_help;

    @Override
    protected void onDestroy() {
        // The Timer thread would keep posting slider steps after the activity is gone, so it is
        // cancelled and dropped here.
        super.onDestroy();
        // Stop the image slider so it does not outlive the activity
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (bitmapBaby != null) {
            bitmapBaby.recycle();
            bitmapBaby = null;
        }
        if (bitmapDoctor != null) {
            bitmapDoctor.recycle();
            bitmapDoctor = null;
        }
    }

    /*
     * Setting up the backpress method
     */
    @Override
    public void onBackPressed() {

        // Back first leaves the help page (child 1) and brings back the help icon; only on the
        // product page does it blank the description and close the screen.
        if (vf.getDisplayedChild() == 1) {
            vf.setDisplayedChild(0);
            iv_help.setVisibility(View.VISIBLE);
        } else {
            web_description.loadData("about:blank", "text/html", "UTF-8");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopdetail);
        activity = Shop_DetailActivity.this;
        context = Shop_DetailActivity.this;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Constant.addScreenView(activity, firebaseAnalytics, "Shop_Detail Screen");

        // get integer from the intent
        Bundle bundle = getIntent().getExtras();
        // When the index is outside ecomlist, every field is set to an empty string so the views
        // below get text rather than the field defaults.
        pos = bundle.getInt("pos");

        if (Constant.ecomlist.size() > pos) {
            date = Constant.ecomlist.get(pos).get("date");
            title = Constant.ecomlist.get(pos).get("name");
            desc = Constant.ecomlist.get(pos).get("desc");
            img_url = Constant.ecomlist.get(pos).get("img_url");
            poId = Constant.ecomlist.get(pos).get("id");
            short_desc = Constant.ecomlist.get(pos).get("short_desc");
            price_web = Constant.ecomlist.get(pos).get("price_web");
            sale_price = Constant.ecomlist.get(pos).get("sale_price");
            regular_price = Constant.ecomlist.get(pos).get("regular_price");
            self_link = Constant.ecomlist.get(pos).get("self_link");
            colection_link = Constant.ecomlist.get(pos).get("colection_link");
            rating = Constant.ecomlist.get(pos).get("rating");
            rating_count = Constant.ecomlist.get(pos).get("ratingcount");
        } else {
            title = "";
            desc = "";
            poId = "";
            sale_price = "";
            price_web = "";
            short_desc = "";
            regular_price = "";
            img_url = "";
            date = "";
            self_link = "";
            colection_link = "";
            rating = "";
            rating_count = "";
        }
        product_rel = findViewById(R.id.shop_rlvacypager);
        item_pager = findViewById(R.id.shop_viewpager);
        dotlayout = findViewById(R.id.shop_llSliderDots);
        web_desc = findViewById(R.id.shop_wvdesc);
        web_price = findViewById(R.id.shop_wvprice);
        txt_title = findViewById(R.id.shop_tvtitle);
        txt_rate = findViewById(R.id.shop_tvrating);
        txt_ratecount = findViewById(R.id.shop_tvratingcount);
        web_description = findViewById(R.id.shop_wvdescription);
        btn_pay = findViewById(R.id.shop_btnbuyer);
        vf = findViewById(R.id.shopdetail_vf);
        iv_help = findViewById(R.id.shopdetail_ivinfo);
        /*
         * Retrieve the stored image paths
         */
        Constant.datee = getSharedPreferences("datefun", Context.MODE_PRIVATE);
        // Appending "" turns a missing preference into the text "null" rather than a null
        // reference, so the show helpers always get a String.
        path = Constant.datee.getString("path", null) + "";
        docpath = Constant.datee.getString("docpath", null) + "";
        CircleImageView civ_child = findViewById(R.id.shopdetail_civchild);
        civ_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Shop_DetailActivity.this, User_ProfileActivity.class);
                intent.putExtra("type", "activity");
                startActivity(intent);
            }
        });
        /*
         * Setting up the image according to the preferences
         */
        Constant.showPath(path, context, civ_child, bitmapBaby);
        // The doctor view is looked up twice, once here for the image and again below for the
        // click listener; both lookups return the same view.
        Constant.showDoctor(docpath, context, (CircleImageView) findViewById(R.id.shopdetail_civdoc), bitmapDoctor);
        CircleImageView civ_doc = findViewById(R.id.shopdetail_civdoc);
        civ_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in_doc_profile = new Intent(Shop_DetailActivity.this, Doctor_ProfileActivity.class);
                startActivity(in_doc_profile);
            }
        });
        ImageView iv_back = findViewById(R.id.shopdetail_btnback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors onBackPressed, except that it closes the screen without blanking the
                // description first.
                if (vf.getDisplayedChild() == 1) {
                    vf.setDisplayedChild(0);
                    iv_help.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }
        });
        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is made INVISIBLE, not GONE, so the header layout keeps its space while
                // the help page is shown.
                iv_help.setVisibility(View.INVISIBLE);
                vf.setDisplayedChild(1);
            }
        });
        /*
         * Set up the text for the help
         */
        Spanned fromHtml = Html.fromHtml(getString(R.string.helpeshop));
        TextView txt_caution = findViewById(R.id.shopdetail_tvhelp);
        txt_caution.setText(fromHtml);
        txt_caution.setMovementMethod(LinkMovementMethod.getInstance());
        // Linkify runs after the HTML is set so that plain web addresses and phone numbers in the
        // help text also become tappable, alongside the HTML links.
        Linkify.addLinks(txt_caution, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A zero or missing price shows a toast instead of payment: for example "0.00",
                // "0", "0.0" or "NULL" are rejected, while "12.50" goes on to Payment_Details.
                if (sale_price.equals("0.00") || (sale_price.equals("0")) || sale_price.equals("0.0") || sale_price.toLowerCase().contentEquals("null")){
                    setTextToast(getResources().getString(R.string.zeroamount));
                 } else {
                    // Blanking the description before leaving means onResume reloads it from desc
                    // when the user comes back.
                    web_description.loadData("about:blank", "text/html", "UTF-8");
                    Intent i = new Intent(Shop_DetailActivity.this, Payment_Details.class);
                    i.putExtra("pay", sale_price);
                    i.putExtra("type", "shop");
                    i.putExtra("poId", poId);
                    i.putExtra("product", title);
                    // Request code 101 is the one onActivityResult checks to close this screen
                    // after a successful payment.
                    activity.startActivityForResult(i, 101);
                }
            }
        });
        txt_title.setText(title);

        web_price.getSettings().setJavaScriptEnabled(true);
        // The price and short description are HTML fragments from the entry, so they are shown in
        // WebViews rather than TextViews.
        web_price.loadData(price_web, "text/html", "UTF-8");


        web_desc.getSettings().setJavaScriptEnabled(true);
        web_desc.loadData(short_desc, "text/html", "UTF-8");

        txt_rate.setText(rating);
        txt_ratecount.setText(rating_count);

        /*
         * Show the full description, or hide it when empty
         */
        if (desc.length() != 0)
        {
            web_description.getSettings().setJavaScriptEnabled(true);
            web_description.loadData(desc, "text/html", "UTF-8");
        }
        else
        web_description.setVisibility( View.GONE);


        new shopPost().execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The description is replaced while paused; onResume below loads desc again, so both
        // methods must stay paired.
        web_description.loadData("about:blank", "text/html", "UTF-8");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the onCreate check because onPause replaced the content; on first start this
        // reloads the same data right after onCreate.
        if (desc.length() != 0)
        {
            web_description.getSettings().setJavaScriptEnabled(true);
            web_description.loadData(desc, "text/html", "UTF-8");
        }
        else
            web_description.setVisibility( View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check which request we're responding to
        if (requestCode == 101) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }


    /*
     * Loads the product images and sets up the image slider
     */

    public class shopPost extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... arg0) {

            // An out-of-range index falls back to "[]", so parsing still succeeds and yields no
            // images.
            String all_images = Constant.ecomlist.size() > pos ? Constant.ecomlist.get(pos).get("image_array") : "[]";

            try {
                JSONArray jar_images = new JSONArray(all_images);


                // The shared image list is cleared for every product, so an empty array leaves
                // the list empty.
                Constant.product_images.clear();
                if (jar_images.length() != 0) {

                    for (int i = 0; i < jar_images.length(); ++i) {
                        JSONObject jin_images = jar_images.getJSONObject(i);


                        // Each array element must be an object with a "src" string. A missing key
                        // raises JSONException, which stops the loop with the earlier URLs already
                        // added.
                        String src_img = jin_images.getString("src");
                        Constant.product_images.add(i, src_img);
                    }
                }

            } catch (JSONException e) {
                // A parse failure is only logged; onPostExecute then decides from whatever the
                // image list holds.
                Log.e(TAG, "" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            // With no images the whole slider container is hidden; otherwise one dot is made per
            // image.
            if (Constant.product_images.size() != 0) {
                try {
                    product_rel.setVisibility(View.VISIBLE);
                    viewPagerAdapter = new Productadapter(getApplicationContext(), activity);
                    item_pager.setAdapter(viewPagerAdapter);
                    // dotscount comes from the adapter's getCount, which is the size of
                    // product_images, so the dots array and the loop below cover the same indices.
                    dotscount = viewPagerAdapter.getCount();
                    dots = new ImageView[dotscount];
                    dotlayout.removeAllViews();

                    for (int i = 0; i < Constant.product_images.size(); i++) {
                        dots[i] = new ImageView(activity);
                        dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dot));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // The margins are raw pixels, not dp, so the gap between dots varies with
                        // screen density.
                        params.setMargins(8, 0, 8, 0);
                        dotlayout.addView(dots[i], params);
                    }

                    // The first page starts selected, so its dot is lit before any page change
                    // fires.
                    dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));

                    item_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {

                            // Every dot is reset to inactive and then only the selected one is
                            // lit, so exactly one dot is active after each page change.
                            for (int i = 0; i < dotscount; i++) {
                                dots[i].setImageDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.non_active_dot));
                            }
                            // The bounds check keeps a position past the dot array from throwing.
                            if (position < dots.length) {
                                dots[position].setImageDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.active_dot));
                            }

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });


                } catch (Exception e) {
                    Log.e(TAG, "" + e.getMessage());
                }
            } else {
               product_rel.setVisibility(View.GONE);

            }
            /*
             * After setting the adapter use the timer
             */
            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {
                    // Wraps the slider: with 3 images it shows pages 0, 1, 2, then currentPage
                    // reaches 3 and is reset, so page 0 follows.
                    if (currentPage == Constant.product_images.size()) {
                        currentPage = 0;
                    }
                    // The post-increment shows the current page and advances the counter for the
                    // next tick.
                    item_pager.setCurrentItem(currentPage++, true);
                    if (viewPagerAdapter != null) {
                        viewPagerAdapter.notifyDataSetChanged();
                    }
                }
            };

            // The first step comes after DELAY_MS (500 ms) and the next ones every PERIOD_MS (3000
            // ms) until onDestroy cancels the timer.
            timer = new Timer(); // This will create a new Thread
            timer.schedule(new TimerTask() { // task to be scheduled
                @Override
                public void run() {

                    handler.post(Update);
                }
            }, DELAY_MS, PERIOD_MS);
        }
    }

    /*
     * Pager adapter for the product images
     */

    public class Productadapter extends PagerAdapter {
        private Context context;
        private LayoutInflater layoutInflater;
        private Activity activity;

        public Productadapter(Context context, Activity activity) {
            this.context = context;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            // Read on each call, so notifyDataSetChanged in the slider update picks up the current
            // list size.
            return Constant.product_images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates a card_imageitem view, starts the image download for it and adds it at
            // index 0 of the pager.
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.card_imageitem, null);
            ImageView imageView = view.findViewById(R.id.img_product);

            String imageUrl = Constant.product_images.get(position);
            // Picasso loads the image asynchronously and fills the ImageView when the download
            // finishes.
            Picasso.get().load(imageUrl).into(imageView);

            ViewPager vp = (ViewPager) container;
            vp.addView(view, 0);
            // setOnPageChangeListener sets a single listener slot that is separate from the list
            // filled by addOnPageChangeListener, so the dot listener keeps working; each new page
            // replaces this one.
            item_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // When the scrolled position equals the image count, the pager moves back to
                    // the first image with animation.
                    if (position == Constant.product_images.size()) {
                        item_pager.setCurrentItem(0, true);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            return view;
        }

        public boolean isTablet(Activity activity) {
            // Masks the screen size bits from the configuration; true for large or extra-large
            // screens.
            boolean xlarge = ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
            boolean large = ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
            return (xlarge || large);
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity comparison is enough to
            // match pages.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewPager vp = (ViewPager) container;
            View view = (View) object;
            // Removes the view that instantiateItem added, so the pager holds no stale pages.
            vp.removeView(view);
        }
    }

    /*
     * Show Toast
     */


    private void setTextToast(String text) {
        LayoutInflater inflater = getLayoutInflater();
        // Inflates the custom layout so the message uses the app's own toast design instead of the
        // system style; the zero-price check on the buy button uses it.
        View layout = inflater.inflate(R.layout.popup_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView txt_toast = layout.findViewById(R.id.toast_content);
        txt_toast.setText(text);

        Toast toast = new Toast(getApplicationContext());
        // The toast is centred vertically, has no offset and lasts for the short duration.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

}
