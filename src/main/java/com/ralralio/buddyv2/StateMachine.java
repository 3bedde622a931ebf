/*
 * Reads every animation defined in the buddyanimations.txt asset into per-body-part sprite
 * sequences, removes those whose pack is not equipped, and then picks which animation plays as the
 * buddy's current state. The loaded list and the queued next state are static, so the constructor
 * must run before the static getAnimation or setNextState is used, and each new instance replaces
 * the list that all callers read. updateState advances the state: in the ground, cage and
 * astro-floating groups it follows an animation's chained next state, or from Walk rolls for a
 * status, queued or random animation; other groups keep the state or force a fixed one.
 */
package com.ralralio.buddyv2;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;

import com.ralralio.buddyv2.Drawing.AnimationGroup;
import com.ralralio.buddyv2.Drawing.SpriteAnimation;
import com.ralralio.buddyv2.SavedData.BuddyAnimationPacks;
import com.ralralio.buddyv2.SavedData.BuddySettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * StateMachine for Buddy, Randomly Chooses Actions
 * Handles loading the animations
 */
public class StateMachine {
    /**
     * State group codes compared with mStateGroup in updateState; these are plain mutable statics,
     * not constants.
     */
    public static int FLOATING = 1;
    public static int TOUCHED = 2;
    public static int CAGE = 3;
    public static int PARACHUTE = 4;
    /**
     * Reassigned by checkClimbAnimation: it stays 5 when the Climbing Pack is equipped and becomes
     * -1 otherwise, a value no other group code uses.
     */
    public static int CLIMBING = 5;
    public static int ASTRO_FLOATING = 6;
    public static int GROUND = 0;

    private AnimationGroup currentState;
    private boolean ShowStatus;
    /**
     * Starts at 0, which is GROUND, so updateState runs its full selection logic until a caller
     * sets another group.
     */
    private int mStateGroup = 0;

    /**
     * Shared by every instance and by the static lookups; it is null until the first constructor
     * finishes loading.
     */
    private static List<AnimationGroup> Animations;
    private BuddyAnimationPacks mAnimationPacks;
    private int mColor;

    /**
     * One queued animation, shared statically, that the Walk branch of updateState plays once and
     * then clears.
     */
    private static AnimationGroup nextState;

    public StateMachine(Context context){

        mAnimationPacks = new BuddyAnimationPacks(context);

        // The head color must be read before LoadAnimations runs, because every "same"
        // transformation or overlay color in the asset copies mColor.
        BuddySettings mSettings = new BuddySettings(context);
        mColor = mSettings.getHeadColor();

        // Needs mAnimationPacks from the line above, since the blacklist is every pack name for
        // which isEquipped is false.
        List<String> packs = getBlackListAnimations();

        Animations = LoadAnimations(context);
        checkClimbAnimation(packs);

        // Filtering happens after loading, so the whole asset is always parsed even when most
        // packs are unequipped.
        Animations = removeBlackListAnimations(Animations, packs);

        // Walk must exist in the asset and must not be in an unequipped pack, otherwise
        // currentState starts as null.
        currentState = getAnimation("Walk");
    }

    private void checkClimbAnimation(List<String> blackList)
    {
        // Index 11 of AnimationPackNames is "Climbing Pack"; the field initializer has already run
        // before the constructor body calls this.
        if(!blackList.contains(AnimationPackNames[11]))
            CLIMBING = 5;
        else
            CLIMBING = -1;
    }

    // List of all the animation packs
    String[] AnimationPackNames = new String[]{"Random Pack 1",           // Index = 0
            "Random Pack 2",                                              // Index = 1
            "Random Pack 3",                                              // Index = 2
            "Angel Pack",                                                 // Index = 3
            "Robber Pack",                                                // Index = 4
            "Deal with it Pack",                                          // Index = 5
            "Scuba Pack",                                                 // Index = 6
            "Scary Pack",                                                 // Index = 7
            "Easter Pack",                                                // Index = 8
            "Devil Pack",                                                 // Index = 9
            "Hypno Pack",                                                 // Index = 10
            "Climbing Pack",                                              // Index = 11
            "Astro Pack",                                                 // Index = 12
            "Robot Pack",                                                 // Index = 13
            "Hacker Pack"                                                 // Index = 14
    };

    private List<String> getBlackListAnimations()
    {
        List<String> blackList = new ArrayList<String>();

        for(int i = 0; i < AnimationPackNames.length; i++)
        {
            if(!mAnimationPacks.isEquipped(AnimationPackNames[i]))
                blackList.add(AnimationPackNames[i]);
        }

        return blackList;
    }

