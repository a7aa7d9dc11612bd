package com.calsatec.viveka;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SearchView;

import com.calsatec.viveka.helpers.Message;
import com.calsatec.viveka.helpers.QueryClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static com.calsatec.viveka.BrowseTest.assertOpened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    static SearchActivity search(String query) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((SearchView) search.findViewById(R.id.search_view)).setQuery(query, true);
        return search;
    }

    static String latestDialogMessage() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void aSearchListsMatchingThoughtsAndTalksAndATapOpensEither() {
        SearchActivity search = search("courage work");
        ListView results = search.findViewById(R.id.search_list);
        assertEquals(2, results.getAdapter().getCount());

        results.performItemClick(null, 0, 0);
        Intent thought = shadowOf(search).getNextStartedActivity();
        assertOpened(ThoughtsActivity.class, thought);
        assertEquals(1, thought.getIntExtra("TOPIC_NO", -1));
        assertEquals(1, thought.getIntExtra("TOPIC_SUB_ID", -1));
        assertEquals("SearchActivity", thought.getStringExtra("CALLER_CLASS"));

        results.performItemClick(null, 1, 1);
        Intent talk = shadowOf(search).getNextStartedActivity();
        assertOpened(SpeechActivityNew.class, talk);
        assertEquals(1, talk.getIntExtra("ID", -1));
    }

    @Test
    public void aShortQueryAndAQueryWithNoMatchEachShowTheirDialog() {
        search("fear");
        assertTrue(ShadowAlertDialog.getShownDialogs().isEmpty());

        search("abc");
        assertEquals("Please enter a minimum of four characters.", latestDialogMessage());

        search("nothing-like-this");
        assertEquals("No results found for the given search entry.", latestDialogMessage());
    }

    @Test
    public void searchWordsNeedFourCharactersAndOnlyTheFirstThreeCount() {
        QueryClass query = new QueryClass(RuntimeEnvironment.getApplication());

        assertEquals("short words are left out", 1, query.getSearchThoughts("  the courage").size());
        assertTrue("a fourth word is not searched", query.getSearchThoughts("xxxx yyyy zzzz courage").isEmpty());
        assertTrue(query.getSearchThoughts("abc").isEmpty());
        assertTrue("a quote stays inside the SQL string", query.getSearchThoughts("child's").isEmpty());
    }

    @Test
    public void aTalkMatchedInSeveralParagraphsIsListedOnceWithAllItsText() {
        List<Message> results = new QueryClass(RuntimeEnvironment.getApplication()).getSearchThoughts("work");

        assertEquals(1, results.size());
        assertTrue(results.get(0).isSpeech());
        assertEquals("Friends, every lasting work is built slowly, one patient day after another. "
                + "Keep working without worry for the result.The result will come. ", results.get(0).toString());
    }

    @Test
    public void searchLooksInTheCurrentLanguageOnly() {
        QueryClass query = new QueryClass(RuntimeEnvironment.getApplication());
        assertTrue(query.getSearchThoughts("साहस").isEmpty());
        assertTrue("every word keeps to the language", query.getSearchThoughts("xxxx साहस धैर्य").isEmpty());
        assertTrue("a talk is searched in its text only", query.getSearchThoughts("Town xxxx").isEmpty());
        query.setLanguage(2);
        assertEquals(1, query.getSearchThoughts("साहस").size());
    }
}
