/*
 * Tag search screen: the keyboard's search action sends the trimmed query to the tags endpoint in
 * a background task, the returned list replaces the adapter's rows, and a tap on a row leaves
 * through a view intent built from the tag's name. A screen view is also sent to the app tracker
 * when the activity is created.
 */
package com.pellalor.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.Toaster;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pellalor.android.PellalorApplication;
import com.pellalor.android.R;
import com.pellalor.android.core.model.Tag;
import com.pellalor.android.core.util.PellalorServiceProvider;
import com.pellalor.android.util.Ln;
import com.pellalor.android.util.SafeAsyncTask;

import java.util.List;

import javax.inject.Inject;

/**
 * Searches tags by the text of the query field; a tapped tag opens its posts through the same tag
 * link the post texts use.
 */
public class SearchActivity extends BootstrapActivity {

    /**
     * Supplies the REST service for search, which reads it on the background thread.
     */
    @Inject protected PellalorServiceProvider serviceProvider;

    private EditText queryEditText;
    private TagListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_search);

        // Starts empty; rows appear only after a successful search.
        adapter = new TagListAdapter(getLayoutInflater());
        ListView listView = (ListView) findViewById(R.id.lv_search_tags);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onTagClick(adapter.getItem(position));
            }
        });

        queryEditText = (EditText) findViewById(R.id.et_search_query);
        queryEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false so the field handles them as usual; only
                // search is consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimming makes a query of only spaces count as empty, so nothing is sent.
                    search(queryEditText.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        Tracker t = ((PellalorApplication) getApplication()).getTracker(
                PellalorApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Search");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up button acts like back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void search(final String query) {
        // An empty query sends no request and keeps the rows of the previous search.
        if (query.length() == 0) {
            return;
        }

        new SafeAsyncTask<List<Tag>>() {
            @Override
            public List<Tag> call() throws Exception {
                // Runs on a pool thread; the service is fetched with this activity as context on
                // every search.
                return serviceProvider.getService(SearchActivity.this).getTagsEndpoint()
                        .search(query);
            }

            @Override
            protected void onSuccess(List<Tag> tags) throws Exception {
                // Replaces all rows, so an empty result clears the list.
                adapter.setItems(tags);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // A failed request leaves the current rows in place; it is only logged and shown
                // as a long toast.
                Ln.d(e);
                Toaster.showLong(SearchActivity.this, R.string.error_searching_tags);
            }
        }.execute();
    }

    /**
     * Opens TagActivity by the tag link, e.g. "com.pellalor.android.ui.tagactivity://tag/#run".
     */
    private void onTagClick(Tag tag) {
        // The tag name is appended unescaped after the "#", so the parsed URI carries it as its
        // fragment part.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("com.pellalor.android.ui.tagactivity://tag/#" + tag.getName())));
        // Replaces the default transition with a slide to the left.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }
}
