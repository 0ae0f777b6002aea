/*
 * Checks where the app's links go. Toolbar privacy items and the search results header open
 * WebViewActivity with a url_name extra, while the drawer's rate item sends an ACTION_VIEW intent
 * to the store. openedPage fires a toolbar menu item and returns the WebViewActivity intent it
 * started. One test feeds that intent back into a built WebViewActivity to confirm the page loads
 * and closes.
 */
package com.cyrazo.licensedmp3downloader;

import static com.cyrazo.licensedmp3downloader.AppTestSupport.loadedRows;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.nextStarted;
import static com.cyrazo.licensedmp3downloader.AppTestSupport.tapInRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cyrazo.licensedmp3downloader.activity.AlbumSearchActivity;
import com.cyrazo.licensedmp3downloader.activity.GenresTrackActivity;
import com.cyrazo.licensedmp3downloader.activity.MainActivity;
import com.cyrazo.licensedmp3downloader.activity.SearchResultsActivity;
import com.cyrazo.licensedmp3downloader.activity.TrackSearchActivity;
import com.cyrazo.licensedmp3downloader.activity.WebViewActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Links open in the app's page screen, the store page in the store.
 */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    @Rule
    public final AppTestSupport.TestApp app = new AppTestSupport.TestApp();

    /**
     * performIdentifierAction returns true only if the item exists and was handled, so a missing
     * or ignored menu item fails here rather than inside nextStarted.
     */
    private static Intent openedPage(AppCompatActivity activity, int toolbarId, int itemId) {
        Toolbar toolbar = activity.findViewById(toolbarId);
        assertTrue(toolbar.getMenu().performIdentifierAction(itemId, 0));
        return nextStarted(activity, WebViewActivity.class);
    }

    @Test
    public void privacyPolicyOpensInThePageScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent page = openedPage(main, R.id.toolbar, R.id.action_privacy_policy);
        // The intent started by MainActivity is replayed into WebViewActivity, whose WebView
        // shadow records the URL loaded from the extra.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("https://www.app-publisher.example/privacy-policy/", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // The close button finishes the page screen.
        web.findViewById(R.id.btn_close).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void everyScreensPrivacyItemOpensThePolicy() {
        // The screens do not all share one policy address: TrackSearchActivity and
        // GenresTrackActivity use one, while AlbumSearchActivity uses the same one as
        // MainActivity.
        assertEquals("https://www.publisher.example/privacy-policy/",
                openedPage(Robolectric.buildActivity(TrackSearchActivity.class).setup().get(), R.id.search_toolbar, R.id.privacy).getStringExtra("url_name"));
        assertEquals("https://www.app-publisher.example/privacy-policy/",
                openedPage(Robolectric.buildActivity(AlbumSearchActivity.class).setup().get(), R.id.toolbar, R.id.privacy).getStringExtra("url_name"));
        // GenresTrackActivity is given an ARTIST_NAME extra when it is built.
        assertEquals("https://www.publisher.example/privacy-policy/",
                openedPage(Robolectric.buildActivity(GenresTrackActivity.class, new Intent().putExtra("ARTIST_NAME", "Jazz")).setup().get(),
                        R.id.album_artists_toolbar, R.id.privacy).getStringExtra("url_name"));
    }

    @Test
    public void rateAppOpensTheStorePage() {
        // The rate item starts its intent from MainActivity directly, not through WebViewActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_rate_app, 0);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store URI carries the app's own package name as its id.
        assertEquals("market://details?id=com.cyrazo.licensedmp3downloader", store.getDataString());
    }

    @Test
    public void searchResultsHeaderOpensItsLink() {
        // The query extra is echoed in the header's artist view, checked below.
        SearchResultsActivity results = Robolectric.buildActivity(SearchResultsActivity.class, new Intent().putExtra("key_query", "dust")).setup().get();
        // Rows are loaded first so that row 0, the header, exists before it is tapped.
        loadedRows(results, R.id.search_results_recycler);
        assertEquals("dust", ((TextView) results.findViewById(R.id.artist)).getText().toString());
        // Tapping the header's container opens its fixed campaign link in WebViewActivity.
        tapInRow(results, R.id.search_results_recycler, 0, R.id.container);
        assertEquals("http://app.toneshub.com/?cid=YOUR_CAMPAIGN_ID", nextStarted(results, WebViewActivity.class).getStringExtra("url_name"));
    }
}
