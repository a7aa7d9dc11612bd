/*
 * Holds a topic's id, name, type and thought count.
 */
package com.calsatec.viveka.helpers;

public class Topic {
    private int topic_id;
    private String topic_name;
    private int no_of_thoughts;
    private int topic_type;

    /**
     * The thought count is not set here and stays 0 until setNoOfThoughts is called.
     */
    public Topic(int topicId, String topicName, int topicType) {
        topic_id = topicId;
        topic_name = topicName;
        topic_type = topicType;
    }

    @Override
    public String toString() {
        return getName();
    }
    public int getTopicId(){
        return topic_id;
    }

    public int getTopicType(){
        return  topic_type;
    }

    public int getNoOfMsgs(){
        return  no_of_thoughts;
    }

    public void setNoOfThoughts(int noOfThoughts){
        no_of_thoughts = noOfThoughts;
    }
    /**
     * Returns the name twice, separated by a run of spaces; toString uses this, so a topic named
     * "X" prints as "X", spaces, "X".
     */
    String getName(){
        return topic_name +"                      "+ topic_name;
    }

    /**
     * Wraps every occurrence in bold-italic HTML tags and stores the result, so later getTopicName
     * and getName calls return the markup.
     */
    void makeBold(String strToMakeBold){
        topic_name = topic_name.replace(strToMakeBold,"<b><i>"+strToMakeBold+"</i></b>");
    }
    public String getTopicName(){
        return topic_name;
    }
}
