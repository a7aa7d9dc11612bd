/*
 * Pairs an id with a name; toString returns the name, so widgets that render items through
 * toString show it.
 */
package com.calsatec.viveka.helpers;

public class SpeechList {
    private int id;
    private String name;

    public SpeechList(int id, String name) {
        this.id = id;
        this.name = name;
    }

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
