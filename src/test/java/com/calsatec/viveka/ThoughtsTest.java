package com.calsatec.viveka;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calsatec.viveka.helpers.QueryClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThoughtsTest {

    static ThoughtsActivity open(int topic, int subId, String caller) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThoughtsActivity.class)
                .putExtra("TOPIC_NO", topic).putExtra("TOPIC_SUB_ID", subId).putExtra("CALLER_CLASS", caller);
        return Robolectric.buildActivity(ThoughtsActivity.class, intent).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int visibility(ThoughtsActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void pagingCountsThroughTheTopicAndHidesTheArrowsAtItsEnds() {
        ThoughtsActivity thoughts = open(1, 1, "HomeActivity");
        View root = thoughts.getWindow().getDecorView();
        assertEquals("Courage grows each time you face the thing you fear.", text(root, R.id.thoughts_textview));
        assertEquals("1/3", text(root, R.id.quote_number_thoughts));
        assertEquals(View.INVISIBLE, visibility(thoughts, R.id.prev_btn_thoughts));

        thoughts.findViewById(R.id.next_btn_thoughts).performClick();
        assertEquals("2/3", text(root, R.id.quote_number_thoughts));
        assertEquals("A calm mind is a strong mind.\nSteady breath, steady heart.", text(root, R.id.thoughts_textview));
        assertEquals(View.VISIBLE, visibility(thoughts, R.id.prev_btn_thoughts));

        thoughts.findViewById(R.id.next_btn_thoughts).performClick();
        assertEquals("3/3", text(root, R.id.quote_number_thoughts));
        assertEquals(View.INVISIBLE, visibility(thoughts, R.id.next_btn_thoughts));

        thoughts.findViewById(R.id.prev_btn_thoughts).performClick();
        thoughts.findViewById(R.id.prev_btn_thoughts).performClick();
        assertEquals("1/3", text(root, R.id.quote_number_thoughts));
        assertEquals(View.INVISIBLE, visibility(thoughts, R.id.prev_btn_thoughts));
        assertEquals(View.VISIBLE, visibility(thoughts, R.id.next_btn_thoughts));
    }

    @Test
    public void aOneThoughtTopicHidesBothArrows() {
        ThoughtsActivity thoughts = open(3, 1, "HomeActivity");
        assertEquals("1/1", text(thoughts.getWindow().getDecorView(), R.id.quote_number_thoughts));
        assertEquals(View.INVISIBLE, visibility(thoughts, R.id.prev_btn_thoughts));
        assertEquals(View.INVISIBLE, visibility(thoughts, R.id.next_btn_thoughts));
    }

    @Test
    public void aThoughtOpenedFromSearchShowsNoPaging() {
        ThoughtsActivity thoughts = open(1, 2, "SearchActivity");
        assertEquals(View.INVISIBLE, visibility(thoughts, R.id.prev_btn_thoughts));
        assertEquals(View.INVISIBLE, visibility(thoughts, R.id.next_btn_thoughts));
        assertEquals(View.INVISIBLE, visibility(thoughts, R.id.quote_number_thoughts));
    }

    @Test
    public void theFavouriteBoxIsStoredPerThoughtAndRestored() {
        ThoughtsActivity thoughts = open(1, 1, "HomeActivity");
        CheckBox favourite = thoughts.findViewById(R.id.fav_checkbox_thoughts);
        favourite.performClick();

        thoughts.findViewById(R.id.next_btn_thoughts).performClick();
        assertFalse(favourite.isChecked());
        thoughts.findViewById(R.id.prev_btn_thoughts).performClick();
        assertTrue(favourite.isChecked());

        assertTrue(((CheckBox) open(1, 1, "HomeActivity").findViewById(R.id.fav_checkbox_thoughts)).isChecked());
        assertEquals(1, new QueryClass(thoughts).getFavorites().size());

        favourite.performClick();
        assertEquals(0, new QueryClass(thoughts).getFavorite(1, 1));
    }

    @Test
    public void shareSendsTheThoughtWithItsFooterThroughAChooser() {
        ThoughtsActivity thoughts = open(2, 1, "HomeActivity");
        thoughts.findViewById(R.id.share_icon_thoughts).performClick();

        Intent chooser = shadowOf(thoughts).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("Learning begins when curiosity is greater than the fear of being wrong.\n-"));
    }

    @Test
    public void theBarsAndTheSearchIconOpenTheirScreensWithLabelsInTheLanguage() {
        new QueryClass(RuntimeEnvironment.getApplication()).setLanguage(2);
        ThoughtsActivity thoughts = open(1, 1, "HomeActivity");
        View root = thoughts.getWindow().getDecorView();
        assertEquals("विषय", text(root, R.id.topics_text_thoughts));
        assertEquals("उद्धरण", text(root, R.id.quote_text_thoughts));
        assertEquals("शक्ति", text(root, R.id.topic_name_thoughts));

        int[] controls = {R.id.topic_layout_thoughts, R.id.quotes_layout_thoughts, R.id.search_icon_thoughts};
        Class<?>[] screens = {TopicsActivity.class, QuotesActivity.class, SearchActivity.class};
        for (int i = 0; i < controls.length; i++) {
            thoughts.findViewById(controls[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(thoughts).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
