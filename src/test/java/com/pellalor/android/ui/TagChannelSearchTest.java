/*
 * Checks the routes into filtered post lists. A #tag link in a post's text and the post's channel
 * label each open a list holding only that post. A search for "ru" lists the #run tag with its
 * post count and opens TagActivity for it.
 */
package com.pellalor.android.ui;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pellalor.android.R;
import com.pellalor.android.core.model.Post;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TagChannelSearchTest extends ScreensTestCase {

    @Test
    public void aTagLinkAndAChannelListTheirPosts() {
        String token = signIn("ann").getAccessToken();
        // The other post has no tag and is sent with null where this one has g1, so both filtered
        // lists below must hold only this post.
        service(token).getPostEndpoint().postTextPost("Long #run today", "g1", false, false);
        post(token, "Rest day");
        startMain();
        PostListFragment feed = page(1, 2);
        // The New page's order is not assumed; the row containing #run is picked by its content.
        int row = feed.items.get(0).getContent().contains("#run") ? 0 : 1;

        TextView content = rowView(feed, row, R.id.iv_summary);
        for (URLSpan link : ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class)) {
            // Only the span whose URL contains tagactivity is clicked; any other links in the text
            // are left alone.
            if (link.getURL().contains("tagactivity")) {
                link.onClick(content);
            }
        }
        PostListFragment tagged = list(open(TagActivity.class));
        assertEquals(1, tagged.items.size());
        assertEquals("Long #run today", tagged.items.get(0).getContent());

        ((TextView) rowView(feed, row, R.id.tv_post_channel)).performClick();
        PostListFragment channel = list(open(ChannelPostListActivity.class));
        assertEquals(1, channel.items.size());
        assertEquals("Long #run today", channel.items.get(0).getContent());
    }

    @Test
    public void aSearchListsTagsWithTheirCountsAndOpensOne() {
        String token = signIn("ann").getAccessToken();
        post(token, "Easy #run");
        post(token, "Hard #run, then #rowing");
        startMain();
        shadowOf(main).clickMenuItem(R.id.action_search);
        SearchActivity search = open(SearchActivity.class);

        EditText query = (EditText) search.findViewById(R.id.et_search_query);
        query.setText("ru");
        // The query is run by firing the IME search action on the field.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView tags = (ListView) search.findViewById(R.id.lv_search_tags);
        waitFor("the tags", () -> tags.getCount() == 1);
        layout();
        assertEquals("#run", ((TextView) tags.getChildAt(0).findViewById(R.id.tv_tag_name)).getText().toString());
        // Both posts carry #run, so the count reads 2, and #rowing does not match "ru".
        assertEquals("2 posts", ((TextView) tags.getChildAt(0).findViewById(R.id.tv_tag_posts_count)).getText().toString());
        shadowOf(tags).performItemClick(0);
        // The opened tag is "run", without the leading #.
        assertEquals("run", open(TagActivity.class).getTag());
    }
}
