/*
 * Holds app-wide constants, including audio and event-image folder paths per language, and a
 * mutable static language index that any class can change.
 */
package com.calsatec.viveka.utilites;

public class VariableConstants {

    public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";


    public static int selectedLangPosition = 0;

    public static final String ENG_AUDIO_FILE_PATH = "/Vivekananda_Audio/";
    public static final String HINDI_AUDIO_FILE_PATH = "/Vivekananda_Audio/hindi/";
    public static final String KAN_AUDIO_FILE_PATH = "/Vivekananda_Audio/kannada/";
    public static final String EVENT_IMAGES_FILE_PATH = "/Vivekananda_Audio/Calendar_Event_Images";

}
