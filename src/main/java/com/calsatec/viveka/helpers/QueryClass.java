/*
 * Wraps a writable SQLite database to read localized content and to store and read event records;
 * the content includes thoughts grouped by topic, speeches stored as typed rows, key-value
 * strings, topics and language settings. Nearly every content query first reads the current
 * language id through getCurrentLanguageId and filters rows by it, so a call to setLanguage
 * changes what later calls return. The static SERVER_NAME is shared by all instances: the
 * constructor and setLanguage set it to the base address plus the current language's name, and the
 * URL methods prefix stored relative paths with it. Stored text marks line breaks with "_n_line_";
 * display methods turn each marker into a newline, and list and search results strip it.
 * insertEventList, getAllEvents and getEvents close the database when they finish, so any of them
 * must be the last call made on an instance.
 */
package com.calsatec.viveka.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calsatec.viveka.pojo.EventDetail;
import com.calsatec.viveka.utilites.VariableConstants;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class QueryClass
{
    public static final String SERVER_INITIAL_NAME = "http://www.talks-server.example/app/android/vovapp/";
    //Common Topic locations
    public static final int COMMON_TOPIC_1 = 1;
    public static final int COMMON_TOPIC_2 = 2;


    //Speech locations
    public static final int SPEECH_LIST = 1;
    public static final int SPEECH_MENU = 2;
    public static final int SPEECH_NAME = 3;
    public static final int SPEECH_LOCATION = 4;
    public static final int SPEECH_DATE = 5;
    /**
     * Type value of the paragraph rows that together make up a speech's text, in id order; search
     * and getSpeechParagraphNames filter on it.
     */
    public static final int SPEECH = 6;
    /**
     * Type value of the row whose speech column holds the relative audio path that getSpeechUrl
     * prefixes with SERVER_NAME.
     */
    public static final int SPEECH_AUDIO = 7;
    /**
     * Shares the value 3 with SPEECH_NAME, so a SPEECHES type filter on either one matches the
     * same rows.
     */
    public static final int SPEECH_TOPIC = 3;

    private static int HINDI_base = 100;

    /**
     * Static and shared by every instance. It starts as the initial address and becomes that
     * address plus the language name and "/" once a language row is found. For a language named
     * "english" it would be SERVER_INITIAL_NAME + "english/".
     */
    public static String SERVER_NAME = SERVER_INITIAL_NAME;

    /**
     * Opened writable by the constructor and used by every method; the event methods close it,
     * after which no further query works on this instance.
     */
    SQLiteDatabase db;
    public QueryClass(Context context)
    {
        Database dbhelper = new Database(context);
        if (dbhelper != null)
        {
            db = dbhelper.getWritableDatabase();
            // This is an identity comparison, and it holds only while SERVER_NAME still refers to
            // the initial constant. Any concatenation builds a new string, so after one instance
            // or setLanguage has resolved a language, later instances skip this lookup.
            if (SERVER_NAME == SERVER_INITIAL_NAME)
            {
                int lang_id = getCurrentLanguageId();

                String query = "Select language from Languages where id='"+
                        lang_id+ "'";


                Cursor c = db.rawQuery(query, null);

                // With no matching Languages row, SERVER_NAME keeps the initial value, and the
                // next instance tries the lookup again.
                if (c.moveToFirst())
                {

                    String str = c.getString(c.getColumnIndex("language"));
                    SERVER_NAME = SERVER_INITIAL_NAME + str + "/";

                    c.close();
                }

            }
        }

    }

    /**
     * In a replaceAll replacement a backslash escapes the next character, so "\\\n" inserts a
     * plain newline. For example, "a_n_line_b" becomes "a" and "b" on two lines.
     */
    private String post_process_display(String str)
    {

        return str.replaceAll("_n_line_", "\\\n");
    }

    /**
     * Drops each marker without inserting a break, so "a_n_line_b" becomes "ab"; list and search
     * results use this to stay on one line.
     */
    private String post_process_remove(String str)
    {

        return str.replaceAll("_n_line_", "");
    }

    /**
     * Reads the cur_lang entry from SCALARS and defaults to 1 when that row is missing. It runs
     * afresh in each query method rather than being cached, so a language set through setLanguage
     * applies to the very next call.
     */
    public int getCurrentLanguageId()
    {

        String query = "Select value from SCALARS where key='cur_lang'";


        Cursor c = db.rawQuery(query, null);

        int lang_id = 1;
        if (c.moveToFirst())
        {

            lang_id = c.getInt(c.getColumnIndex("value"));

            c.close();
        }

        return lang_id;
    }

    /**
     * Looks up the SPEECH_AUDIO row of the speech in the current language. It returns "" when
     * there is none; otherwise it returns SERVER_NAME followed by the stored path, e.g. a path
     * "talks/1.mp3" gives SERVER_NAME + "talks/1.mp3".
     */
    public String getSpeechUrl(int speech_id)
    {
        int lang_id = getCurrentLanguageId();


        String query =
                "Select speech from SPEECHES where  lang_id='" +
                lang_id + "' AND type='"+
                        SPEECH_AUDIO + "' AND speech_id='" +
                        speech_id + "'";


        Cursor c = db.rawQuery(query, null);


        String url = "";
        if (c.moveToFirst())
        {

            url = c.getString(c.getColumnIndex("speech"));


        }
        c.close();

        // The prefix is added only to a found path, so a missing row yields "" rather than the
        // bare server address.
        if (!url.isEmpty())
        {
            url =  SERVER_NAME + url;
        }

        return url;
    }

    /**
     * Returns the single thought identified by topic and sub id in the current language, with
     * markers turned into line breaks; it returns "" when no row matches.
     */
    public String getMessage(int topic_id, int topic_sub_id)
    {
        int lang_id = getCurrentLanguageId();

        String query = "Select message from THOUGHTS where topic_id='"+
                topic_id + "' AND lang_id='" +
                lang_id + "' AND topic_sub_id='" +
                        topic_sub_id + "'";

        Cursor c = db.rawQuery(query, null);


        String ret = "";
        if (c.moveToFirst())
        {

            ret = c.getString(c.getColumnIndex("message"));



            c.close();
        }

        return post_process_display(ret);

    }


    /**
     * Changes the fav flag only on the row for the current language. getFavorites lists rows whose
     * fav is '1', so a thought appears there only after it is set to 1.
     */
    public void setFavorite(int topic_id, int topic_sub_id, int fav)
    {


        int lang_id = getCurrentLanguageId();


        String query = "UPDATE THOUGHTS SET fav='" + fav + "' where topic_id='"+
                topic_id + "' AND lang_id='" +
                lang_id + "' AND topic_sub_id='" +
                topic_sub_id + "'";

        db.execSQL(query);

    }


    /**
     * Returns the stored fav value of the thought, or 0 when no row matches in the current
     * language.
     */
    public int getFavorite(int topic_id, int topic_sub_id)
    {


        int lang_id = getCurrentLanguageId();


        String query = "Select fav from THOUGHTS where topic_id='"+
                topic_id + "' AND lang_id='" +
                lang_id + "' AND topic_sub_id='" +
                topic_sub_id + "'";

        Cursor c = db.rawQuery(query, null);


        int fav = 0;
        if (c.moveToFirst())
        {

            fav = c.getInt(c.getColumnIndex("fav"));



            c.close();
        }

        return fav;

    }

    /**
     * Collects every thought flagged fav '1' in the current language, with markers stripped. Each
     * result gets false and -1 as its last two arguments, the same values the search gives thought
     * matches, whereas speech matches get true and their speech id.
     */
    public ArrayList<Message> getFavorites()
    {


        int lang_id = getCurrentLanguageId();


        String query = "Select topic_id, topic_sub_id, message from THOUGHTS where fav='1' AND lang_id='"+
                lang_id + "'";

        Cursor c = db.rawQuery(query, null);


        ArrayList <Message> favMsgs = new ArrayList<Message>();



        int topic_id;
        int topic_sub_id;
        String message;

        if (c.moveToFirst())
        {
            while ( !c.isAfterLast() )
            {

                topic_id = c.getInt(c.getColumnIndex("topic_id"));
                topic_sub_id = c.getInt(c.getColumnIndex("topic_sub_id"));

                message = c.getString(c.getColumnIndex("message"));
                message = post_process_remove(message);

                Message f = new Message(topic_id, topic_sub_id, message, false, -1);

                favMsgs.add(f);
                c.moveToNext();
            }


            c.close();
        }

        return favMsgs;

    }

    /**
     * Sizes the array from the cursor's row count, so each matching row fills exactly one slot in
     * cursor order. A topic with no thoughts in the current language yields an empty array.
     */
    public String[] getThoughtsAsArray(int topic_id)
    {
        int lang_id = getCurrentLanguageId();


        String query = "Select message from THOUGHTS where topic_id='"+
                topic_id + "' AND lang_id='" +
                lang_id + "'";

        Cursor c = db.rawQuery(query, null);


        String msgs[] = new String[c.getCount()];

        int i = 0;
        if (c.moveToFirst())
        {
            while ( !c.isAfterLast() )
            {

                String str = c.getString(c.getColumnIndex("message"));

                str = post_process_display(str);
                msgs[i] = str;
                i++;

                c.moveToNext();
            }


            c.close();
        }

        return msgs;

    }

    /**
     * Returns one slot per thought row of the topic in the current language, each prefixed with
     * SERVER_NAME; unlike getSpeechUrl, this prefixes every stored value without checking it
     * first.
     */
    public String[] getURLAsArray(int topic_id)
    {
        int lang_id = getCurrentLanguageId();


        String query = "Select url from THOUGHTS where topic_id='"+
                topic_id + "' AND lang_id='" +
                lang_id + "'";

        Cursor c = db.rawQuery(query, null);


        String urls[] = new String[c.getCount()];

        int i = 0;
        String url = "";
        if (c.moveToFirst())
        {
            while ( !c.isAfterLast() )
            {

                url = SERVER_NAME + c.getString(c.getColumnIndex("url"));

                urls[i] = url;
                i++;

                c.moveToNext();
            }


            c.close();
        }

        return urls;

    }




    /**
     * Counts the thought rows of the topic in the current language from the cursor size, without
     * reading any column.
     */
    public int getTotalThoughtsCount(int topic_id)
    {
        int lang_id = getCurrentLanguageId();


        String query = "Select url from THOUGHTS where topic_id='"+
                topic_id + "' AND lang_id='" +
                lang_id + "'";

        Cursor c = db.rawQuery(query, null);

        int count = c.getCount();
        c.close();
        return count;

    }

    /**
     * Binds the speech name as a query argument and filters by language and speech id but not by
     * type. It returns the first matching row's text with markers turned into line breaks, or ""
     * when none matches.
     */
    public String getSpeech(String speech_name, int speech_id)
    {
        int lang_id = getCurrentLanguageId();


        String query = "Select speech from SPEECHES where speech_name=? AND lang_id='" +
                lang_id + "' AND speech_id='" +
                speech_id +"'";

        String value = "";

        Cursor c = db.rawQuery(query, new String[] { speech_name });


        if (c.moveToFirst())
        {

            value = c.getString(c.getColumnIndex("speech"));


            c.close();
        }

        return post_process_display(value);
    }




    /**
     * Keys that don't depend on language are looked up under lang_id 1, whatever the current
     * language is. A missing key gives "", and a found value has its markers turned into line
     * breaks.
     */
    public String getValueForKey(String key, boolean is_lang_dep)
    {
        int lang_id = 1;

        if (is_lang_dep)
        {
            lang_id = getCurrentLanguageId();
        }

        String query = "Select value from KVPAIRS where key=? AND lang_id='" +
                lang_id + "'";

        String value = "";

        Cursor c = db.rawQuery(query, new String[] { key });


        if (c.moveToFirst())
        {

            value = c.getString(c.getColumnIndex("value"));


            c.close();
        }



        return post_process_display(value);
    }


    public ArrayList<Message> getSearchThoughts(String searchText)
    {
        int lang_id = getCurrentLanguageId();

        // At most three search words are used, and each must be longer than three characters. For
        // example, "the soul is eternal" keeps only "soul" and "eternal".
        int word_count_max = 3;
        int char_count_min = 3;

        ArrayList<Message> searchMsgs = new ArrayList<Message>();

        String whereClause = " message ";
        // An empty search text returns the empty list at once, without running any query.
        if (searchText.isEmpty())
        {
            return searchMsgs;
        }


        // Splits on runs of whitespace. Leading whitespace produces an empty first token, which
        // then fails the length test.
        String parsed[] = searchText.split("\\s+");


        int i = 0;
        int count = 0;

        String qualified[] = new String[word_count_max];
        for (String str : parsed)
        {
            if (str.length() > char_count_min)
            {
                qualified[count] = str;
                count++;
            }
            // Stops scanning as soon as three words qualify, so any later words are ignored.
            if (count == word_count_max)
            {
                break;
            }
        }

        // If no word is long enough, the empty list is returned without querying.
        if (count == 0)
        {
            return searchMsgs;
        }

        // count becomes the index of the last qualified word
        count--;

        if (count >= word_count_max)
        {
            count = word_count_max - 1;
        }

        // single quotes are doubled so the words stay inside the SQL string literals
        whereClause += " like '%" + qualified[0].toLowerCase().replace("'", "''") + "%'";

        for (i = 1; i <= count; i++)
        {

            whereClause += " OR lower(message) like '%" + qualified[i].toLowerCase().replace("'", "''") + "%'";
        }

        // The OR terms are bracketed so the language applies to every word.
        String query = "Select topic_id, topic_sub_id, message from THOUGHTS where lang_id='"+
                lang_id + "' AND (" +
                whereClause + ")";

        // With lang 1 and the words "soul" and "eternal", the filter becomes lang_id='1' AND (
        // message like '%soul%' OR lower(message) like '%eternal%').
        Cursor c = db.rawQuery(query, null);




        int topic_id;
        int topic_sub_id;
        String message;

        if (c.moveToFirst())
        {
            while ( !c.isAfterLast() )
            {

                topic_id = c.getInt(c.getColumnIndex("topic_id"));
                topic_sub_id = c.getInt(c.getColumnIndex("topic_sub_id"));

                message = c.getString(c.getColumnIndex("message"));
                message = post_process_remove(message);
                Message f = new Message(topic_id, topic_sub_id, message, false, -1);

                searchMsgs.add(f);
                c.moveToNext();
            }


        }
        c.close();

        //get speeches

        whereClause = " lower(speech) like '%" + qualified[0].toLowerCase().replace("'", "''") + "%'";

        for (i = 1; i <= count; i++)
        {
            whereClause += " OR lower(speech) like '%" + qualified[i].toLowerCase().replace("'", "''") + "%'";
        }

        // Speech matches are taken only from paragraph rows of type SPEECH, not from names, dates
        // or audio rows.
        whereClause = "(" + whereClause + ") AND type ='" + SPEECH + "'";
        query = "Select speech_id from SPEECHES where lang_id='"+
                lang_id + "' AND " +
                whereClause;
        // get all speech para ids

        c = db.rawQuery(query, null);


        // The linked set keeps each speech id once, in the order it first matched, so a speech
        // with several matching paragraphs becomes a single result.
        Set<Integer> speechIdHashSet = new LinkedHashSet<Integer>();
        if (c.moveToFirst())
        {
            while ( !c.isAfterLast() )
            {

                int speech_id = c.getInt(c.getColumnIndex("speech_id"));

                speechIdHashSet.add(speech_id);
                c.moveToNext();
            }


        }
        c.close();

        String speech = "";

        // For each matched speech, rebuilds its full text by joining all of its paragraph rows in
        // id order, with a space after each and markers removed. Each rebuilt speech is appended
        // after all the thought matches.
        for (int id : speechIdHashSet)
        {

            whereClause = "speech_id='"+
                    id + "' and type='" + SPEECH + "'";
            query = "Select speech from SPEECHES where lang_id='"+
                    lang_id + "' AND " +
                    whereClause + "ORDER BY id ASC";

            c = db.rawQuery(query, null);

            String value = "";

            speech = "";

            if (c.moveToFirst())
            {
                while ( !c.isAfterLast() )
                {

                    value = c.getString(c.getColumnIndex("speech")) + " ";

                    speech += value;
                    speech = post_process_remove(speech);

                    c.moveToNext();
                }


                c.close();
            }


            // Speech results carry -1 for both topic ids, true, and the speech id, which sets them
            // apart from thought results.
            Message f = new Message(-1, -1, speech, true, id);

            searchMsgs.add(f);
        }





        return searchMsgs;

    }




    /**
     * Runs one query per topic type, so the list holds all type 1 topics, then type 2, then type
     * 3. Topics of any other type are left out.
     */
    public ArrayList<Topic> getTopics()
    {
        int lang_id = getCurrentLanguageId();



        ArrayList <Topic> topics = new ArrayList<Topic>();


        String query = "Select id, topic_name, topic_type from TOPICS where  lang_id='"+
                lang_id + "' and topic_type='1'";

        Cursor c3 = db.rawQuery(query, null);


        int topic_id;
        int topic_type;
        String name;



        if (c3.moveToFirst())
        {
            while ( !c3.isAfterLast() )
            {

                topic_id = c3.getInt(c3.getColumnIndex("id"));
                name = c3.getString(c3.getColumnIndex("topic_name"));
                topic_type = c3.getInt(c3.getColumnIndex("topic_type"));


                Topic t = new Topic(topic_id, name, topic_type);


                topics.add(t);
                c3.moveToNext();
            }


            c3.close();
        }


        query = "Select id, topic_name, topic_type from TOPICS where  lang_id='"+
                lang_id + "' and topic_type='2'";


        Cursor c2 = db.rawQuery(query, null);



        if (c2.moveToFirst())
        {
            while ( !c2.isAfterLast() )
            {

                topic_id = c2.getInt(c2.getColumnIndex("id"));
                name = c2.getString(c2.getColumnIndex("topic_name"));
                topic_type = c2.getInt(c2.getColumnIndex("topic_type"));


                Topic t = new Topic(topic_id, name, topic_type);


                topics.add(t);
                c2.moveToNext();
            }


            c2.close();
        }


        query = "Select id, topic_name, topic_type from TOPICS where  lang_id='"+
                lang_id + "' and topic_type='3'";


        Cursor c1 = db.rawQuery(query, null);



        if (c1.moveToFirst())
        {
            while ( !c1.isAfterLast() )
            {

                topic_id = c1.getInt(c1.getColumnIndex("id"));
                name = c1.getString(c1.getColumnIndex("topic_name"));
                topic_type = c1.getInt(c1.getColumnIndex("topic_type"));


                Topic t = new Topic(topic_id, name, topic_type);


                topics.add(t);
                c1.moveToNext();
            }


            c1.close();
        }





        return topics;

    }




    /**
     * Returns every topic of the current language from a single query, with no grouping by type
     * and no type excluded.
     */
    public ArrayList<Topic> getSimpleTopics()
    {
        int lang_id = getCurrentLanguageId();


        String query = "Select id, topic_name, topic_type from TOPICS where  lang_id='"+
                lang_id + "'";

        Cursor c = db.rawQuery(query, null);

        ArrayList <Topic> topics = new ArrayList<Topic>();


        int topic_id;
        int topic_type;
        String name;


        if (c.moveToFirst())
        {
            while ( !c.isAfterLast() )
            {

                topic_id = c.getInt(c.getColumnIndex("id"));
                name = c.getString(c.getColumnIndex("topic_name"));
                topic_type = c.getInt(c.getColumnIndex("topic_type"));


                Topic t = new Topic(topic_id, name, topic_type);


                topics.add(t);
                c.moveToNext();
            }


            c.close();
        }

        return topics;
    }




    /**
     * The topic must exist in the current language: the result of moveToFirst is not checked, and
     * reading an empty cursor throws.
     */
    public Topic getTopic(int id)
    {
        int lang_id = getCurrentLanguageId();


        String query = "Select id, topic_name, topic_type from TOPICS where  lang_id='"+
                lang_id + "' AND id='"+
                id +"'";


        Cursor c = db.rawQuery(query, null);


        int topic_id;
        int topic_type;
        String name;


        c.moveToFirst();

        topic_id = c.getInt(c.getColumnIndex("id"));
        name = c.getString(c.getColumnIndex("topic_name"));
        topic_type = c.getInt(c.getColumnIndex("topic_type"));
        c.close();

        return new Topic(topic_id, name, topic_type);
    }


    /**
     * Adds one entry per SPEECHES row of the current language, whatever its type, so a speech
     * stored as several rows contributes several entries.
     */
    public ArrayList<String> getSpeechNames()
    {
        int lang_id = getCurrentLanguageId();


        String query = "Select speech_name from SPEECHES where  lang_id='"+
                lang_id + "'";

        Cursor c = db.rawQuery(query, null);

        ArrayList <String> speeches = new ArrayList<String>();


        String speech_name;


        if (c.moveToFirst())
        {
            while ( !c.isAfterLast() )
            {

                speech_name = c.getString(c.getColumnIndex("speech_name"));

                speeches.add(speech_name);
                c.moveToNext();
            }


            c.close();
        }

        return speeches;

    }

    /**
     * Fills in the thought count of each given Topic object, running one count query per topic; it
     * returns nothing and changes the objects passed in.
     */
    public void setNumberOfThoughts(ArrayList<Topic> topics)
    {
        int lang_id = getCurrentLanguageId();


        for (Topic topic : topics)
        {
            String query = "Select topic_id from THOUGHTS where  lang_id='"+
                    lang_id + "' AND topic_id='"+
                    topic.getTopicId() + "'";

            Cursor c = db.rawQuery(query, null);

            topic.setNoOfThoughts(c.getCount());
            c.close();

        }

    }


    /**
     * Returns the topic's name in the current language, or "" when no row matches.
     */
    public String getTopicName(int topic_id)
    {
        int lang_id = getCurrentLanguageId();

        String query = "Select topic_name from TOPICS where id='"+
                topic_id + "' AND lang_id='" +
                lang_id + "'";


        Cursor c = db.rawQuery(query, null);


        String retStr = "";
        if (c.moveToFirst())
        {

            retStr = c.getString(c.getColumnIndex("topic_name"));



            c.close();
        }

        return retStr;

    }

    /**
     * The speech column of the SPEECH_LIST rows is used as the display name.
     */
    public ArrayList<SpeechList> getSpeechesForList()
    {
        int lang_id = getCurrentLanguageId();


        String query = "Select speech_id, speech from SPEECHES where  lang_id='"+
        lang_id + "' AND type='" + SPEECH_LIST + "'";

        Cursor c = db.rawQuery(query, null);

        ArrayList <SpeechList> speeches = new ArrayList<SpeechList>();


        int speech_id;

        String name;


        if (c.moveToFirst())
        {
            while ( !c.isAfterLast() )
            {

                speech_id = c.getInt(c.getColumnIndex("speech_id"));
                name = c.getString(c.getColumnIndex("speech"));

                SpeechList s = new SpeechList(speech_id, name);

                speeches.add(s);
                c.moveToNext();
            }


            c.close();
        }

        return speeches;
    }

    /**
     * Returns the raw speech column of the row with the given type, for example SPEECH_DATE (5)
     * for the date row. Unlike getSpeech, it does not process markers, and it returns "" when no
     * row matches.
     */
    public String getSpeechPart(int speech_id, int type)
    {
        int lang_id = getCurrentLanguageId();


        String query = "Select speech from SPEECHES where  lang_id='"+
                lang_id + "' AND type='"+type + "' and speech_id='"+speech_id+"'";

        Cursor c = db.rawQuery(query, null);

        String name = "";

        if (c.moveToFirst())
        {

            name = c.getString(c.getColumnIndex("speech"));


            c.close();
        }




        return name;
    }



    /**
     * Lists the speech_name of each paragraph row of the speech in id order, matching the order
     * search uses to join paragraph texts.
     */
    public ArrayList<String> getSpeechParagraphNames(int speech_id)
    {
        int lang_id = getCurrentLanguageId();


        String query = "Select speech_name from SPEECHES where  lang_id='"+
                lang_id + "' AND type='"+
                SPEECH + "' AND speech_id='"+
                        speech_id + "' order by id";

        Cursor c = db.rawQuery(query, null);

        ArrayList <String> paragraphs = new ArrayList<String>();


        String name;




        if (c.moveToFirst())
        {
            while ( !c.isAfterLast() )
            {
                name = c.getString(c.getColumnIndex("speech_name"));

                paragraphs.add(name);
                c.moveToNext();
            }


            c.close();
        }




        return paragraphs;
    }




    /**
     * Stores the id as cur_lang, so every later query uses it, and then points SERVER_NAME at that
     * language. If the Languages row is missing, SERVER_NAME keeps its previous value.
     */
    public void setLanguage(int lang_id)
    {
        String query = "Update scalars set value='"+
                lang_id + "' where key='cur_lang'";

        db.execSQL(query);


        query = "Select language from Languages where id='"+
                lang_id+ "'";


        Cursor c = db.rawQuery(query, null);

        if (c.moveToFirst())
        {

            String str = c.getString(c.getColumnIndex("language"));
            SERVER_NAME = SERVER_INITIAL_NAME + str + "/";

            c.close();
        }

    }

    /**
     * Language ids 1, 2 and 3 map to the three path constants; any other id falls back to the same
     * path as id 1.
     */
    public String getSelectedLanguageFilePath()
    {

        String retVal = "";

        switch (getCurrentLanguageId())
        {
            case 1:
            {
                retVal = VariableConstants.ENG_AUDIO_FILE_PATH;
            }
            break;

            case 2:
            {
                retVal = VariableConstants.HINDI_AUDIO_FILE_PATH;
            }
            break;

            case 3:
            {
                retVal = VariableConstants.KAN_AUDIO_FILE_PATH;
            }
            break;

            default:
            {
                retVal = VariableConstants.ENG_AUDIO_FILE_PATH;
            }
            break;
        }


        return retVal;
    }



    /**
     * Runs as one transaction: new event ids are inserted and existing ones go through
     * updateEventList. Returns the number of new rows; a failed insert (-1) is not counted.
     */
    public long insertEventList(List<EventDetail> liEventDetails)
    {
        long retNumOfEventsUpdated = 0;
        try
        {

            db.beginTransaction();

            for (EventDetail event_detail : liEventDetails) {

                    // Each event id is checked inside the open transaction, so a row inserted
                    // earlier in the same batch counts as existing.
                    if (!isExists(event_detail.getId())) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("event_id", event_detail.getId());
                        contentValues.put("event_date", event_detail.getEventDate());
                        contentValues.put("event_title", event_detail.getEventTitle());
                        contentValues.put("event_description", event_detail.getEventDescription());
                        contentValues.put("event_image", event_detail.getImage());
                        if (db.insert("eventsTable", null, contentValues) != -1)
                            retNumOfEventsUpdated++;
                    } else {
                        updateEventList(event_detail);
                    }

            }
            db.setTransactionSuccessful();
        } catch (Exception exception)
        {
            exception.printStackTrace();
            // The transaction is never marked successful on this path, so endTransaction rolls
            // back every insert, update and delete in the batch, and 0 matches what was kept.
            return 0;
        } finally
        {
            // The transaction has to end before close, and it ends on both the success path and
            // the failure path.
            db.endTransaction();
            // Closes the shared handle, so this instance can't run further queries afterwards. The
            // same holds for getAllEvents and getEvents.
            db.close();

        }
        return retNumOfEventsUpdated;
    }


    /**
     * An enabled flag of "0" deletes the event; any other value, null too, overwrites its fields.
     * A failure rolls back the whole batch.
     */
    private void updateEventList(EventDetail event_detail)
    {
        try
        {
        if (!"0".equals(event_detail.getEventEnabled()))
            {
                ContentValues contentValues = new ContentValues();
                contentValues.put("event_date", event_detail.getEventDate());
                contentValues.put("event_title", event_detail.getEventTitle());

                contentValues.put("event_description", event_detail.getEventDescription());
                contentValues.put("event_image", event_detail.getImage());

                db.update("eventsTable", contentValues, "event_id=?", new String[] { event_detail.getId() });
            } else
            {
                deleteEvent(event_detail.getId());
            }
        } catch (Exception exception)
        {
            // Rethrowing unchecked lets the failure reach insertEventList's catch, which leaves
            // the transaction unmarked so it rolls back.
            throw new RuntimeException(exception);
        }
    }

    /**
     * Binds the id as a query argument and reports whether at least one row carries that event_id.
     */
    private boolean isExists(String id)
    {
        String sql = "SELECT event_title FROM eventsTable WHERE event_id=?";

        Cursor cursor = db.rawQuery(sql, new String[] { id });
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }




    /**
     * Reads every event row, closing the cursor and the database afterwards. If reading fails part
     * way, the events collected so far are still returned.
     */
    public List<EventDetail> getAllEvents()
    {
        List<EventDetail> eventList = new ArrayList<EventDetail>();

        String selectQuery = "SELECT  * FROM eventsTable";

        Cursor cursor = db.rawQuery(selectQuery, null);

        try
        {

            db.beginTransaction();

            // A fresh cursor sits before its first row, so moveToNext alone visits each row once,
            // and an empty table ends the loop at once.
            while (cursor.moveToNext())
            {
                EventDetail eventDetail = new EventDetail();
                eventDetail.setId(getDataFromCursor(cursor, "event_id"));
                eventDetail.setEventDate(getDataFromCursor(cursor, "event_date"));
                eventDetail.setEventTitle(getDataFromCursor(cursor, "event_title"));

                eventDetail.setEventDescription(getDataFromCursor(cursor, "event_description"));
                eventDetail.setImage(getDataFromCursor(cursor, "event_image"));
                eventList.add(eventDetail);
            }
            db.setTransactionSuccessful();
        } catch (Exception exception)
        {
            exception.printStackTrace();
        } finally
        {
            cursor.close();
            db.endTransaction();
            db.close();

        }

        return eventList;
    }

    /**
     * Returns true when at least one row was removed. When called from updateEventList, the delete
     * runs inside insertEventList's transaction.
     */
    public boolean deleteEvent(String eventId)
    {

        int affectedRowsCount = db.delete("eventsTable", "event_id=?", new String[] { eventId });
        return affectedRowsCount > 0;
    }



    /**
     * Both bounds are inclusive and bound as text, so the comparison is on strings. Stored dates
     * therefore need a form whose text order follows date order, such as zero-padded
     * year-month-day.
     */
    public List<EventDetail> getEvents(String current_date, String future_date)
    {
        List<EventDetail> eventList = new ArrayList<EventDetail>();

        String selectQuery = "SELECT  * FROM eventsTable where event_date >= ? and event_date <= ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[] { current_date, future_date });

        try
        {

            db.beginTransaction();

            while (cursor.moveToNext())
            {
                EventDetail eventDetail = new EventDetail();
                eventDetail.setId(getDataFromCursor(cursor, "event_id"));
                eventDetail.setEventDate(getDataFromCursor(cursor, "event_date"));
                eventDetail.setEventTitle(getDataFromCursor(cursor, "event_title"));

                eventDetail.setEventDescription(getDataFromCursor(cursor, "event_description"));
                eventDetail.setImage(getDataFromCursor(cursor, "event_image"));
                eventList.add(eventDetail);
            }
            db.setTransactionSuccessful();
        } catch (Exception exception)
        {
            exception.printStackTrace();
        } finally
        {
            cursor.close();
            db.endTransaction();
            db.close();

        }

        return eventList;
    }



    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for an unknown column, instead of
     * returning -1 as getColumnIndex does.
     */
    private String getDataFromCursor(Cursor cursor, String columnName)
    {
        return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
    }



}
