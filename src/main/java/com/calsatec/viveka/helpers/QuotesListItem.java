/*
 * Holds a topic's id, name and quote count, which QuotesListViewAdapter reads directly.
 */
package com.calsatec.viveka.helpers;

public class QuotesListItem {
    int totalQuotesCount;
    String topicName;
    int topicId;

    public QuotesListItem(int inTotalQuotesCount,String inTopicName,int inTopicId) {
        totalQuotesCount = inTotalQuotesCount;
        topicName = inTopicName;
        topicId  = inTopicId;
    }
}
