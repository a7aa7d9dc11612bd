/*
 * Holds a lecture's id and name; the constructor leaves lectureURL null.
 */
package com.calsatec.viveka.helpers;

public class LectureListItem {
	public String lectureURL;
	public int lectureID;
	public String lectureName;
	
	public LectureListItem(int id, String name) {
		lectureID = id;
		lectureName = name;
	}
}
