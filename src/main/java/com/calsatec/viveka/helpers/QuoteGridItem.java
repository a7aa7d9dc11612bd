/*
 * Holds one topic id, set by the constructor and readable only from within the package.
 */
package com.calsatec.viveka.helpers;

public class QuoteGridItem
{
    int topicID;
    public QuoteGridItem(int topicID)
    {
        this.topicID = topicID;
    }
}
