package com.calsatec.viveka.helpers;

public class SpeechList {
    private int id;
    private String name;

    public SpeechList(int postId, String postName) {
        id = postId;
        name = postName;
    }

    /**
     * Returns the name so that widgets rendering items via toString show it.
     */
    @Override
    public String toString() {
        return getSpeechListName();
    }
    public int getSpeechListId(){
        return id;
    }
    public String getSpeechListName(){
        return name;
    }
}
