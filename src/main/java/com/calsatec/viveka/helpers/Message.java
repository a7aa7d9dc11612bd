/*
 * Holds one line of text with its topic and sub-topic ids, a speech flag and a speech id. toString
 * returns the text, so ArrayAdapter's default rendering shows it.
 */
package com.calsatec.viveka.helpers;

public class Message
{
	private int topic_id;
	private int topic_sub_id;
	private String message;
	boolean is_speech;
	int speech_id;
	
	Message (int topic_id, int topic_sub_id, String message, boolean is_speech,
			int speech_id)
	{
		this.topic_id = topic_id;
		this.topic_sub_id = topic_sub_id;
		this.message = message;
		this.is_speech = is_speech;
		this.speech_id = speech_id;
	}
	public String toString()
	{
		return getMessage();
	}
	public boolean isSpeech()
	{
		return is_speech;
	}
	public int getSpeechId()
	{
		return speech_id;
	}
	public int getTopicId()
	{
		return topic_id;
	}
	public int getTopicSubId()
	{
		return topic_sub_id;
	}
	
	void setTopicId(int topicId)
	{
		topic_id = topicId;
	}
	
	void setTopicSubId(int topicSubId)
	{
		topic_sub_id = topicSubId;
	}
	String getMessage()
	{
		return message; 
	}
	
	void makeBold(String s)
	{
		// Wraps every occurrence of s in bold-italic HTML tags. Calling it twice with the same s
		// nests the tags again.
		this.message = message.replace(s, "<b><i>"+s+"</i></b>");
	}
	
	
}