    /**
     * Removes in place through the iterator and returns the same list; an animation whose pack
     * name is not one of AnimationPackNames is never in the blacklist and so is always kept.
     */
    private List<AnimationGroup> removeBlackListAnimations(List<AnimationGroup> allAnimations, List<String> blackList)
    {
        Iterator<AnimationGroup> iter = allAnimations.iterator();
        while (iter.hasNext()) {
            AnimationGroup item = iter.next();

            if(blackList.contains(item.getPack())) {
                iter.remove();
            }
        }

        return allAnimations;
    }

    /**
     * Linear scan that returns the first animation with this exact name, so with duplicate names
     * the earlier line in the asset wins; an unknown name gives null.
     */
    public static AnimationGroup getAnimation(String name){
        for(AnimationGroup i: Animations){
            if(i.getName().equals(name)) return i;
        }

        return null;
    }

    public AnimationGroup getState(){
        return currentState;
    }

    public int getStateGroup()
    {
        return mStateGroup;
    }

    public void setStateGroup(int stateGroup)
    {
        mStateGroup = stateGroup;
    }

    /**
     * The name is resolved now, against the list as currently filtered; an unknown name leaves
     * nextState null, which clears any queued animation.
     */
    public static void setNextState(String next){
        nextState = getAnimation(next);
    }

    /**
     * An unknown name sets currentState to null.
     */
    public void setState(String state){
        currentState = getAnimation(state);
    }

    public void updateState(){

        // Only GROUND, CAGE and ASTRO_FLOATING get past this block; every other group ends in one
        // of the returns below.
        if(mStateGroup != GROUND && mStateGroup != CAGE && mStateGroup != ASTRO_FLOATING)
        {
            if(mStateGroup == FLOATING)
            {
                return;
            }

            if(mStateGroup == TOUCHED)
            {
                return;
            }

            if(mStateGroup == ASTRO_FLOATING)
            {
                currentState = getAnimation("AstroFloat");
                return;
            }


            if(mStateGroup == PARACHUTE)
            {
                currentState = getAnimation("Parachute");
                return;
            }

            return;
        }

        if (currentState.hasNextState()){
            // getAnimation returns null for a name not in the filtered list, such as one whose
            // pack was removed, so the lookup is repeated until it resolves.
            AnimationGroup temp = getAnimation(currentState.getNextState());
            while(temp == null) temp = getAnimation(currentState.getNextState());

            currentState = temp;

        }
        else if(currentState.getName().equals("Walk")){
            // One draw in [0, 1) decides both rolls: with ShowStatus on, 0.01 picks Status; 0.5
            // keeps Walk when nothing is queued; 0.9 picks a random animation.
            double deal = Math.random();

            if(ShowStatus && deal < 0.02){
                currentState = getAnimation("Status");
                return;
            }

            // A queued animation takes priority over the random roll but not over the status roll.
            if(nextState!=null){
                currentState = nextState;
                nextState = null;
            }

            else if(deal > 0.8){
                // Rejection sampling: draws uniformly from all loaded animations until one is
                // marked random, so at least one random animation must be loaded for this loop to
                // end.
                currentState = Animations.get((int)(Math.random()*Animations.size()));
                while(!currentState.isRandom()){
                    currentState = Animations.get((int)(Math.random()*Animations.size()));
                }

                // A random pick containing AstroFloat moves the buddy into the astro-floating
                // group.
                if(currentState.getName().contains("AstroFloat")) setStateGroup(ASTRO_FLOATING);
            }



        }

        else {
            // Any non-Walk animation without a chained next state returns to Walk.
            currentState = getAnimation("Walk");
        }

    }

    public void showStatus(boolean show){
        ShowStatus = show;
    }


