package com.calsatec.viveka.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.calsatec.viveka.R;

/**
 * Reads and writes date strings in the app's private preference file.
 */
public class SharedPrefsHelper {
    private SharedPreferences sharedPreferences;
    private Context context;

    /**
     * Constructs an instance of the SharedPrefsHelper for saving and retrieving shared-preferences
     * @param context current context of calling screen
     */
    public SharedPrefsHelper(@NonNull Context context){
        try {
            this.context = context;
            // The file name comes from a string resource, so every instance uses the same file.
            sharedPreferences = context.getSharedPreferences(context.getString(R.string.preference_name), Context.MODE_PRIVATE);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Saves last updated date in shared preferences
     */
    public void saveLastUpdatedDate(String lastUpdatedDate){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(context.getString(R.string.preference_last_updated_date), lastUpdatedDate);
        // apply() updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * Retrieve last updated date from shared preferences
     * @return last updated date
     */
    public String getLastUpdatedDate(){
        // Returns an empty string when nothing has been saved yet.
        return sharedPreferences.getString(context.getString(R.string.preference_last_updated_date),"");
    }

    /**
     * Saves the last notified date
     */
    public void saveLastNotificationDate(String notifiedDate){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // This key is a literal rather than a resource, so the save and get calls must keep the
        // same text.
        editor.putString("notified_date", notifiedDate);
        editor.apply();
    }

    /**
     * Retrieves the date that was saved as notified date
     * @return the saved date, or an empty string if none
     */
    public String getLastNotificationDate(){
        return sharedPreferences.getString("notified_date","");
    }

}
