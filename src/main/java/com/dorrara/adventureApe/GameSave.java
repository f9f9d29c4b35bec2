/*
 * Keeps int arrays in the private preferences file "android_adv_save", with one size key plus one
 * key per element. loadIntArrayInPref rebuilds the array from those same keys.
 */
package com.dorrara.adventureApe;

import android.content.Context;
import android.content.SharedPreferences;

public class GameSave
{
    public Context context;

    public GameSave(Context context){
        this.context = context;
    }

    public boolean saveIntArrayInPref(int[] data, String arrayName) {
        SharedPreferences prefs = context.getSharedPreferences(
                "android_adv_save", Context.MODE_PRIVATE); 
        SharedPreferences.Editor editor = prefs.edit();
        // For example, name "stage" with {3,7} stores stage_size=2, stage_0=3 and stage_1=7. A
        // later, shorter save leaves the higher keys in place, but the size limits what load
        // reads.
        editor.putInt(arrayName +"_size", data.length); 
        for(int i=0;i<data.length;i++)
            editor.putInt(arrayName + "_" + i, data[i]);
        // commit writes synchronously and reports whether the write succeeded.
        return editor.commit();
    }

    public int[] loadIntArrayInPref(String arrayName) {
        SharedPreferences prefs = context.getSharedPreferences(
                        "android_adv_save", Context.MODE_PRIVATE); 
        // A missing size gives an empty array. A missing element reads as -1.
        int size = prefs.getInt(arrayName + "_size", 0);  
        int array[] = new int[size];
        for(int i=0;i<size;i++)
            array[i] = prefs.getInt(arrayName + "_" + i, -1);
        
        return array;
    }    
}
