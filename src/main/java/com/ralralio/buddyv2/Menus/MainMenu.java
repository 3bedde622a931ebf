/*
 * Runs an editor for sprite body animations. Its data is seven rows of per-frame x, y and state
 * values (six body parts plus an overlay) and a per-frame draw order and overlay order, edited one
 * frame and one part at a time through button handlers. Every edit ends in UpdateView, which wraps
 * the current frame in a one-frame AnimationGroup and draws it onto the preview bitmap through
 * Body. Save appends frames 0 through fIndex-1 to a text file as a name line plus a frame line,
 * Read loads those pairs into the list at start, and a long press rewrites the file without one
 * pair. Playback, of the edited frames or of a saved group, is a Handler tick chain that advances
 * Body until it wraps, and drawing must wait for the preview canvas that onCreate creates after
 * layout.
 */
package com.ralralio.buddyv2.Menus;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralralio.buddyv2.Drawing.AnimationGroup;
import com.ralralio.buddyv2.Drawing.Body;
import com.ralralio.buddyv2.Drawing.BodyPart;
import com.ralralio.buddyv2.Drawing.Overlay;
import com.ralralio.buddyv2.Drawing.SpriteAnimation;
import com.ralralio.buddyv2.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds all editor state in fields shared by the handlers; fIndex selects the frame and pIndex the
 * part row that the buttons change.
 */
