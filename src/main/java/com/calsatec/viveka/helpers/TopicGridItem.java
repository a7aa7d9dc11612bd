/*
 * Holds one topic grid cell's name, type and id.
 */
package com.calsatec.viveka.helpers;

public class TopicGridItem {
    public String topicName;
    public int topicType;
    public int topicID;

    public TopicGridItem(String name, int type, int id) {
        topicName = name;
        topicType  = type;
        topicID = id;
    }
}
