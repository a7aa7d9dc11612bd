/*
 * Stores a few app settings in the private preferences file "PrefName": a subject id, a sound flag
 * and a first-run flag. The constructor opens the file and one shared editor, and each setter
 * writes through that editor and commits synchronously.
 */
package com.calsatec.viveka.utilites;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressWarnings("CanBeFinal")
public class SessionManager {

    // Shared preferences
    private final SharedPreferences pref;

    // Editor for Shared preferences
    private final SharedPreferences.Editor editor;

    // Shared preferences file name
    private static final String PREF_NAME = "PrefName";
    private static final String IS_SOUND_ON = "IsSoundOn";
    private static final String IS_FIRST_TIME_NEW = "first_time_new";
    private static final String SUBJECT_ID = "subject_id";

    /**
     * Values above 11 read back as 1, so a stored 12 returns 1; with nothing stored the default is
     * also 1.
     */
    public int getSubjectId(){
        int currentId =  pref.getInt(SUBJECT_ID, 1);
        if (currentId > 11) {
            return 1;
        } else {
           return currentId;
        }
    }

    public void setSubjectId(int sub_id) {
        editor.putInt(SUBJECT_ID, sub_id);
        editor.commit();
    }

    @SuppressLint("CommitPrefEdits")
    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void setSoundOn(boolean value) {
        editor.putBoolean(IS_SOUND_ON, value);
        editor.commit();
    }

    /**
     * Defaults to true when never set.
     */
    public boolean isSoundOn() {
        return pref.getBoolean(IS_SOUND_ON, true);
    }

    public void setFirstTimeEntry(boolean value) {
        editor.putBoolean(IS_FIRST_TIME_NEW, value);
        editor.commit();
    }

    /**
     * Reads true until setFirstTimeEntry(false) has been stored.
     */
    public boolean isFirstTimeEntry() {
        return pref.getBoolean(IS_FIRST_TIME_NEW, true);
    }



}