public class MainMenu extends AppCompatActivity {
    private EditText editText;
    private ListView mListView;
    private ListView mOverlayListView;
    /**
     * Path of the saved-animation file at the external storage root; Save appends to it, Read
     * parses it, and the long-press delete replaces it through a temp file beside it.
     */
    private final String filename = Environment.getExternalStorageDirectory()+"/BuddyAnimations.txt";
    private List<AnimationGroup> mAnimationGroupList = new ArrayList<>();
    /**
     * Read by the player tick: when true, wrapping past the last frame keeps the chain going
     * instead of stopping it.
     */
    private boolean looping = false;
    /**
     * Resource name of the overlay picked for the animation being edited, null for none; Read
     * declares a local of the same name, so loading never changes this field.
     */
    String overlayId = null;
    /**
     * These four arrays are parallel and indexed by the overlay list position: display name,
     * drawable resource name, state count and size. They must keep the same length and order;
     * entry 0 is None with a null id, which clears the overlay.
     */
    final String[] overlayNames = {"None","Ball", "Yo-Yo", "Coin","Food","BathTub","Meditate1","Meditate2","Angel","Cage","Parachute","Cloak","Phone","Snore","Super","EyeBall","Pumpkin","VampCape","shark","splash","Dealwithit","PhoneFlash","Tongue","BunnyEar","Fire","Hypno","StrongArm","Invisible","DataHacker"};
    final String[] overlayIds = {null,"ball", "yoyo", "coinfound","food","bathtub","meditatestart","meditatespin","angelwing","cage","parachute","cloak","phone","snore","supers","eye","pumpkin","vampirecape","shark","splash","dealwithitanimation","cameraflash","tongue","bunnyear","fire","hypno","strongarms","invisible","datahacker"};
    final int[] overlayMaxState = {0,1, 6, 7,1,1,10,12,7,5,1,1,6,3,5,9,14,5,1,7,5,7,5,4,8,8,6,8,14};
    final int[] overlaySizes =      {0,25, 50, 50,25,60,80,80,60,100,45,80,30,40,100,80,80,80,100,80,25,60,10,80,100,100,100,100,100};
    /**
     * It only matters at the moment a running chain wraps, so it can be switched during playback.
     */
    public void Loop(View view)
    {
        looping = !looping;
    }
    /**
     * Parses the file as pairs of lines, a name then a frame line, builds one AnimationGroup per
     * pair and then binds the list to the adapter. A missing file throws FileNotFoundException,
     * which is an IOException, so the list is left empty but still bound.
     */
    public void Read(){
        BufferedReader br = null;
        try{

            FileReader fr = new FileReader(filename);
            br = new BufferedReader(fr);

            String curline;
            while((curline = br.readLine()) != null) {
                String name = curline;
                // Each frame ends in a comma and split drops the trailing empty string, so the
                // array length is the frame count.
                String[] animationsvals = br.readLine().split(",");

                // Seven rows match Parts: rows 0 to 5 are body parts and row 6 the overlay, which
                // stays 0 for frames saved without overlay data.
                int[][] x = new int[7][animationsvals.length];
                int[][] y = new int[7][animationsvals.length];
                int[][] state = new int[7][animationsvals.length];
                int[] order = new int[animationsvals.length];
                int[] overlay = new int[animationsvals.length];
                String overlayId = null;
                int overlaymax = 0;
                int overlaySize = 0;
                for(int i = 0; i < animationsvals.length; i++)
                {
                    // A frame is "parts=overlay" with the overlay half optional; the reset pose
                    // gives 50_42_8_50_65_2_67_60_2_33_60_10_59_82_0_41_82_0_0, six x_y_state
                    // triples at indices 0 to 17, then the draw order at index 18.
                    String[] equal = animationsvals[i].split("=");
                    String[] com = equal[0].split("_");
                    // Parts.length-1 is 6, so only the body rows come from this half; row 6 comes
                    // from the overlay half.
                    for(int j = 0; j < (Parts.length-1); j++)
                    {
                        x[j][i] = Integer.parseInt(com[j*3]);
                        y[j][i] = Integer.parseInt(com[(j*3)+1]);
                        state[j][i] = Integer.parseInt(com[(j*3)+2]);
                    }
                    order[i] = Integer.parseInt(com[18]);
                    if(equal.length > 1)
                    {
                        // The overlay half is x_y_state_id_overlayOrder_maxStates_size, e.g.
                        // 50_50_0_ball_0_1_25; id, max states and size apply to the whole
                        // animation, so the last frame carrying them sets them.
                        String[] overlaydata = equal[1].split("_");
                        x[6][i] = Integer.parseInt(overlaydata[0]);
                        y[6][i] = Integer.parseInt(overlaydata[1]);
                        state[6][i] = Integer.parseInt(overlaydata[2]);
                        overlayId = overlaydata[3];
                        overlay[i] = Integer.parseInt(overlaydata[4]);
                        overlaymax = Integer.parseInt(overlaydata[5]);
                        overlaySize = Integer.parseInt(overlaydata[6]);
                    }
                }



                // One group per pair, built from whole rows; frames without an overlay half keep
                // overlayorder 0.
                AnimationGroup mAnimation = new AnimationGroup();
                mAnimation.headAnimation = new SpriteAnimation(x[0], y[0], state[0]);
                mAnimation.torsoAnimation = new SpriteAnimation(x[1], y[1], state[1]);
                mAnimation.armLeftAnimation = new SpriteAnimation(x[2], y[2], state[2]);
                mAnimation.armRightAnimation = new SpriteAnimation(x[3], y[3], state[3]);
                mAnimation.legLeftAnimation = new SpriteAnimation(x[4], y[4], state[4]);
                mAnimation.legRightAnimation = new SpriteAnimation(x[5], y[5], state[5]);
                mAnimation.overlayAnimation = new SpriteAnimation(x[6], y[6], state[6]);
                mAnimation.order = order;
                mAnimation.overlayorder = overlay;
                mAnimation.overlayId = overlayId;
                mAnimation.overlayMaxStates = overlaymax;
                mAnimation.size = order.length;
                mAnimation.overlaySize = overlaySize;
                mAnimation.setName(name);
                mAnimationGroupList.add(mAnimation);


            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        finally {
            try{
                if(br != null)
                    br.close();
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
        // The adapter is created after loading and is given mAnimationGroupList itself, so Save
        // and the delete handler only change that list and call notifyDataSetChanged.
        listAdapter = new ArrayAdapter<AnimationGroup>(
                this, // The current context (this activity)
                android.R.layout.simple_list_item_1, // The name of the layout ID.
                mAnimationGroupList);
        mListView.setAdapter(listAdapter);
    }
    /**
     * Appends the edited frames under the name in editText, mirrors them into a new list entry,
     * then resets the editor. With fIndex 3, frames 0, 1 and 2 are written and frame 3, the one on
     * screen, is not.
     */
    public void Save(View view){
        // A name with no frame line to parse would stop Read on the next start.
        if(fIndex == 0)
            return;
        BufferedWriter bw = null;
        try{
            // Append mode keeps earlier animations; the file is created if absent.
            FileWriter fw =  new FileWriter(filename,true);
            bw = new BufferedWriter(fw);

            bw.write(editText.getText().toString());
            bw.newLine();
            for(int j = 0; j < fIndex;j++)
            {
                for(int i=0; i < 6;i++)
                {

                    // Each triple ends in an underscore so the order value follows directly,
                    // giving the 19 underscore-separated fields Read expects.
                    bw.write(x[i][j]+"_"+y[i][j]+"_"+state[i][j]+"_");

                }
                // When an overlay is chosen the overlay half goes on every frame; overlayId,
                // maxstate[6] and overlaySize repeat on each, while overlayOrder[j] varies per
                // frame.
                if(overlayId != null)
                {
                    bw.write(order[j]+"=");
                    bw.write(x[6][j]+"_"+y[6][j]+"_"+state[6][j]+"_"+overlayId+"_"+overlayOrder[j]+"_"+maxstate[6]+"_"+overlaySize+",");
                }
                else
                {
                    bw.write(order[j]+",");
                }
            }
            // Ends the frame line so the next saved name starts on its own line.
            bw.newLine();

            AnimationGroup mAnimation = new AnimationGroup();
            // The copies trim the 100-slot editor arrays to fIndex frames, so later edits don't
            // change the saved group.
            int[][] sx = new int[7][fIndex];
            int[][] sy = new int[7][fIndex];
            int[][] sstate = new int[7][fIndex];
            int[] sorder = new int[fIndex];
            int[] soverlay = new int[fIndex];
            for(int i = 0; i < fIndex; i++)
            {
                for(int j = 0; j < 7;j++)
                {
                    sx[j][i] = x[j][i];
                    sy[j][i] = y[j][i];
                    sstate[j][i] = state[j][i];
                }
                sorder[i] = order[i];
                soverlay[i] = overlayOrder[i];
            }
            mAnimation.headAnimation = new SpriteAnimation(sx[0], sy[0], sstate[0]);
            mAnimation.torsoAnimation = new SpriteAnimation(sx[1], sy[1], sstate[1]);
            mAnimation.armLeftAnimation = new SpriteAnimation(sx[2], sy[2], sstate[2]);
            mAnimation.armRightAnimation = new SpriteAnimation(sx[3], sy[3], sstate[3]);
            mAnimation.legLeftAnimation = new SpriteAnimation(sx[4], sy[4], sstate[4]);
            mAnimation.legRightAnimation = new SpriteAnimation(sx[5], sy[5], sstate[5]);
            mAnimation.overlayAnimation = new SpriteAnimation(sx[6], sy[6], sstate[6]);
            String name = editText.getText().toString();
            mAnimation.setName(name);
            mAnimation.size = fIndex;
            mAnimation.order = sorder;
            mAnimation.overlayorder = soverlay;
            mAnimation.overlayMaxStates = maxstate[6];
            mAnimation.overlayId = overlayId;
            mAnimation.overlaySize = overlaySize;
            mAnimationGroupList.add(mAnimation);
            listAdapter.notifyDataSetChanged();
            // Sets fIndex back to 0 and clears overlayId, so the next animation starts from the
            // default pose.
            resetSet();


        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        finally {
            try{
                if(bw != null)
                    bw.close();
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Restores frame 0 to a default pose, clears the overlay choice and selects frame 0. Frames
     * above 0 keep old data, but Add overwrites each one with a copy before it is shown.
     */
    private void resetSet()
    {
        x[0][0] = 50;
        y[0][0] = 42;
        state[0][0] = 8;
        order[0] = 0;

        x[1][0] = 50;
        y[1][0] = 65;
        state[1][0] = 2;

        //-----------X         Y     State
        x[2][0] = 67;
        y[2][0] = 60;
        state[2][0] = 2;

        x[3][0] = 33;
        y[3][0] = 60;
        state[3][0] = 10;

        x[4][0] = 59;
        y[4][0] = 82;
        state[4][0] = 0;

        x[5][0] = 41;
        y[5][0] = 82;
        state[5][0] = 0;


        fIndex = 0;
        overlayId = null;
        x[6][0] = 50;
        y[6][0] = 50;
        state[6][0] = 0;
        overlayOrder[0] = 0;
        UpdateView();
    }
    /**
     * Toggles the current frame's overlayOrder between 0 and 1; saved groups carry it per frame.
     */
    public void OverlayOrder(View view)
    {
        overlayOrder[fIndex]++;
        if(overlayOrder[fIndex] >= 2)
            overlayOrder[fIndex] = 0;
        UpdateView();
    }



    /**
     * Posts to the main looper, so player ticks run on the UI thread alongside the button handlers
     * and share their fields without locking.
     */
    Handler h = new Handler(Looper.getMainLooper());
    /**
     * Each tick draws the current frame and advances it, then reposts itself every 80 ms (about
     * 12.5 frames per second). The chain ends when playing is false, or when incrementAnimation
     * returns -1 (wrapped past the last frame) and looping is off.
     */
    Runnable player = new Runnable() {
        @Override
        public void run() {
            if(playing) {
                // Already on the UI thread here, so this block runs before incrementAnimation
                // below: each tick shows a frame, then advances.
                MainMenu.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCanvas.drawColor(Color.WHITE);
                        previewBitmap = mBody.draw(previewBitmap, false);
                        ((Button)findViewById(R.id.button12)).setText("Play" + fIndex);

                    }
                });
                // Any result other than -1, or -1 while looping, reposts the tick.
                int shouldContinue = mBody.incrementAnimation();
                if(shouldContinue == -1 && !looping)
                {
                    playing = false;
                    ((Button)findViewById(R.id.button12)).setText("Play");
                    UpdateView();

                }
                else{
                    h.postDelayed(player, 80);
                }

            }
        }
    };

    /**
     * Wires the views and handlers, loads saved animations, builds the six body parts and posts
     * the first draw for after layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        editText = (EditText) findViewById(R.id.editText);
        mListView = (ListView) findViewById(R.id.listView);
        mOverlayListView = (ListView) findViewById(R.id.overlayListView);
        mOverlayListView.setClickable(true);
        // Picking an overlay sets overlayId, its state count in maxstate[6] and overlaySize;
        // UpdateView then rebuilds mBody.mOverlay from those fields.
        mOverlayListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id)
            {
                overlayId = overlayIds[position];
                if(position == 0)
                    mBody.mOverlay = null;
                else
                {
                    maxstate[6] = overlayMaxState[position];
                    overlaySize = overlaySizes[position];
                    SpriteAnimation overlayAnimation = new SpriteAnimation(x[6][fIndex],y[6][fIndex],state[6][fIndex]);
                    mBody.mOverlay = new Overlay(MainMenu.this, getResourceId(overlayId, "drawable", getBaseContext().getPackageName()), overlayMaxState[position], overlayAnimation, overlaySizes[position], null);
                }
                UpdateView();
            }
        });
        overlayListAdapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_list_item_1,
                overlayNames
        );
        mOverlayListView.setAdapter(overlayListAdapter);
        mListView.setClickable(true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id)
            {
                // A tap on a saved entry plays it at once without touching the editor frames.
                AnimationGroup animation = (AnimationGroup) mListView.getItemAtPosition(position);
                playRecorded(animation);
            }
        });
        // Removes the entry from the list, then copies the file to a temp file without the name
        // line equal to group.toString() and the line after it. Matching is by text, so toString
        // and the saved name must agree; every pair with that name leaves the file.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                AnimationGroup group = listAdapter.getItem(i);
                String selected = group.toString();
                mAnimationGroupList.remove(i);
                listAdapter.notifyDataSetChanged();
                File inFile = new File(filename);
                File tempFile = new File(Environment.getExternalStorageDirectory()+"/BuddyAnimationsTemp.txt");

                BufferedReader br = null;
                BufferedWriter bw = null;
                try{
                    String currentLine;
                    br = new BufferedReader(new FileReader(inFile));
                    bw = new BufferedWriter(new FileWriter(tempFile));
                    while((currentLine = br.readLine()) != null)
                    {
                        if(!currentLine.equals(selected))
                        {
                            bw.write(currentLine);
                            bw.newLine();
                        }
                        else
                        {
                            // skip the frame data line that belongs to the removed name
                            br.readLine();
                        }
                    }
                    bw.close();
                    br.close();

                }
                catch (Exception e)
                {

                }
                // Replaces the original file by renaming the temp file over it.
                tempFile.renameTo(inFile);


                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        //---------------X_UP ----------------------
        Button xup = (Button) findViewById(R.id.x_up);
        // A tap moves only the selected part's row in the current frame; a long press moves all
        // seven rows, overlay included, shifting the whole pose.
        xup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                x[pIndex][fIndex] +=1;
                UpdateView();
            }
        });
        xup.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                for(int i = 0; i < Parts.length;i++)
                    x[i][fIndex] +=1;
                UpdateView();
                return true;
            }
        });
        //---------------X_DOWN ----------------------
        Button xdown = (Button) findViewById(R.id.x_down);
        xdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                x[pIndex][fIndex] -=1;
                UpdateView();
            }
        });
        xdown.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                for(int i = 0; i < Parts.length;i++)
                    x[i][fIndex] -=1;
                UpdateView();
                return true;
            }
        });
        //---------------Y_UP ----------------------
        Button yup = (Button) findViewById(R.id.y_up);
        // The up button lowers y and the down button raises it, the reverse of the X buttons, so
        // smaller y sits higher in the preview.
        yup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                y[pIndex][fIndex] -=1;
                UpdateView();
            }
        });
        yup.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                for(int i = 0; i < Parts.length;i++)
                    y[i][fIndex] -=1;
                UpdateView();
                return true;
            }
        });
        //---------------Y_DOWN ----------------------
        Button ydown = (Button) findViewById(R.id.y_down);
        ydown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                y[pIndex][fIndex] +=1;
                UpdateView();
            }
        });
        ydown.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                for(int i = 0; i < Parts.length;i++)
                    y[i][fIndex] +=1;
                UpdateView();
                return true;
            }
        });

        // requestPermissions returns at once and asks asynchronously, so Read below runs before
        // any answer; no request is made when a rationale should be shown.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},0);


        // Read needs mListView, assigned above, because it binds the adapter.
        Read();

        mImageView = (ImageView) findViewById(R.id.mImageView);
        // These single-value seeds are drawn once in the posted runnable before UpdateView
        // installs the edited frame.
        HeadAnimation = new SpriteAnimation(50,50,0);
        TorsoAnimation = new SpriteAnimation(50,50,0);
        ArmLAnimation = new SpriteAnimation(50,50,0);
        ArmRAnimation = new SpriteAnimation(50,50,1);
        LegLAnimation = new SpriteAnimation(50,50,2);
        LegRAnimation = new SpriteAnimation(50,50,3);



        // The 17 and 36 counts equal the maxstate entries for the same parts, which FrameChange
        // and FrameBack use as the state wrap limit; change them together.
        Head = new BodyPart(this, R.drawable.base_head, 17,HeadAnimation, 80, null);
        Torso = new BodyPart(this, R.drawable.base_torso, 17, TorsoAnimation, 80, null);
        ArmL = new BodyPart(this, R.drawable.base_arm_leg, 36, ArmLAnimation, 80, null);
        ArmR = new BodyPart(this, R.drawable.base_arm_leg, 36, ArmRAnimation, 80, null);
        LegL = new BodyPart(this, R.drawable.base_arm_leg, 36, LegLAnimation, 80, null);
        LegR = new BodyPart(this, R.drawable.base_arm_leg, 36, LegRAnimation, 80, null);
        mBody = new Body(LegL, LegR, ArmL, ArmR, Torso, Head);
        // Posting waits for layout so the view has a width and height for the bitmap; mCanvas is
        // null until this runs, so UpdateView and every handler calling it must not run earlier.
        mImageView.post(new Runnable() {
            @Override
            public void run() {
                previewBitmap = Bitmap.createBitmap(mImageView.getWidth(),mImageView.getHeight(),Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(previewBitmap);
                mCanvas.drawColor(Color.GREEN);
                mImageView.setImageBitmap(previewBitmap);
                previewBitmap = mBody.draw(previewBitmap, false,false);
                UpdateView();
                // Runs last: it fills frame 0 with the default pose and redraws, since the arrays
                // start at all zeros.
                resetSet();
            }
        });
    }
    /**
     * Must stay declared above x, y and state: field initializers run in text order, and those
     * arrays size their rows from Parts.length, which would otherwise hit a null Parts.
     */
    String[] Parts = new String[]{"Head","Torso","Arm L","Arm R", "Leg L","Leg R", "Overlay"};


    /**
     * Draws only frame fIndex: it wraps that frame in a one-frame group whose order arrays have
     * length one, rewinds Body with setCount(0), rebuilds the overlay from overlayId, and labels
     * the selected part's values.
     */
    public void UpdateView()
    {
        mCanvas.drawColor(Color.WHITE);

        AnimationGroup mAnimation = new AnimationGroup();
        mAnimation.headAnimation = new SpriteAnimation(x[0][fIndex], y[0][fIndex], state[0][fIndex]);
        mAnimation.torsoAnimation = new SpriteAnimation(x[1][fIndex], y[1][fIndex], state[1][fIndex]);
        mAnimation.armLeftAnimation = new SpriteAnimation(x[2][fIndex], y[2][fIndex], state[2][fIndex]);
        mAnimation.armRightAnimation = new SpriteAnimation(x[3][fIndex], y[3][fIndex], state[3][fIndex]);
        mAnimation.legLeftAnimation = new SpriteAnimation(x[4][fIndex], y[4][fIndex], state[4][fIndex]);
        mAnimation.legRightAnimation = new SpriteAnimation(x[5][fIndex], y[5][fIndex], state[5][fIndex]);
        mAnimation.overlayAnimation = new SpriteAnimation(x[6][fIndex], y[6][fIndex], state[6][fIndex]);
        String name = editText.getText().toString();
        mAnimation.setName(name);
        mAnimation.size = 1;
        mAnimation.order = new int[]{order[fIndex]};
        mAnimation.overlayorder = new int[]{overlayOrder[fIndex]};
        mAnimation.overlayMaxStates = maxstate[6];
        mBody.setCount(0);
        if(overlayId != null)
        {
            mBody.mOverlay = new Overlay(this, getResourceId(overlayId, "drawable", getPackageName()), mAnimation.overlayMaxStates, null, overlaySize, null);
        }
        else
        {
            mBody.mOverlay = null;
        }
        mBody.setAnimation(mAnimation);
        ((TextView)findViewById(R.id.textView)).setText("X: "+ x[pIndex][fIndex]);
        ((TextView)findViewById(R.id.textView2)).setText("Y: "+ y[pIndex][fIndex]);
        ((TextView)findViewById(R.id.textView3)).setText("State: "+ state[pIndex][fIndex]);
        ((TextView)findViewById(R.id.textView4)).setText("Order: "+ order[fIndex]);
        ((TextView) findViewById(R.id.textView5)).setText("Frame: " + fIndex);

        previewBitmap = mBody.draw(previewBitmap, false);
    }
    /**
     * Cycles pIndex through the seven rows, e.g. from 6 (Overlay) back to 0 (Head), and shows the
     * new name on the pressed button.
     */
    public void PartChange(View view)
    {
        pIndex++;
        if(pIndex >= Parts.length)
            pIndex = 0;
        Button b = (Button) view;
        b.setText(Parts[pIndex]);
        UpdateView();
    }
    /**
     * Steps the selected part's state and wraps at maxstate[pIndex]: for the head, 16 goes to 17,
     * which reaches the limit and becomes 0.
     */
    public void FrameChange(View view)
    {
        state[pIndex][fIndex]++;
        if(state[pIndex][fIndex] >= maxstate[pIndex])
            state[pIndex][fIndex] = 0;
        UpdateView();
    }
    /**
     * Reverse of FrameChange: 0 becomes -1 and wraps to maxstate-1, which is 16 for the head.
     */
    public void FrameBack(View view)
    {
        state[pIndex][fIndex]--;
        if(state[pIndex][fIndex] < 0)
            state[pIndex][fIndex] = maxstate[pIndex] -1;
        UpdateView();
    }
    /**
     * Cycles through five values, 0 to 4; 4 goes to 5, which exceeds 4 and wraps to 0.
     */
    public void DrawOrder(View view)
    {
        order[fIndex] ++;
        if(order[fIndex] > 4)
            order[fIndex] = 0;
        UpdateView();
    }
    /**
     * Opens the next frame as a copy of the current one, so edits start from the last pose. The
     * arrays hold 100 frames, so at frame 99 the increment is undone and a toast is shown.
     */
    public void Add(View view)
    {
        fIndex ++;
        if(fIndex >= x[0].length)
        {
            fIndex--;
            Toast toast = Toast.makeText(this, "Max animation length reached", Toast.LENGTH_LONG);
            toast.show();
            return;
        }
        for(int i = 0; i < Parts.length;i++)
        {
            x[i][fIndex] = x[i][fIndex-1];
            y[i][fIndex] = y[i][fIndex-1];
            state[i][fIndex] = state[i][fIndex-1];
        }
        order[fIndex] = order[fIndex-1];
        overlayOrder[fIndex] = overlayOrder[fIndex-1];
        UpdateView();
    }
    /**
     * Steps back a frame without clearing it; the abandoned frame's values stay until Add copies
     * over them. At frame 0 it only redraws.
     */
    public void Remove(View view)
    {
        if(fIndex > 0)
            fIndex--;
        UpdateView();
    }
    /**
     * Reverts the current frame to a copy of the previous one, discarding edits to it; frame 0 has
     * no previous frame and is left as it is.
     */
    public void Reset(View view)
    {
        if(fIndex > 0) {
            for (int i = 0; i < Parts.length; i++) {
                x[i][fIndex] = x[i][fIndex - 1];
                y[i][fIndex] = y[i][fIndex - 1];
                state[i][fIndex] = state[i][fIndex - 1];
            }
            order[fIndex] = order[fIndex - 1];
            overlayOrder[fIndex] = overlayOrder[fIndex - 1];
        }
        UpdateView();
    }
    private ArrayAdapter<AnimationGroup> listAdapter;
    private ArrayAdapter<String> overlayListAdapter;
    BodyPart Head;
    BodyPart Torso;
    BodyPart ArmL;
    BodyPart ArmR;
    BodyPart LegL;
    BodyPart LegR;

    SpriteAnimation HeadAnimation;
    SpriteAnimation TorsoAnimation;
    SpriteAnimation ArmLAnimation;
    SpriteAnimation ArmRAnimation;
    SpriteAnimation LegLAnimation;
    SpriteAnimation LegRAnimation;

    /**
     * pIndex selects the part row, 0 to 6, and fIndex the frame, 0 to 99; fIndex also counts the
     * frames that Save and play use.
     */
    int pIndex = 0;
    int fIndex = 0;
    int[][] x = new int[Parts.length][100];
    int[][] y = new int[Parts.length][100];
    int[][] state = new int[Parts.length][100];
    int[] order = new int[100];
    int[] overlayOrder = new int[100];
    /**
     * State counts per row, the wrap limits for FrameChange and FrameBack; entry 6 is replaced
     * when an overlay is picked and is saved as its max states.
     */
    int[] maxstate = new int[]{17,17,36,36,36,36,17};
    int overlaySize = 0;
    /**
     * Set by play and playRecorded and cleared to end the tick chain.
     */
    boolean playing = false;
    ImageView mImageView;
    Bitmap previewBitmap;
    Canvas mCanvas;
    Body mBody;

    /**
     * getIdentifier returns 0 when no resource has that name; -1 only comes from an exception.
     */
    public int getResourceId(String variableName, String resourceType, String packageName) {
        try {
            return getResources().getIdentifier(variableName, resourceType,
                    packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    /**
     * Plays a saved group: installs its overlay, rewinds Body, draws the first frame and advances
     * once. Only a positive result schedules the tick chain; otherwise just the first frame is
     * shown.
     */
    public void playRecorded(AnimationGroup group)
    {
        //set overlay
        if(group.overlayId != null)
        {
            mBody.mOverlay = new Overlay(this, getResourceId(group.overlayId, "drawable", getPackageName()), group.overlayMaxStates, null, group.overlaySize, null);
        }
        else
        {
            mBody.mOverlay = null;
        }
        mBody.setAnimation(group);
        mBody.setCount(0);
        mCanvas.drawColor(Color.WHITE);
        previewBitmap = mBody.draw(previewBitmap, false);
        playing = true;
        int shouldContinue = mBody.incrementAnimation();
        if(shouldContinue > 0)
        {
            // A tick still pending from the last playback is dropped, so only one chain runs.
            h.removeCallbacks(player);
            h.postDelayed(player, 80);
            ((Button)findViewById(R.id.button12)).setText("Stop");
        }
    }
    /**
     * Toggles playback of the edited frames 0 through fIndex-1, so fIndex 0 means nothing to play.
     * Starting copies those frames into a fresh group, as Save does; stopping clears playing,
     * which the pending tick sees and ends on, then redraws the edited frame.
     */
    public void play(View view)
    {
        if(fIndex == 0)
        {
            Toast toast = Toast.makeText(this, "No Frames to animate", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        playing = !playing;
        if(playing)
        {
            AnimationGroup mAnimation = new AnimationGroup();
            int[][] sx = new int[7][fIndex];
            int[][] sy = new int[7][fIndex];
            int[][] sstate = new int[7][fIndex];
            int[] sorder = new int[fIndex];
            int[] soverlay = new int[fIndex];
            for(int i = 0; i < fIndex; i++)
            {
                for(int j = 0; j < 7;j++)
                {
                    sx[j][i] = x[j][i];
                    sy[j][i] = y[j][i];
                    sstate[j][i] = state[j][i];
                }
                sorder[i] = order[i];
                soverlay[i] = overlayOrder[i];
            }
            mAnimation.headAnimation = new SpriteAnimation(sx[0], sy[0], sstate[0]);
            mAnimation.torsoAnimation = new SpriteAnimation(sx[1], sy[1], sstate[1]);
            mAnimation.armLeftAnimation = new SpriteAnimation(sx[2], sy[2], sstate[2]);
            mAnimation.armRightAnimation = new SpriteAnimation(sx[3], sy[3], sstate[3]);
            mAnimation.legLeftAnimation = new SpriteAnimation(sx[4], sy[4], sstate[4]);
            mAnimation.legRightAnimation = new SpriteAnimation(sx[5], sy[5], sstate[5]);
            mAnimation.overlayAnimation = new SpriteAnimation(sx[6], sy[6], sstate[6]);
            String name = editText.getText().toString();
            mAnimation.setName(name);
            mAnimation.size = fIndex;
            mAnimation.order = sorder;
            mAnimation.overlayorder = soverlay;
            mAnimation.overlayMaxStates = maxstate[6];
            // The overlay is not rebuilt here; Body keeps the one UpdateView last set.
            mBody.setAnimation(mAnimation);
            mBody.setCount(0);
            mCanvas.drawColor(Color.WHITE);
            previewBitmap = mBody.draw(previewBitmap, false);
            int shouldContinue = mBody.incrementAnimation();
            if(shouldContinue > 0)
            {
                h.removeCallbacks(player);
                h.postDelayed(player, 80);
                ((Button)view).setText("Stop");
            }


        }
        else
        {
            ((Button)view).setText("Play");
            UpdateView();
        }

    }

}
