/*
 * Robolectric tests of browsing the seeded content: the topics grid, the quotes list, the talks
 * list, the favourites and the info screens. Each test builds an activity, clicks an item, reads
 * the Intent its shadow recorded, and often builds the target activity from that Intent to check
 * what it shows. The expected texts and counts are the seeded rows as the app reads them. The last
 * test switches the language through QueryClass to check the localized contact text.
 */
package com.calsatec.viveka;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsatec.viveka.helpers.QueryClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.calsatec.viveka.ThoughtsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Compares class names, because the recorded Intent carries a component name rather than a
     * Class.
     */
    static void assertOpened(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void theTopicsGridOpensATopicOrTheTalksList() {
        TopicsActivity topics = Robolectric.buildActivity(TopicsActivity.class).setup().get();
        GridView grid = topics.findViewById(R.id.topics_gridview);
        // Four topics, and the cell at position 3 leads to the talks list.
        assertEquals(4, grid.getAdapter().getCount());

        // Position 1 opens topic 2 at its first thought, so TOPIC_NO is the position plus 1.
        grid.performItemClick(null, 1, 1);
        Intent thoughts = shadowOf(topics).getNextStartedActivity();
        assertOpened(ThoughtsActivity.class, thoughts);
        assertEquals(2, thoughts.getIntExtra("TOPIC_NO", -1));
        assertEquals(1, thoughts.getIntExtra("TOPIC_SUB_ID", -1));

        // The last cell opens the talks list instead of a thought.
        grid.performItemClick(null, 3, 3);
        assertOpened(SelectedLecturesActivity.class, shadowOf(topics).getNextStartedActivity());
    }

    @Test
    public void quotesNumberEachTopicsThoughtsAndATapOpensThatOneThought() {
        QuotesActivity quotes = Robolectric.buildActivity(QuotesActivity.class).setup().get();
        ListView list = quotes.findViewById(R.id.quotes_grid_list);
        // Four topics give only three rows because the talks topic has no quotes.
        assertEquals("the talks topic has no quotes", 3, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate a new row.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Strength", text(row, R.id.topic_name_grid_row));
        GridView grid = row.findViewById(R.id.quotes_gridView);
        assertEquals(3, grid.getAdapter().getCount());
        // The numbers shown start at 1, so position 2 shows "3".
        assertEquals("3", text(grid.getAdapter().getView(2, null, grid), R.id.quote_number_grid));

        // Tapping the third number opens thought 3 of topic 1 and finishes the quotes screen.
        grid.performItemClick(null, 2, 2);

        assertTrue(quotes.isFinishing());
        Intent intent = shadowOf(quotes).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("TOPIC_NO", -1));
        assertEquals(3, intent.getIntExtra("TOPIC_SUB_ID", -1));
        // Opened from the quotes screen, the thought shows alone, with the previous button and the
        // counter hidden.
        ThoughtsActivity thought = Robolectric.buildActivity(ThoughtsActivity.class, intent).setup().get();
        assertEquals("Strength is not the absence of doubt, but moving forward with it.",
                text(thought.getWindow().getDecorView(), R.id.thoughts_textview));
        assertEquals(View.INVISIBLE, thought.findViewById(R.id.prev_btn_thoughts).getVisibility());
        assertEquals(View.INVISIBLE, thought.findViewById(R.id.quote_number_thoughts).getVisibility());
    }

    @Test
    public void theTalksListOpensATalkWithItsNamePlaceDateAndParagraphs() {
        SelectedLecturesActivity talks = Robolectric.buildActivity(SelectedLecturesActivity.class).setup().get();
        ListView list = talks.findViewById(R.id.lectures_list_view);
        assertEquals("On Patience and Work", text(list.getAdapter().getView(0, null, list), R.id.lecture_text_row));

        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(talks).getNextStartedActivity();
        assertOpened(SpeechActivityNew.class, intent);
        // The Intent recorded by the talks list builds the talk screen, so its extra ID is what
        // selects the talk.
        View talk = Robolectric.buildActivity(SpeechActivityNew.class, intent).setup().get().getWindow().getDecorView();

        assertEquals("On Patience and Work", text(talk, R.id.speech_name));
        assertEquals("Town Hall, Mysuru", text(talk, R.id.speech_location));
        assertEquals("12 January 2020", text(talk, R.id.speech_date));
        // The paragraphs are joined as SpeechActivityNew builds them: name, newline, text, blank
        // line, with the final blank trimmed. A paragraph's own text may contain newlines.
        assertEquals("Opening\nFriends, every lasting work is built slowly, one patient day after another.\n\n"
                + "Closing\nKeep working without worry for the result.\nThe result will come.", text(talk, R.id.speech_text));
    }

    @Test
    public void favouritesSayWhenThereAreNoneListTheMarkedThoughtsAndOpenOne() {
        FavoritesActivity empty = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        ListView list = empty.findViewById(R.id.favorites_list);
        // With no favourites the adapter is empty, and the list shows its empty view instead.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.favorites_empty).getVisibility());

        // Marks thought 2 of topic 1 as a favourite, as the Intent extras below confirm. A new
        // activity is built so that the list reads the new state.
        new QueryClass(empty).setFavorite(1, 2, 1);
        FavoritesActivity favourites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        list = favourites.findViewById(R.id.favorites_list);
        assertEquals(1, list.getAdapter().getCount());
        // The row's root view is the TextView itself, so the cast gives the whole shown text.
        assertEquals("A calm mind is a strong mind.Steady breath, steady heart.",
                ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(favourites).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("TOPIC_NO", -1));
        assertEquals(2, intent.getIntExtra("TOPIC_SUB_ID", -1));
        ThoughtsActivity thought = Robolectric.buildActivity(ThoughtsActivity.class, intent).setup().get();
        // Opened from the favourites screen, the thought screen hides the next button.
        assertEquals(View.INVISIBLE, thought.findViewById(R.id.next_btn_thoughts).getVisibility());
    }

    @Test
    public void aboutAndContactShowTheirTextsInTheCurrentLanguage() {
        View about = Robolectric.buildActivity(AboutAppActivity.class).setup().get().getWindow().getDecorView();
        // Only the start is checked, since the about text is long.
        assertTrue(text(about, R.id.info_text).startsWith("Short thoughts and talks to read and hear"));
        View contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get().getWindow().getDecorView();
        assertEquals("Write to us: feedback@talks-server.example", text(contact, R.id.info_text));

        // Language 3 has its own contact row, so a changed text proves the lookup follows the
        // current language.
        new QueryClass(RuntimeEnvironment.getApplication()).setLanguage(3);
        contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get().getWindow().getDecorView();
        assertEquals("ನಮಗೆ ಬರೆಯಿರಿ: feedback@talks-server.example", text(contact, R.id.info_text));
    }
}
