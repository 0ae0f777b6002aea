/*
 * Serves as the main screen's search view listener, storing the activity passed in; both callback
 * bodies contain no statements.
 */
package com.cyrazo.licensedmp3downloader.activity;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

class MainSearchViewCallback implements MaterialSearchView.SearchViewListener {
    final MainActivity activity;

    public void b() {
    }

    MainSearchViewCallback(MainActivity activity) {
        this.activity = activity;
    }

    public void a() {

    }
}
