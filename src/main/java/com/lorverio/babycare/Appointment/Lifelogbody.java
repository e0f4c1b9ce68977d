/*
 * Lets a user build a text description of a body complaint and open an appointment screen. Tapping
 * a region on a front or back body figure highlights its image and opens a chain of popup menus: a
 * part list from Constant, then Constant.subselected_list, then Constant.illtype_list, and each
 * pick appends words to edt_lifelog. Long-pressing select_view starts a drag; dropping it on one
 * of nine containers moves the view there and, when a branch matches the target, opens the same
 * first menu. The steps share state through static fields of Constant (selected, selectedsub,
 * selectedtype, type_val) and the three builder fields, so each menu's handler reads whatever
 * array was stored there last. findviewbyid must run before declaration, because declaration
 * attaches listeners to the fields that findviewbyid fills.
 */
package com.lorverio.babycare.Appointment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.lorverio.babycare.R;
import com.lorverio.babycare.Utilities.Constant;
import com.shehabic.droppy.DroppyClickCallbackInterface;
import com.shehabic.droppy.DroppyMenuItem;
import com.shehabic.droppy.DroppyMenuPopup;

import java.util.Collections;

/**
 * Registers itself as the click, long-click and drag listener for its own views. onClick and
 * onDrag tell the sources apart by comparing the incoming view against the fields with ==.
 */
public class Lifelogbody extends AppCompatActivity implements View.OnClickListener,  View.OnLongClickListener, View.OnDragListener{

    private Toolbar mToolbar;
    /**
     * These are static, so the header views are held at class level and are replaced whenever
     * another instance runs findviewbyid.
     */
    private static TextView navi_title;
    private static ImageView img_pat,img_doc,img_back,img_help;


    /**
     * Front-figure tap areas. onClick maps each one to a region name, a side word and the
     * ImageView that gets highlighted.
     */
    private LinearLayout lin_lefthead,lin_righthead,lin_leftchest,lin_rightchest,lin_leftarm,lin_rightarm,lin_lefthand,lin_righthand,lin_leftfinger,
            lin_rightfinger,lin_leftabdomen,lin_rightabdomen,lin_leftpelvis,lin_rightpelvis,
            lin_leftfemar,lin_rightfemar,lin_leftleg,lin_rightleg,lin_lay1,lin_lay3,lin_lay2;

    /**
     * Back-figure tap areas. They are handled like the front ones but highlight the imgback_
     * images.
     */
    private LinearLayout linback_lefthead,linback_righthead,linback_leftchest,linback_rightchest,linback_leftarm,linback_rightarm,linback_lefthand,linback_righthand,linback_leftfinger,
            linback_rightfinger,linback_leftabdomen,linback_rightabdomen,linback_leftpelvis,linback_rightpelvis,
            linback_leftfemar,linback_rightfemar,linback_leftleg,linback_rightleg;


    private LinearLayout lin_headcntin,lin_larmcntin,lin_rarmsholder,lin_larmsholdercntin,lin_labdomencntin,lin_rabdomencntin,
                lin_lwholeheadheadabdomencntin,lin_lhandabdomencntin,lin_rwholehandabdomencntin;


    /**
     * Holds the growing description. Every menu pick and symptom tile reads the current text and
     * writes back a longer string.
     */
    private TextView edt_lifelog;
    /**
     * Front-figure images that createmenu gives the select_part background when their tap area is
     * pressed.
     */
    private ImageView img_body,img_lhead,img_rhead,img_lhand,img_rhand,img_larm,img_rarm,
            img_lfinger,img_rfinger,img_labdomen,img_rabdomen ,img_lpelvis,img_rpelvis,
            img_lchest,img_rchest,img_rotate,img_lfemar,img_rfemar,img_lleg,img_rleg;

    /**
     * Back-figure images, used in the same way as the img_ images.
     */
    private ImageView imgback_lhead,imgback_rhead,imgback_lhand,imgback_rhand,imgback_larm,imgback_rarm,
            imgback_lfinger,imgback_rfinger,imgback_labdomen,imgback_rabdomen ,imgback_lpelvis,imgback_rpelvis,
            imgback_lchest,imgback_rchest,imgback_lfemar,imgback_rfemar,imgback_lleg,imgback_rleg;

    /**
     * Front and back figure containers. img_rotate swaps which of the two is VISIBLE.
     */
    private RelativeLayout rel_frontmale,rel_backmale;
    /**
     * Set as the tag of select_view. onLongClick turns it into the drag's clip label and its only
     * text item, and the drop handler shows that text in a toast.
     */
    private static final String IMAGE_VIEW_TAG = "LAUNCHER LOGO";
    /**
     * Tiles that each open Direct_Appoint with a different app_type extra.
     */
    private RelativeLayout rel_inperson,rel_videocall,rel_voicecall,rel_emergency;

    /**
     * Symptom tiles that append a fixed word to edt_lifelog.
     */
    private RelativeLayout rel_skin,rel_pain,rel_njury,rel_swell,rel_others;

    /**
     * selcted_img holds the last image that createmenu highlighted. img_selectpart is the view
     * that can be dragged.
     */
    private ImageView selcted_img,img_selectpart;

    private Activity activity;

    /**
     * Builder for the part menu. createmenu and the drop branches fill it, and showmenu attaches
     * the handler and shows it, so it must be replaced before each showmenu call.
     */
    DroppyMenuPopup.Builder droppyBuilder;
    /**
     * Builder for the second menu, filled by createsubmenu from Constant.subselected_list.
     */
    DroppyMenuPopup.Builder droppysubBuilder;
    /**
     * Builder for the third menu, filled by createtypemenu only when Constant.illtype_list has
     * entries.
     */
    DroppyMenuPopup.Builder droppytypeBuilder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before findviewbyid, because every lookup searches it.
        setContentView(R.layout.lifelog_bodymh);
        activity=this;
        // No image is highlighted until the first region tap.
        selcted_img=null;

        // Fills the view fields. declaration below dereferences them, so these two calls can't be
        // swapped.
        findviewbyid();