    /**
     * Linear search; an empty array returns false.
     */
    public static boolean contains(int[] array, final int key) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == key) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans each row by its own length, so jagged rows are handled; no rows or empty rows return
     * false.
     */
    public static boolean contains(int[][] array, final int key) {
        for (int i = 0; i < array.length; i++) {
            for (int j = 0; j < array[i].length; j++) {
                if (array[i][j] == key) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True only for animations marked random other than Walk.
     */
    public boolean changeDirection(){
        if(currentState.getName().equals("Walk")) return false;
        if(!currentState.isRandom()) return false;
        return true;
    }

    //region LoadingAnimations, called once on start up
    private List<AnimationGroup> LoadAnimations(Context context){

        BufferedReader reader = null;
        List<AnimationGroup> list = new ArrayList<AnimationGroup>();

        try {
             reader = new BufferedReader(new InputStreamReader(context.getAssets().open("buddyanimations.txt")));


            // each animation takes two lines: a header line and a frame line
            String sCurrentLine;
            // mirror setting carries over to following animations until changed
            Boolean mirror = true;
            // Header line format is name@pack@random, optionally followed by @next1,next2 and
            // @mirror; parseBoolean treats anything but "true" in any case as false.
            while ((sCurrentLine = reader.readLine()) != null) {
                String[] split = sCurrentLine.split("@");

                String name = split[0];

                String pack  = split[1];

                Boolean random = Boolean.parseBoolean(split[2]);

                String[] nextStates = null;
                if(split.length >= 4){
                    nextStates = split[3].split(",");
                    // A next-state field that is present but empty, as in name@pack@false@@true,
                    // gives a single empty string, which is stored as no next states.
                    if(nextStates[0].isEmpty()) nextStates = null;
                }

                if(split.length >= 5){
                    mirror = Boolean.parseBoolean(split[4]);
                }

                // The line after each header is the frame line, optionally prefixed by
                // transformation data separated by '#'.
                sCurrentLine = reader.readLine();

                String[] lineParts = sCurrentLine.split("#");

                String[] transformations = new String[8];
                String[] transformationColors = new String[8];

                boolean hasTransform = false;
                boolean backwards = false;
                boolean transformMirror = false;
                // Three parts are transformations#colors#frames, five parts add backwards#mirror
                // in front; any other count treats the whole line as frames with no
                // transformation.
                if(lineParts.length == 3) {
                    transformations = lineParts[0].split(",");
                    transformationColors = lineParts[1].split(",");
                    sCurrentLine = lineParts[2];
                    hasTransform = true;
                }
                else if(lineParts.length == 5){
                    backwards = Boolean.parseBoolean(lineParts[0]);
                    transformMirror = Boolean.parseBoolean(lineParts[1]);

                    transformations = lineParts[2].split(",");
                    transformationColors = lineParts[3].split(",");
                    sCurrentLine = lineParts[4];
                    hasTransform = true;
                }



                // Frames are comma separated; each yields one column in every part array, so all
                // parts share the same frame count.
                String[] frames = sCurrentLine.split(",");

                // Row 0 to 2 of each array receive a frame's three values for that part; rows 3 to
                // 5 of headInts hold the overlay's three values.
                int[][] headInts = new int[7][frames.length];
                int[][] torsoInts = new int[7][frames.length];
                int[][] armLeftInts = new int[7][frames.length];
                int[][] armRightInts = new int[7][frames.length];
                int[][] legLeftInts = new int[7][frames.length];
                int[][] legRightInts = new int[7][frames.length];


                int[] order = new int[frames.length];


                // Frames without an overlay section keep 0 here and in head rows 3 to 5.
                int[] overlayCurr = new int[frames.length];
                // The resource, max and size are overwritten by each frame that has an overlay, so
                // the last such frame's values are kept.
                String overlayResource = null;
                int overlayMax = 0;
                int overlaySize = 0;


                for(int i = 0; i < frames.length; i++){
                    String string = frames[i];

                    // The text before '=' carries the 19 body values; the text after it, if any,
                    // carries the overlay values.
                    String[] stringArray = string.split("=");

                    string = stringArray[0];

                    String[] separatedVals = string.split("_");

                    // Values come in triples per part in the order head, torso, left arm, right
                    // arm, left leg, right leg: for 1_2_3_4_..._18_0 the head gets 1, 2, 3, the
                    // torso 4, 5, 6, and the order value 0 comes from the 19th field.
                    headInts[0][i] = Integer.parseInt(separatedVals[0]);
                    headInts[1][i] = Integer.parseInt(separatedVals[1]);
                    headInts[2][i] = Integer.parseInt(separatedVals[2]);

                    torsoInts[0][i] = Integer.parseInt(separatedVals[3]);
                    torsoInts[1][i] = Integer.parseInt(separatedVals[4]);
                    torsoInts[2][i] = Integer.parseInt(separatedVals[5]);

                    armLeftInts[0][i] = Integer.parseInt(separatedVals[6]);
                    armLeftInts[1][i] = Integer.parseInt(separatedVals[7]);
                    armLeftInts[2][i] = Integer.parseInt(separatedVals[8]);

                    armRightInts[0][i] = Integer.parseInt(separatedVals[9]);
                    armRightInts[1][i] = Integer.parseInt(separatedVals[10]);
                    armRightInts[2][i] = Integer.parseInt(separatedVals[11]);

                    legLeftInts[0][i] = Integer.parseInt(separatedVals[12]);
                    legLeftInts[1][i] = Integer.parseInt(separatedVals[13]);
                    legLeftInts[2][i] = Integer.parseInt(separatedVals[14]);

                    legRightInts[0][i] = Integer.parseInt(separatedVals[15]);
                    legRightInts[1][i] = Integer.parseInt(separatedVals[16]);
                    legRightInts[2][i] = Integer.parseInt(separatedVals[17]);

                    order[i] = Integer.parseInt(separatedVals[18]);

                    if(stringArray.length>1){
                        string = stringArray[1];

                        separatedVals = string.split("_");

                        // The overlay section holds three sprite values, then the resource name,
                        // this frame's overlay index, the max states and the size.
                        headInts[3][i] = Integer.parseInt(separatedVals[0]);
                        headInts[4][i] = Integer.parseInt(separatedVals[1]);
                        headInts[5][i] = Integer.parseInt(separatedVals[2]);

                        overlayResource = separatedVals[3];
                        overlayCurr[i] = Integer.parseInt(separatedVals[4]);
                        overlayMax = Integer.parseInt(separatedVals[5]);
                        overlaySize = Integer.parseInt(separatedVals[6]);

                    }
                }


                AnimationGroup group = new AnimationGroup();

                group.headAnimation = new SpriteAnimation(headInts[0], headInts[1], headInts[2]);
                group.torsoAnimation = new SpriteAnimation(torsoInts[0], torsoInts[1], torsoInts[2]);
                group.armLeftAnimation = new SpriteAnimation(armLeftInts[0], armLeftInts[1], armLeftInts[2]);
                group.armRightAnimation = new SpriteAnimation(armRightInts[0], armRightInts[1], armRightInts[2]);
                group.legLeftAnimation = new SpriteAnimation(legLeftInts[0], legLeftInts[1], legLeftInts[2]);
                group.legRightAnimation = new SpriteAnimation(legRightInts[0], legRightInts[1], legRightInts[2]);
                // The overlay reuses head rows 3 to 5 as its sprite data.
                group.overlayAnimation = new SpriteAnimation(headInts[3], headInts[4], headInts[5]);
                group.order = order;
                group.overlayorder = overlayCurr;
                group.overlayId = overlayResource;
                group.overlayMaxStates = overlayMax;
                group.size = frames.length;
                group.overlaySize = overlaySize;
                group.setIsRandom(random);
                group.setMirror(mirror);
                group.setName(name);
                group.setPack(pack);
                group.setNextStates(nextStates);


                if(hasTransform) {
                    group.setTransformation(true);
                    group.setInOutTransformation(backwards, transformMirror);

                    // The 8 transformation and color entries map to a 4 by 2 grid with index
                    // j*2+k, so j=2, k=1 reads entry 5; both lists must have at least 8 entries.
                    for (int j = 0; j < 4; j++) {
                        for (int k = 0; k < 2; k++) {
                            int index = j*2+k;
                            // -2 stands for "same" in transformAssets.
                            if(transformations[index].equals("same")) group.transformAssets[j][k] = -2;
                            else {
                                // getIdentifier returns 0 for a name with no drawable, and
                                // getResourceId returns -1 on an exception, both distinct from the
                                // -2 used for "same".
                                group.transformAssets[j][k] = getResourceId(transformations[index], "drawable", context.getPackageName(), context);
                            }

                            // Colors other than "same" are parsed as decimal integers.
                            if(transformationColors[index].equals("same")) group.transformationColor[j][k] = mColor;
                            else {
                                group.transformationColor[j][k] = Integer.parseInt(transformationColors[index]);
                            }

                        }
                    }

                    // An optional ninth color sets the overlay tint, with "same" again meaning the
                    // head color.
                    if(transformationColors.length > 8) {
                        if(transformationColors[8].equals("same")) group.overlayColor = mColor;
                        else {
                            group.overlayColor = Integer.parseInt(transformationColors[8]);
                        }

                        group.overlayPaint = new Paint();
                        // LightingColorFilter multiplies each pixel's channels by the overlay
                        // color and adds 1, so the overlay is tinted toward that color.
                        LightingColorFilter mFilter = new LightingColorFilter(group.overlayColor, 1);
                        group.overlayPaint.setColorFilter(mFilter);
                    }
                }

                list.add(group);
            }

        }
        catch (IOException e) {
            // keep the animations loaded so far
        }
        finally {
            try {

                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                // issue closing the file stream
            }

        }
         // After an IOException the list holds whatever animations were complete; parse errors
         // such as NumberFormatException are not caught and propagate out of the constructor.
         return list;
    }

    /**
     * Looks a resource up by name and type in the given package, returning -1 if the lookup
     * throws.
     */
    public int getResourceId(String pVariableName, String pResourcename, String pPackageName, Context context)
    {
        try {
            return context.getResources().getIdentifier(pVariableName, pResourcename, pPackageName);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    //endregion




}
