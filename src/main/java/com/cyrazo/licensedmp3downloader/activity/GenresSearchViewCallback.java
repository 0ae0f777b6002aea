/*
 * Acts as the genres screen's search view listener, keeping the activity given at construction;
 * both callback bodies contain no statements.
 */
package com.cyrazo.licensedmp3downloader.activity;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

class GenresSearchViewCallback implements MaterialSearchView.SearchViewListener {
    final GenresTrackActivity activity;

    public void b() {
    }

    GenresSearchViewCallback(GenresTrackActivity activity) {
        this.activity = activity;
    }

    public void a() {

    }
}