        // The back button only closes this screen.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        declaration();

    }

    /**
     * Connects every tap area, the rotate button, and the appointment and symptom tiles to
     * onClick, and the nine drop containers to onDrag. The containers are looked up by id here
     * rather than read from fields, so the layout ids decide where select_view may be dropped.
     */
    private void declaration() {

        lin_lefthead.setOnClickListener(this);
        lin_righthead.setOnClickListener(this);
        lin_lefthand.setOnClickListener(this);
        lin_righthand.setOnClickListener(this);
        lin_leftchest.setOnClickListener(this);
        lin_rightchest.setOnClickListener(this);
        lin_leftarm.setOnClickListener(this);
        lin_rightarm.setOnClickListener(this);
        lin_lefthand.setOnClickListener(this);
        lin_righthand.setOnClickListener(this);
        lin_leftfinger.setOnClickListener(this);
        lin_rightfinger.setOnClickListener(this);
        lin_leftabdomen.setOnClickListener(this);
        lin_rightabdomen.setOnClickListener(this);
        lin_leftpelvis.setOnClickListener(this);
        lin_rightpelvis.setOnClickListener(this);
        lin_leftfemar.setOnClickListener(this);
        lin_rightfemar.setOnClickListener(this);
        lin_leftleg.setOnClickListener(this);
        lin_rightleg.setOnClickListener(this);

        // The rotate button shares onClick with the tap areas. It is matched there before the
        // back-figure branches.
        img_rotate.setOnClickListener(this);


        linback_lefthead.setOnClickListener(this);
        linback_righthead.setOnClickListener(this);
        linback_lefthand.setOnClickListener(this);
        linback_righthand.setOnClickListener(this);
        linback_leftchest.setOnClickListener(this);
        linback_rightchest.setOnClickListener(this);
        linback_leftarm.setOnClickListener(this);
        linback_rightarm.setOnClickListener(this);
        linback_lefthand.setOnClickListener(this);
        linback_righthand.setOnClickListener(this);
        linback_leftfinger.setOnClickListener(this);
        linback_rightfinger.setOnClickListener(this);
        linback_leftabdomen.setOnClickListener(this);
        linback_rightabdomen.setOnClickListener(this);
        linback_leftpelvis.setOnClickListener(this);
        linback_rightpelvis.setOnClickListener(this);
        linback_leftfemar.setOnClickListener(this);
        linback_rightfemar.setOnClickListener(this);
        linback_leftleg.setOnClickListener(this);
        linback_rightleg.setOnClickListener(this);

        // The drag listeners go on the containers, not on select_view, so onDrag receives the
        // container as v.
        findViewById(R.id.lin_headcntin).setOnDragListener(this);
        findViewById(R.id.lin_larmcntin).setOnDragListener(this);
        findViewById(R.id.lin_larmsholdercntin).setOnDragListener(this);
        findViewById(R.id.lin_rarmsholdercntin).setOnDragListener(this);
        findViewById(R.id.lin_lwholehandabdomencntin).setOnDragListener(this);
        findViewById(R.id.lin_lhandabdomencntin).setOnDragListener(this);
        findViewById(R.id.lin_labdomencntin).setOnDragListener(this);
        findViewById(R.id.lin_rwholehandabdomencntin).setOnDragListener(this);
        findViewById(R.id.lin_rabdomencntin).setOnDragListener(this);

        // Appointment tiles; the app_type branches in onClick handle them.
        rel_inperson.setOnClickListener(this);
        rel_videocall.setOnClickListener(this);
        rel_voicecall.setOnClickListener(this);
        rel_emergency.setOnClickListener(this);


        // Symptom tiles; each onClick branch appends its own word.
        rel_swell.setOnClickListener(this);
        rel_njury.setOnClickListener(this);
        rel_pain.setOnClickListener(this);
        rel_skin.setOnClickListener(this);
        rel_others.setOnClickListener(this);


    }

    /**
     * Looks up every view the screen uses, keeps each one in a field, and prepares select_view for
     * dragging. An id missing from lifelog_bodymh leaves its field null, and if declaration uses
     * that field it throws there.
     */
    private void findviewbyid() {
        navi_title = findViewById(R.id.txt_navititle);
        img_pat = findViewById(R.id.img_pat);
        img_doc = findViewById(R.id.img_doc);
        img_back = findViewById(R.id.back_btn);
        img_help = findViewById(R.id.help_btn);

        // Front tap areas. onClick compares the clicked view against these references.
        lin_lefthead = findViewById(R.id.lin_lefthead);
        lin_righthead = findViewById(R.id.lin_righthead);
        lin_leftchest = findViewById(R.id.lin_leftchest);
        lin_rightchest = findViewById(R.id.lin_rightchest);
        lin_leftarm = findViewById(R.id.lin_leftarm);
        lin_rightarm = findViewById(R.id.lin_rightarm);
        lin_lefthand = findViewById(R.id.lin_lefthand);
        lin_righthand = findViewById(R.id.lin_righthand);
        lin_leftfinger = findViewById(R.id.lin_leftfinger);
        lin_rightfinger = findViewById(R.id.lin_rightfinger);
        lin_leftabdomen = findViewById(R.id.lin_leftabdomen);
        lin_rightabdomen = findViewById(R.id.lin_rightabdomen);
        lin_leftpelvis = findViewById(R.id.lin_leftpelvis);
        lin_rightpelvis = findViewById(R.id.lin_rightpelvis);
        lin_leftfemar = findViewById(R.id.lin_leftfemar);
        lin_rightfemar = findViewById(R.id.lin_rightfemar);
        lin_leftleg = findViewById(R.id.lin_leftleg);
        lin_rightleg = findViewById(R.id.lin_rightleg);

        // Declared as a TextView. In this class its text changes only through setText calls.
        edt_lifelog = findViewById(R.id.edt_lifelog);


        // Images highlighted by createmenu. Each one pairs with the lin_ area of the same body
        // part in onClick.
        img_lhead = findViewById(R.id.img_lhead);
        img_rhead = findViewById(R.id.img_rhead);
        img_lhand = findViewById(R.id.img_lhand);
        img_rhand = findViewById(R.id.img_rhand);
        img_larm = findViewById(R.id.img_larm);
        img_rarm = findViewById(R.id.img_rarm);
        img_lfinger = findViewById(R.id.img_lfinger);
        img_rfinger = findViewById(R.id.img_rfinger);
        img_labdomen = findViewById(R.id.img_labdomen);
        img_rabdomen  = findViewById(R.id.img_rabdomen);
        img_lpelvis = findViewById(R.id.img_lpelvis);
        img_rpelvis = findViewById(R.id.img_rpelvis);
        img_lchest= findViewById(R.id.img_lchest);
        img_rchest = findViewById(R.id.img_rchest);
        img_lfemar = findViewById(R.id.img_lfemar);
        img_rfemar = findViewById(R.id.img_rfemar);
        img_lleg = findViewById(R.id.img_lleg);
        img_rleg = findViewById(R.id.img_rleg);


        // btn_frontback drives the front/back toggle in onClick.
        img_rotate = findViewById(R.id.btn_frontback);
        rel_frontmale = findViewById(R.id.rel_front_male);
        rel_backmale = findViewById(R.id.rel_back_male);

        // Back-figure tap areas, matched in onClick after the rotate branch.
        linback_lefthead = findViewById(R.id.linback_lefthead);
        linback_righthead = findViewById(R.id.linback_righthead);
        linback_leftchest = findViewById(R.id.linback_leftchest);
        linback_rightchest = findViewById(R.id.linback_rightchest);
        linback_leftarm = findViewById(R.id.linback_leftarm);
        linback_rightarm = findViewById(R.id.linback_rightarm);
        linback_lefthand = findViewById(R.id.linback_lefthand);
        linback_righthand = findViewById(R.id.linback_righthand);
        linback_leftfinger = findViewById(R.id.linback_leftfinger);
        linback_rightfinger = findViewById(R.id.linback_rightfinger);
        linback_leftabdomen = findViewById(R.id.linback_leftabdomen);
        linback_rightabdomen = findViewById(R.id.linback_rightabdomen);
        linback_leftpelvis = findViewById(R.id.linback_leftpelvis);
        linback_rightpelvis = findViewById(R.id.linback_rightpelvis);
        linback_leftfemar = findViewById(R.id.linback_leftfemar);
        linback_rightfemar = findViewById(R.id.linback_rightfemar);
        linback_leftleg = findViewById(R.id.linback_leftleg);
        linback_rightleg = findViewById(R.id.linback_rightleg);

        // Back-figure images, passed to createmenu together with the linback_ areas.
        imgback_lhead = findViewById(R.id.imgback_lhead);
        imgback_rhead = findViewById(R.id.imgback_rhead);
        imgback_lhand = findViewById(R.id.imgback_lhand);
        imgback_rhand = findViewById(R.id.imgback_rhand);
        imgback_larm = findViewById(R.id.imgback_larm);
        imgback_rarm = findViewById(R.id.imgback_rarm);
        imgback_lfinger = findViewById(R.id.imgback_lfinger);
        imgback_rfinger = findViewById(R.id.imgback_rfinger);
        imgback_labdomen = findViewById(R.id.imgback_labdomen);
        imgback_rabdomen  = findViewById(R.id.imgback_rabdomen);
        imgback_lpelvis = findViewById(R.id.imgback_lpelvis);
        imgback_rpelvis = findViewById(R.id.imgback_rpelvis);
        imgback_lchest= findViewById(R.id.imgback_lchest);
        imgback_rchest = findViewById(R.id.imgback_rchest);
        imgback_lfemar = findViewById(R.id.imgback_lfemar);
        imgback_rfemar = findViewById(R.id.imgback_rfemar);
        imgback_lleg = findViewById(R.id.imgback_lleg);
        imgback_rleg = findViewById(R.id.imgback_rleg);

        // The tag has to be set before any long press. onLongClick casts it to CharSequence and
        // calls toString on it, so a null tag or one that isn't text would throw there.
        img_selectpart = findViewById(R.id.select_view);
        img_selectpart.setTag(IMAGE_VIEW_TAG);
        img_selectpart.setOnLongClickListener(this);

        // Appointment tiles, matched by reference in onClick.
        rel_inperson = findViewById(R.id.rel_inperson_cntin);
        rel_videocall = findViewById(R.id.rel_videocall_cntin);
        rel_voicecall = findViewById(R.id.rel_voicecall_cntin);
        rel_emergency = findViewById(R.id.rel_emergency_cntin);

        img_body = findViewById(R.id.img_body);

        // Symptom tiles, matched by reference in onClick.
        rel_swell= findViewById(R.id.rel_swell);
        rel_njury= findViewById(R.id.rel_njury);
        rel_pain= findViewById(R.id.rel_pain);
        rel_skin= findViewById(R.id.rel_skin);
        rel_others= findViewById(R.id.rel_other);


    }


    /**
     * Dispatches by reference equality against the fields, so only views registered in declaration
     * can reach a branch, and a view with no branch does nothing. Each body-part branch calls
     * createmenu with a region name, a side word, and the area and image to use. The side word is
     * the opposite of the view's name: lin_lefthead passes "Right" and lin_righthead passes
     * "Left". The drop branches in onDrag pass the side that matches the name instead.
     */
    @Override
    public void onClick(View v) {

        if (v==lin_lefthead){
            showtoast("Clicked Left Head");
            // Example: with edt_lifelog empty and Constant.type_val not 2, this highlights
            // img_lhead and loads Constant.head into the menu. Picking item P then writes "Right
            // P".
            createmenu("Head","Right",lin_lefthead,img_lhead);
        }
        else if (v==lin_righthead){
            showtoast("Clicked Right Head");
            createmenu("Head","Left",lin_righthead,img_rhead);
        }

        else if (v==lin_lefthand){
            showtoast("Clicked Left Hand");
            // Hands, arms and fingers all use the Armmain region, so they share the Constant.arm
            // list.
            createmenu("Armmain","Right",lin_lefthand,img_lhand);
        }
        else if (v==lin_righthand){
            showtoast("Clicked Right Hand");
            createmenu("Armmain","Left",lin_righthand,img_rhand);
        }
        else if (v==lin_leftchest){
            showtoast("Clicked Left Chest");
            // Chest and abdomen areas share the Chestandabdomen region and the Constant.chest
            // list.
            createmenu("Chestandabdomen","Right",lin_leftchest,img_lchest);
        }
        else if (v==lin_rightchest){
            showtoast("Clicked Right Chest");
            createmenu("Chestandabdomen","Left",lin_rightchest,img_rchest);
        }
        else if (v==lin_leftarm){
            showtoast("Clicked Left Arm");
            createmenu("Armmain","Right",lin_leftarm,img_larm);
        }
        else if (v==lin_rightarm){
            showtoast("Clicked Right Arm");
            createmenu("Armmain","Left",lin_rightarm,img_rarm);
        }
        else if (v==lin_leftfinger){
            showtoast("Clicked Left Finger");
            createmenu("Armmain","Right",lin_leftfinger,img_lfinger);
        }
        else if (v==lin_rightfinger){
            showtoast("Clicked Right Finger");
            createmenu("Armmain","Left",lin_rightfinger,img_rfinger);
        }
        else if (v==lin_leftabdomen){
            showtoast("Clicked Left Abdomen");
            createmenu("Chestandabdomen","Right",lin_leftabdomen,img_labdomen);
        }
        else if (v==lin_rightabdomen){
            showtoast("Clicked Right Abdomen");
            createmenu("Chestandabdomen","Left",lin_rightabdomen,img_rabdomen);
        }
        else if (v==lin_leftpelvis){
            showtoast("Clicked Left Pelvis");
            // Pelvis areas use the Constant.pelvis list.
            createmenu("Pelvis","Right",lin_leftpelvis,img_lpelvis);
        }
        else if (v==lin_rightpelvis){
            showtoast("Clicked Right Pelvis");
            createmenu("Pelvis","Left",lin_rightpelvis,img_rpelvis);
        }
        else if (v==lin_leftfemar){
            showtoast("Clicked Left Femar");
            // Femar and leg areas share the Legmain region and the Constant.leg list.
            createmenu("Legmain","Right",lin_leftfemar,img_lfemar);
        }
        else if (v==lin_rightfemar){
            showtoast("Clicked Right Femar");
            createmenu("Legmain","Left",lin_rightfemar,img_rfemar);
        }
        else if (v==lin_leftleg){
            showtoast("Clicked Left Leg");
            createmenu("Legmain","Right",lin_leftleg,img_lleg);
        }
        else if (v==lin_rightleg){
            showtoast("Clicked Right Leg");
            createmenu("Legmain","Left",lin_rightleg,img_rleg);
        }
        else if (v==img_rotate){
            // Toggle between the front and back body views
            if (rel_frontmale.getVisibility()==View.VISIBLE) {
                // Only the front view's state is tested. If it is GONE or INVISIBLE, the else
                // branch shows it, so after every tap the two containers have opposite visibility.
                rel_frontmale.setVisibility(View.GONE);
                rel_backmale.setVisibility(View.VISIBLE);
            }
            else{
                rel_frontmale.setVisibility(View.VISIBLE);
                rel_backmale.setVisibility(View.GONE);

            }
        }



        else if (v==linback_lefthead){
            showtoast("Clicked Left Head");
            // The back-figure branches repeat the front mapping. They differ only in the area
            // passed and the imgback_ image that gets highlighted.
            createmenu("Head","Right",linback_lefthead,imgback_lhead);
        }
        else if (v==linback_righthead){
            showtoast("Clicked Right Head");
            createmenu("Head","Left",linback_righthead,imgback_rhead);

        }

        else if (v==linback_lefthand){
            showtoast("Clicked Left Hand");
            createmenu("Armmain","Right",linback_lefthand,imgback_lhand);
        }
        else if (v==linback_righthand){
            showtoast("Clicked Right Hand");
            createmenu("Armmain","Left",linback_righthand,imgback_rhand);
        }
        else if (v==linback_leftchest){
            showtoast("Clicked Left Chest");
            createmenu("Chestandabdomen","Right",linback_leftchest,imgback_lchest);
        }
        else if (v==linback_rightchest){
            showtoast("Clicked Right Chest");
            createmenu("Chestandabdomen","Left",linback_rightchest,imgback_rchest);
        }
        else if (v==linback_leftarm){
            showtoast("Clicked Left Arm");
            createmenu("Armmain","Right",linback_leftarm,imgback_larm);
        }
        else if (v==linback_rightarm){
            showtoast("Clicked Right Arm");
            createmenu("Armmain","Left",linback_rightarm,imgback_rarm);
        }
        else if (v==linback_leftfinger){
            showtoast("Clicked Left Finger");
            createmenu("Armmain","Right",linback_leftfinger,imgback_lfinger);
        }
        else if (v==linback_rightfinger){
            showtoast("Clicked Right Finger");
            createmenu("Armmain","Left",linback_rightfinger,imgback_rfinger);
        }
        else if (v==linback_leftabdomen){
            showtoast("Clicked Left Abdomen");
            createmenu("Chestandabdomen","Right",linback_leftabdomen,imgback_labdomen);
        }
        else if (v==linback_rightabdomen){
            showtoast("Clicked Right Abdomen");
            createmenu("Chestandabdomen","Left",linback_rightabdomen,imgback_rabdomen);
        }
        else if (v==linback_leftpelvis){
            showtoast("Clicked Left Pelvis");
            createmenu("Pelvis","Right",linback_leftpelvis,imgback_lpelvis);
        }
        else if (v==linback_rightpelvis){
            showtoast("Clicked Right Pelvis");
            createmenu("Pelvis","Left",linback_rightpelvis,imgback_rpelvis);
        }
        else if (v==linback_leftfemar){
            showtoast("Clicked Left Femar");
            createmenu("Legmain","Right",linback_leftfemar,imgback_lfemar);
        }
        else if (v==linback_rightfemar){
            showtoast("Clicked Right Femar");
            createmenu("Legmain","Left",linback_rightfemar,imgback_rfemar);
        }
        else if (v==linback_leftleg){
            showtoast("Clicked Left Leg");
            createmenu("Legmain","Right",linback_leftleg,imgback_lleg);
        }
        else if (v==linback_rightleg){
            showtoast("Clicked Right Leg");
            createmenu("Legmain","Left",linback_rightleg,imgback_rleg);
        }
        else if (v==rel_inperson){
            // The in-person tile sends "0". The extra is a String, not an int, so Direct_Appoint
            // has to read it as a String.
            Intent intent = new Intent(getApplicationContext(), Direct_Appoint.class);
            intent.putExtra("app_type", "0");
            startActivity(intent);
        }
        else if (v==rel_videocall){
            // The video call tile sends "1", voice "2" and emergency "3". Each tap starts a new
            // Direct_Appoint.
            Intent intent = new Intent(getApplicationContext(), Direct_Appoint.class);
            intent.putExtra("app_type", "1");
            startActivity(intent);
        }
        else if (v==rel_voicecall){
            Intent intent = new Intent(getApplicationContext(), Direct_Appoint.class);
            intent.putExtra("app_type", "2");
            startActivity(intent);
        }
        else if (v==rel_emergency){
            Intent intent = new Intent(getApplicationContext(), Direct_Appoint.class);
            intent.putExtra("app_type", "3");
            startActivity(intent);
        }
        else if (v==rel_swell){
           // Appends a space and the word, so "Right P" becomes "Right P Swelling". On empty text
           // the result starts with a space.
           String oldtext = edt_lifelog.getText().toString();
            edt_lifelog.setText(oldtext + " "+"Swelling");
        }
        else if (v==rel_njury){
            String oldtext = edt_lifelog.getText().toString();
            // Follows the same append pattern as Swelling, with no check for empty text.
            edt_lifelog.setText(oldtext + " "+"Injury");
        }
        else if (v==rel_pain){
            String oldtext = edt_lifelog.getText().toString();
            edt_lifelog.setText(oldtext + " "+"Pain");
        }
        else if (v==rel_skin){
            String oldtext = edt_lifelog.getText().toString();
            edt_lifelog.setText(oldtext + " "+"Skin");
        }


    }



     /**
      * The region name s picks the parts list, as the drop branches do: "Head" the head,
      * "Armmain" the arm, "Chestandabdomen" the chest, "Pelvis" the pelvis and "Legmain" the leg
      * parts. The tapped image is given the select_part background and kept
      * in selcted_img. Nothing in this class restores the background, so earlier highlights stay
      * visible. The builder field must be assigned before showmenu, because showmenu reads
      * droppyBuilder rather than taking it as an argument.
      */
     private void createmenu(String s, final String quad, final LinearLayout lin, ImageView img) {
        String oldtext = edt_lifelog.getText().toString();
         img.setBackgroundResource(R.drawable.select_part);
         selcted_img = img;

        // A separator is added only when something is already written, so the first region in the
        // text gets no leading comma. For example, "Right P" becomes "Right P , ".
        if (oldtext.length() != 0) {
             edt_lifelog.setText(oldtext+" , ");
         }

        // Copy the region's list into the array backing the menu items
        Constant.selected_list.clear();
        // Any s other than the four named regions falls through to Constant.leg, so an unknown
        // region name gets the leg list. Collections.addAll appends the array's elements in order.
        Collections.addAll(Constant.selected_list, s.equals("Head") ? Constant.head : s.equals("Armmain") ? Constant.arm
                : s.equals("Chestandabdomen") ? Constant.chest : s.equals("Pelvis") ? Constant.pelvis : Constant.leg);
        // A fresh array sized to the list. The menu handler uses the id it receives as an index
        // into this array, so the array's order must match the order in which items are added
        // below.
        Constant.selected=new String[Constant.selected_list.size()];
        Object[] countries = Constant.selected_list.toArray();
        // Example: a three-item list gives a three-slot array filled at positions 0 to 2. An empty
        // list gives an empty array and a menu with no items.
        System.arraycopy(countries, 0, Constant.selected, 0, Constant.selected_list.size());

         // A new builder anchored at lin replaces any earlier one, and each item is followed by a
         // separator.
         droppyBuilder =  new DroppyMenuPopup.Builder(this, lin);
         for (int i = 0; i < Constant.selected.length; i++) {
             droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.selected[i])).addSeparator();
         }


         // The side word travels on to the menu handler, which puts it in front of the picked
         // item.
         showmenu(lin,quad);


    }

    /**
     * Builds the second menu from Constant.subselected_list and copies that list into
     * Constant.selectedsub so the handler can index it. It shows the popup even when the list is
     * empty, whereas createtypemenu skips an empty list.
     */
    private void createsubmenu(String s, final String quad, final LinearLayout lin) {

        // Same copy pattern as createmenu: size the array to the list, then copy the elements
        // across in order.
        Constant.selectedsub=new String[Constant.subselected_list.size()];
        Object[] countries = Constant.subselected_list.toArray();
        System.arraycopy(countries, 0, Constant.selectedsub, 0, Constant.subselected_list.size());

        droppysubBuilder =  new DroppyMenuPopup.Builder(this, lin);
        for (int i = 0; i < Constant.selectedsub.length; i++) {
            droppysubBuilder.addMenuItem(new DroppyMenuItem(Constant.selectedsub[i])).addSeparator();
        }


        // type_val is set to 1 before the menu shows. The handlers branch on whether it equals 2.
        Constant.type_val=1;
        // The side word passed here is an empty string. The type menu later receives that same
        // value from this submenu's handler.
        showsubmenu(lin,"");


    }


    /**
     * Third step of the chain. Copies Constant.illtype_list into Constant.selectedtype and shows a
     * menu of it anchored at lin.
     */
    private void createtypemenu(String s, final String quad, final LinearLayout lin) {

        Constant.selectedtype=new String[Constant.illtype_list.size()];
        Object[] countries = Constant.illtype_list.toArray();
        System.arraycopy(countries, 0, Constant.selectedtype, 0, Constant.illtype_list.size());

        // An empty list ends the chain here. No builder is made, type_val stays at the 0 that the
        // submenu handler left, and no popup appears.
        if (Constant.selectedtype.length != 0) {
            droppytypeBuilder =  new DroppyMenuPopup.Builder(this, lin);
            for (int i = 0; i < Constant.selectedtype.length; i++) {
                droppytypeBuilder.addMenuItem(new DroppyMenuItem(Constant.selectedtype[i])).addSeparator();
            }

            Constant.type_val=1;
            showtypemenu(lin,quad);

        }


    }

    /**
     * Attaches the pick handler to droppyBuilder and shows the popup anchored where the builder
     * was created. The handler reads Constant.selected when the user picks, not when the menu is
     * built, so a region tap or drop in between changes the array that id indexes into.
     */
    private void showmenu(final LinearLayout lin, final String quad) {
        droppyBuilder.setOnClick(new DroppyClickCallbackInterface() {
            @Override
            public void call(View v, int id) {
                Log.d("Clicked on ", String.valueOf(id));
                // id is used directly as an index. A value outside Constant.selected would throw
                // ArrayIndexOutOfBoundsException.
                String position = Constant.selected[id];
                Log.d("Clicked on ", position);
                String oldtext = edt_lifelog.getText().toString();

                // When type_val is 2, the side word is appended with a leading space even on empty
                // text. Otherwise, empty text gets no leading space.
                if (Constant.type_val!=2){
                    if (oldtext.length() != 0) {
                        // Example: after createmenu added " , ", the text "Right P , " plus side
                        // "Right" and item Q gives "Right P ,  Right Q", with two spaces after the
                        // comma.
                        edt_lifelog.setText(oldtext + " "+quad+" "+position);
                    }
                    else{
                        edt_lifelog.setText(quad+" "+position);
                    }
                }
                else {
                    edt_lifelog.setText(oldtext + " "+quad+" "+position);
                }



                // Resets type_val before chaining. createsubmenu then sets it to 1 before showing
                // its menu.
                Constant.type_val=0;

                // Chains straight into the second menu, anchored at the same lin, with the picked
                // item passed as s.
                createsubmenu(position,quad,lin);



            }
        });


        // The handler is set before build, so the built popup carries it.
        droppyBuilder.build().show();
    }

    /**
     * Second-menu counterpart of showmenu, indexing Constant.selectedsub. The quad it receives
     * from createsubmenu is empty.
     */
    private void showsubmenu(final LinearLayout lin, final String quad) {
         droppysubBuilder.setOnClick(new DroppyClickCallbackInterface() {
            @Override
            public void call(View v, int id) {
                Log.d("Clicked on ", String.valueOf(id));
                // Indexes the array that the createsubmenu call building this menu filled.
                String position = Constant.selectedsub[id];
                Log.d("Clicked on ", position);
                String oldtext = edt_lifelog.getText().toString();

                if (Constant.type_val!=2){
                    if (oldtext.length() != 0) {
                        edt_lifelog.setText(oldtext + " "+quad+" "+position);
                    }
                    else{
                        edt_lifelog.setText(quad+" "+position);
                    }
                }
                else {
                    // When type_val is 2, only the item is appended, without the side word;
                    // showmenu adds the side word in that case.
                    edt_lifelog.setText(oldtext +" "+position);
                }


                Constant.type_val=0;

                // Picking a second-level item opens the third menu, which shows nothing if
                // Constant.illtype_list is empty.
                createtypemenu(position,quad,lin);

            }
        });


        droppysubBuilder.build().show();
    }


    /**
     * Last step of the chain. Its handler appends the pick but neither resets type_val nor opens
     * another menu, so type_val stays at the 1 that createtypemenu set.
     */
    private void showtypemenu(final LinearLayout lin, final String quad) {
        droppytypeBuilder.setOnClick(new DroppyClickCallbackInterface() {
            @Override
            public void call(View v, int id) {
                Log.d("Clicked on ", String.valueOf(id));
                // Indexes Constant.selectedtype, which the createtypemenu call that built this
                // menu filled.
                String position = Constant.selectedtype[id];
                Log.d("Clicked on ", position);
                String oldtext = edt_lifelog.getText().toString();

                if (Constant.type_val!=2){
                    if (oldtext.length() != 0) {
                        edt_lifelog.setText(oldtext + " "+quad+" "+position);
                    }
                    else{
                        edt_lifelog.setText(quad+" "+position);
                    }
                }
                else {
                    edt_lifelog.setText(oldtext +" "+position);
                }



            }
        });


        droppytypeBuilder.build().show();
    }

    private void showtoast(String ss){
    }


    /**
     * Starts a drag of the long-pressed view; in this class only select_view has this listener.
     * The clip carries the view's tag as plain text, so onDrag's MIME check passes. The view
     * itself goes as local state, so the drop handler can move it.
     */
    @Override
    public boolean onLongClick(View v) {

        // The cast needs a CharSequence tag. IMAGE_VIEW_TAG is a String, which qualifies.
        ClipData.Item item = new ClipData.Item((CharSequence)v.getTag());

        // Declares text/plain, the one type that ACTION_DRAG_STARTED accepts in onDrag.
        String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_PLAIN};

        ClipData dragData = new ClipData(v.getTag().toString(),
                clipDescription,
                item);


        // The shadow is a drawing of v itself.
        View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);


        // With flags 0 the drag stays within this app's windows.
        v.startDrag(dragData,  // the data to be dragged
                myShadow,  // the drag shadow builder
                v,      // the dragged view, passed as local state
                0          // flags
        );

        // Hidden while dragging, so only the shadow shows. The drop branch makes it visible again
        // after moving it.
        v.setVisibility(View.INVISIBLE);


        // Returning true consumes the long press, so no click follows it.
        return true;
    }


    /**
     * Handles drag events for the nine containers registered in declaration, with v as the
     * container receiving the event. A drop moves the dragged view into v and may open the part
     * menu. The other actions only accept the drag, redraw or report.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        final int action = event.getAction();

        switch(action) {

            // Every registered container gets this event when a drag begins.
            case DragEvent.ACTION_DRAG_STARTED:
                // Determines if this View can accept the dragged data
                if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    return true;
                }
                // Returning false makes this container opt out of the rest of this drag's events,
                // including the drop.
                return false;

            case DragEvent.ACTION_DRAG_LOCATION:
                return true;

            case DragEvent.ACTION_DROP:

                // the text of the dragged item
                String textData = event.getClipData().getItemAt(0).getText().toString();

                // The text is the first clip item, which is IMAGE_VIEW_TAG for drags started by
                // onLongClick.
                Toast.makeText(this, "Dragged data is " + textData, Toast.LENGTH_SHORT).show();

                // The local state is the dragged view that was passed to startDrag.
                View view = (View) event.getLocalState();
                ViewGroup owner = (ViewGroup) view.getParent();
                // A view that has a parent can't be added to another, so it is detached first;
                // otherwise addView below would throw IllegalStateException.
                owner.removeView(view);

                // Casts the target. A container that isn't a LinearLayout would throw
                // ClassCastException here.
                LinearLayout container = (LinearLayout) v;

                ImageView im=new ImageView(this);
                im.setBackground(getResources().getDrawable(R.drawable.select_part));

                // Added as the last child of the container, after any views it already has.
                container.addView(view);

                // Undoes the INVISIBLE set in onLongClick.
                view.setVisibility(View.VISIBLE);

                 // Drag events arrive on the UI thread, where runOnUiThread runs the Runnable at
                 // once, so this log comes before the branches below.
                 runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("viewdrop", String.valueOf(view.getId()));
                    }
                });

                 // The drop branches mirror onClick but build the menu inline from the Constant
                 // arrays and pass the side word that matches the view's name. They neither clear
                 // selected_list nor highlight an image. They compare v, the drop target, against
                 // the tap-area fields.
                 if (v==lin_lefthead){
                    showtoast("Clicked Left Head");
                    // Constant.selected now refers to the head array itself, not a copy, so
                    // showmenu's handler reads that array's entries.
                    Constant.selected=Constant.head;
                    droppyBuilder =  new DroppyMenuPopup.Builder(this, lin_lefthead);
                    for (int i = 0; i < Constant.head.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.head[i])).addSeparator();
                    }
                    showmenu(lin_lefthead,"Left");
                }
                else if (v==lin_righthead){
                    showtoast("Clicked Right Head");
                    Constant.selected=Constant.head;

                    droppyBuilder =  new DroppyMenuPopup.Builder(this, lin_righthead);
                    for (int i = 0; i < Constant.head.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.head[i])).addSeparator();
                    }
                    showmenu(lin_righthead,"Right");
                }

                else if (v==lin_lefthand){
                    showtoast("Clicked Left Hand");
                    Constant.selected=Constant.arm;

                    droppyBuilder =  new DroppyMenuPopup.Builder(this, lin_lefthand);
                    for (int i = 0; i < Constant.arm.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.arm[i])).addSeparator();
                    }
                    showmenu(lin_lefthand,"Left");
                }
                else if (v==lin_righthand){
                    showtoast("Clicked Right Hand");
                    Constant.selected=Constant.arm;

                    droppyBuilder =  new DroppyMenuPopup.Builder(this, lin_righthand);
                    for (int i = 0; i < Constant.arm.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.arm[i])).addSeparator();
                    }
                    showmenu(lin_righthand,"Right");
                }
                else if (v==lin_leftchest){
                    showtoast("Clicked Left Chest");
                    droppyBuilder =  new DroppyMenuPopup.Builder(this, lin_leftchest);
                    for (int i = 0; i < Constant.chest.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.chest[i])).addSeparator();
                    }
                    // Set after the items are added. That still works, because the handler reads
                    // Constant.selected only when a pick is made.
                    Constant.selected=Constant.chest;

                    showmenu(lin_leftchest,"Left");
                }
                else if (v==lin_rightchest){
                    showtoast("Clicked Right Chest");
                    droppyBuilder =  new DroppyMenuPopup.Builder(this, lin_rightchest);
                    for (int i = 0; i < Constant.chest.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.chest[i])).addSeparator();
                    }
                    Constant.selected=Constant.chest;

                    showmenu(lin_rightchest,"Right");
                }
                else if (v==lin_leftarm){
                    showtoast("Clicked Left Arm");
                    droppyBuilder =  new DroppyMenuPopup.Builder(this, lin_leftarm);
                    for (int i = 0; i < Constant.arm.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.arm[i])).addSeparator();
                    }
                    Constant.selected=Constant.arm;

                    showmenu(lin_leftarm,"Left");
                }
                else if (v==lin_rightarm){
                    showtoast("Clicked Right Arm");
                    droppyBuilder =  new DroppyMenuPopup.Builder(this, lin_rightarm);
                    for (int i = 0; i < Constant.arm.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.arm[i])).addSeparator();
                    }
                    Constant.selected=Constant.arm;

                    showmenu(lin_rightarm,"Right");
                }
                else if (v==lin_leftfinger){
                    showtoast("Clicked Left Finger");
                    droppyBuilder =  new DroppyMenuPopup.Builder(this, lin_leftfinger);
                    for (int i = 0; i < Constant.arm.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.arm[i])).addSeparator();
                    }
                    Constant.selected=Constant.arm;

                    showmenu(lin_leftfinger,"Left");
                }
                else if (v==lin_rightfinger){
                    showtoast("Clicked Right Finger");
                    droppyBuilder =  new DroppyMenuPopup.Builder(this, lin_rightfinger);
                    for (int i = 0; i < Constant.arm.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.arm[i])).addSeparator();
                    }
                    Constant.selected=Constant.arm;

                    showmenu(lin_rightfinger,"Right");
                }
                else if (v==lin_leftabdomen){
                    showtoast("Clicked Left Abdomen");
                    droppyBuilder =  new DroppyMenuPopup.Builder(this, lin_leftabdomen);
                    for (int i = 0; i < Constant.chest.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.chest[i])).addSeparator();
                    }
                    Constant.selected=Constant.chest;

                    showmenu(lin_leftabdomen,"Left");
                }
                else if (v==lin_rightabdomen){
                    showtoast("Clicked Right Abdomen");
                    droppyBuilder =  new DroppyMenuPopup.Builder(this, lin_rightabdomen);
                    for (int i = 0; i < Constant.chest.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.chest[i])).addSeparator();
                    }
                    Constant.selected=Constant.chest;

                    showmenu(lin_rightabdomen,"Right");
                }
                else if (v==lin_leftpelvis){
                    showtoast("Clicked Left Pelvis");
                    droppyBuilder =  new DroppyMenuPopup.Builder(this, lin_leftpelvis);

                    for (int i = 0; i < Constant.pelvis.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.pelvis[i])).addSeparator();
                    }
                    Constant.selected=Constant.pelvis;

                    showmenu(lin_leftpelvis,"Left");

                }
                else if (v==lin_rightpelvis){
                    showtoast("Clicked Right Pelvis");
                    droppyBuilder =  new DroppyMenuPopup.Builder(this, lin_rightpelvis);
                    for (int i = 0; i < Constant.pelvis.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.pelvis[i])).addSeparator();
                    }
                    Constant.selected=Constant.pelvis;

                    showmenu(lin_rightpelvis,"Right");
                }
                else if (v==lin_leftfemar){
                    showtoast("Clicked Left Femar");
                    droppyBuilder =  new DroppyMenuPopup.Builder(this, lin_leftfemar);
                    for (int i = 0; i < Constant.leg.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.leg[i])).addSeparator();
                    }
                    Constant.selected=Constant.leg;

                    showmenu(lin_leftfemar,"Left");
                }
                else if (v==lin_rightfemar){
                    showtoast("Clicked Right Femar");
                    droppyBuilder =  new DroppyMenuPopup.Builder(this, lin_rightfemar);
                    for (int i = 0; i < Constant.leg.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.leg[i])).addSeparator();
                    }
                    Constant.selected=Constant.leg;

                    showmenu(lin_rightfemar,"Right");
                }
                else if (v==lin_leftleg){
                    showtoast("Clicked Left Leg");
                    droppyBuilder =  new DroppyMenuPopup.Builder(this, lin_leftleg);
                    for (int i = 0; i < Constant.leg.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.leg[i])).addSeparator();
                    }
                    Constant.selected=Constant.leg;

                    showmenu(lin_leftleg,"Left");
                }
                else if (v==lin_rightleg){
                    showtoast("Clicked Right Leg");
                    droppyBuilder =  new DroppyMenuPopup.Builder(this, lin_rightleg);
                    for (int i = 0; i < Constant.leg.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.leg[i])).addSeparator();
                    }
                    Constant.selected=Constant.leg;

                    showmenu(lin_rightleg,"Right");
                }
                else if (v==img_rotate){
                    // Same toggle as in onClick, run when the drop target is img_rotate.
                    if (rel_frontmale.getVisibility()==View.VISIBLE) {
                        rel_frontmale.setVisibility(View.GONE);
                        rel_backmale.setVisibility(View.VISIBLE);
                    }
                    else{
                        rel_frontmale.setVisibility(View.VISIBLE);
                        rel_backmale.setVisibility(View.GONE);

                    }
                }



                else if (v==linback_lefthead){
                    // The back-figure drop branches follow the front ones, using the linback_
                    // areas.
                    showtoast("Clicked Left Head");
                    Constant.selected=Constant.head;

                    droppyBuilder =  new DroppyMenuPopup.Builder(this, linback_lefthead);
                    for (int i = 0; i < Constant.head.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.head[i])).addSeparator();
                    }
                    showmenu(linback_lefthead,"Left");
                }
                else if (v==linback_righthead){
                    showtoast("Clicked Right Head");

                    Constant.selected=Constant.head;

                    droppyBuilder =  new DroppyMenuPopup.Builder(this, linback_righthead);
                    for (int i = 0; i < Constant.head.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.head[i])).addSeparator();
                    }
                    showmenu(linback_righthead,"Right");

                }

                else if (v==linback_lefthand){
                    showtoast("Clicked Left Hand");
                    Constant.selected=Constant.arm;

                    droppyBuilder =  new DroppyMenuPopup.Builder(this, linback_lefthand);
                    for (int i = 0; i < Constant.arm.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.arm[i])).addSeparator();
                    }
                    showmenu(linback_lefthand,"Left");
                }
                else if (v==linback_righthand){
                    showtoast("Clicked Right Hand");
                    Constant.selected=Constant.arm;

                    droppyBuilder =  new DroppyMenuPopup.Builder(this, linback_righthand);
                    for (int i = 0; i < Constant.arm.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.arm[i])).addSeparator();
                    }
                    showmenu(linback_righthand,"Right");
                }
                else if (v==linback_leftchest){
                    showtoast("Clicked Left Chest");
                    droppyBuilder =  new DroppyMenuPopup.Builder(this, linback_leftchest);
                    for (int i = 0; i < Constant.chest.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.chest[i])).addSeparator();
                    }
                    Constant.selected=Constant.chest;

                    showmenu(linback_leftchest,"Left");
                }
                else if (v==linback_rightchest){
                    showtoast("Clicked Right Chest");
                    droppyBuilder =  new DroppyMenuPopup.Builder(this, linback_rightchest);
                    for (int i = 0; i < Constant.chest.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.chest[i])).addSeparator();
                    }
                    Constant.selected=Constant.chest;

                    showmenu(linback_rightchest,"Right");

                }
                else if (v==linback_leftarm){
                    showtoast("Clicked Left Arm");
                    droppyBuilder =  new DroppyMenuPopup.Builder(this, linback_leftarm);
                    for (int i = 0; i < Constant.arm.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.arm[i])).addSeparator();
                    }
                    Constant.selected=Constant.arm;

                    showmenu(linback_leftarm,"Left");
                }
                else if (v==linback_rightarm){
                    showtoast("Clicked Right Arm");
                    droppyBuilder =  new DroppyMenuPopup.Builder(this, linback_rightarm);
                    for (int i = 0; i < Constant.arm.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.arm[i])).addSeparator();
                    }
                    Constant.selected=Constant.arm;

                    showmenu(linback_rightarm,"Right");
                }
                else if (v==linback_leftfinger){
                    showtoast("Clicked Left Finger");
                    droppyBuilder =  new DroppyMenuPopup.Builder(this, linback_leftfinger);
                    for (int i = 0; i < Constant.arm.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.arm[i])).addSeparator();
                    }
                    Constant.selected=Constant.arm;

                    showmenu(linback_leftfinger,"Left");
                }
                else if (v==linback_rightfinger){
                    showtoast("Clicked Right Finger");
                    droppyBuilder =  new DroppyMenuPopup.Builder(this, linback_rightfinger);
                    for (int i = 0; i < Constant.arm.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.arm[i])).addSeparator();
                    }
                    Constant.selected=Constant.arm;

                    showmenu(linback_rightfinger,"Right");
                }
                else if (v==linback_leftabdomen){
                    showtoast("Clicked Left Abdomen");
                    droppyBuilder =  new DroppyMenuPopup.Builder(this, linback_leftabdomen);
                    for (int i = 0; i < Constant.chest.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.chest[i])).addSeparator();
                    }
                    Constant.selected=Constant.chest;

                    showmenu(linback_leftabdomen,"Left");
                }
                else if (v==linback_rightabdomen){
                    showtoast("Clicked Right Abdomen");
                    droppyBuilder =  new DroppyMenuPopup.Builder(this, linback_rightabdomen);
                    for (int i = 0; i < Constant.chest.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.chest[i])).addSeparator();
                    }
                    Constant.selected=Constant.chest;

                    showmenu(linback_rightabdomen,"Right");
                }
                else if (v==linback_leftpelvis){
                    showtoast("Clicked Left Pelvis");
                    droppyBuilder =  new DroppyMenuPopup.Builder(this, linback_leftpelvis);
                    for (int i = 0; i < Constant.pelvis.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.pelvis[i])).addSeparator();
                    }
                    Constant.selected=Constant.pelvis;

                    showmenu(linback_leftpelvis,"Left");
                }
                else if (v==linback_rightpelvis){
                    showtoast("Clicked Right Pelvis");
                    droppyBuilder =  new DroppyMenuPopup.Builder(this, linback_rightpelvis);
                    for (int i = 0; i < Constant.pelvis.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.pelvis[i])).addSeparator();
                    }
                    Constant.selected=Constant.pelvis;

                    showmenu(linback_rightpelvis,"Right");
                }
                else if (v==linback_leftfemar){
                    showtoast("Clicked Left Femar");
                    droppyBuilder =  new DroppyMenuPopup.Builder(this, linback_leftfemar);
                    for (int i = 0; i < Constant.leg.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.leg[i])).addSeparator();
                    }
                    Constant.selected=Constant.leg;

                    showmenu(linback_leftfemar,"Left");
                }
                else if (v==linback_rightfemar){
                    showtoast("Clicked Right Femar");
                    droppyBuilder =  new DroppyMenuPopup.Builder(this, linback_rightfemar);
                    for (int i = 0; i < Constant.leg.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.leg[i])).addSeparator();
                    }
                    Constant.selected=Constant.leg;

                    showmenu(linback_rightfemar,"Right");
                }
                else if (v==linback_leftleg){
                    showtoast("Clicked Left Leg");
                    droppyBuilder =  new DroppyMenuPopup.Builder(this, linback_leftleg);
                    for (int i = 0; i < Constant.leg.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.leg[i])).addSeparator();
                    }
                    Constant.selected=Constant.leg;

                    showmenu(linback_leftleg,"Left");
                }
                else if (v==linback_rightleg){
                    showtoast("Clicked Right Leg");
                    droppyBuilder =  new DroppyMenuPopup.Builder(this, linback_rightleg);
                    for (int i = 0; i < Constant.leg.length; i++) {
                        droppyBuilder.addMenuItem(new DroppyMenuItem(Constant.leg[i])).addSeparator();
                    }
                    Constant.selected=Constant.leg;

                    showmenu(linback_rightleg,"Right");
                }



                 // Returning true marks the drop as handled, so ACTION_DRAG_ENDED then sees
                 // getResult() as true.
                 return true;


            case DragEvent.ACTION_DRAG_ENDED:

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("viewend", String.valueOf(v.getId()));

                    }
                });

                // getResult is true if the listener that got ACTION_DROP returned true. Every
                // container that accepted ACTION_DRAG_STARTED receives this event, so one drag can
                // post this toast once per such container.
                if (event.getResult()) {
                    Toast.makeText(this, "The drop was handled."+String.valueOf(v.getId()), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "The drop didn't work."+String.valueOf(v.getId()), Toast.LENGTH_SHORT).show();
                }

                // The return value is ignored for this action, but true keeps the switch uniform.
                return true;


            case DragEvent.ACTION_DRAG_ENTERED:

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("viewid", String.valueOf(v.getId()));
                    }
                });
                // Invalidates v so it redraws as the drag enters; ACTION_DRAG_EXITED below does
                // the same as the drag leaves.
                v.invalidate();
                return true;

            case DragEvent.ACTION_DRAG_EXITED:
                v.invalidate();
                return true;

            default:
                // Any action not listed above lands here and is refused.
                Log.e("DragDrop Example", "Unknown action type received by OnDragListener.");
                return false;
        }


    }






}
