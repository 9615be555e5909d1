/*
 * Checks what NowPlay starts when you share. A button click opens a rating dialog, a rating opens
 * a route picker, and the route chosen decides the intent that starts. Before each test, Host's
 * play sets the track "Language Day", which every expected text contains.
 */
package com.privenia.kuasha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Rate and share. */
public class ShareTest extends Host {
    private static final String URL = "http://media.example/kuasha_collection/audio/2017-02-02.mp3";
    private NowPlay nowPlay;

    @Before
    public void openNowPlaying() throws Exception {
        play("Language Day", URL);
        nowPlay = Robolectric.setupActivity(NowPlay.class);
    }

    /** Clicks button (comment or share), then the rating, then the route; returns what started. */
    private Intent share(int button, int rating, int route) {
        nowPlay.findViewById(button).performClick();
        // The latest dialog is the rating dialog here; after the rating click it is the picker,
        // and the rating dialog must be closed by then.
        Dialog ratingDialog = ShadowDialog.getLatestDialog();
        ratingDialog.findViewById(rating).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertFalse(ratingDialog.isShowing());
        picker.findViewById(route).performClick();
        assertFalse(picker.isShowing());
        // Robolectric removes the started intent it returns, so each call to share sees only the
        // intent its own clicks started.
        return shadowOf(nowPlay).getNextStartedActivity();
    }

    @Test
    public void commentRatingSharesTextToOtherAppsOrALinkToFacebook() {
        Intent text = share(R.id.commentEpisode, R.id.very_good, R.id.shareOthers);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("text/plain", text.getType());
        // For very_good the text is the title, a blank line, "Episode : Language Day", the
        // rating's string, a blank line, then the store link.
        assertEquals(nowPlay.getString(R.string.title) + "\n\nEpisode : Language Day\n"
                        + nowPlay.getString(R.string.very_good_comment)
                        + "\n\nhttps://play.google.com/store/apps/details?id=com.privenia.kuasha&hl=en",
                text.getStringExtra(Intent.EXTRA_TEXT));

        Intent facebook = share(R.id.share, R.id.good, R.id.sharefb);
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        // The extras are compared as text and also used as the failure message, so a miss prints
        // what was sent.
        assertTrue(String.valueOf(facebook.getExtras()), String.valueOf(facebook.getExtras()).contains("https://applink.example/share"));
    }

    @Test
    public void eachRatingEndsTheTextWithItsOwnString() {
        // Parallel arrays: index i pairs a rating button with its string, for example not_good
        // with not_good_comment.
        int[] ratings = {R.id.very_good, R.id.good, R.id.not_good, R.id.bad, R.id.very_bad};
        int[] texts = {R.string.very_good_comment, R.string.good_comment, R.string.not_good_comment,
                R.string.bad_comment, R.string.very_bad_comment};
        for (int i = 0; i < ratings.length; i++) {
            String sent = share(R.id.commentEpisode, ratings[i], R.id.shareOthers).getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(sent, sent.contains("Episode : Language Day\n" + nowPlay.getString(texts[i]) + "\n\n"));
        }
    }
}
