package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Stand-in (not the library, which no registry here serves) for the MaterialSearchView widget,
 * with the members this app calls: a search box, hidden until its menu item is tapped, with a back
 * button that closes it and a close button that clears it. The keyboard's search action submits
 * the text; a submit that the listener handles closes the box.
 */
public class MaterialSearchView extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    /**
     * a(): the box was shown; b(): it was closed.
     */
    public interface SearchViewListener {
        void a();

        void b();
    }

    private final EditText searchText;
    private final ImageView backButton;
    private final ImageView closeButton;
    private OnQueryTextListener queryTextListener;
    private SearchViewListener searchViewListener;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        backButton = new ImageView(context);
        searchText = new EditText(context);
        closeButton = new ImageView(context);
        searchText.setSingleLine(true);
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        bar.addView(backButton);
        bar.addView(searchText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(closeButton);
        addView(bar);
        setVisibility(GONE);

        backButton.setOnClickListener(v -> closeSearch());
        closeButton.setOnClickListener(v -> searchText.setText(""));
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            // The library closes the box when the listener returns false or is absent, and ignores
            // blank text; this stub closes only when the listener returns true, and submits blank
            // text too.
            if (queryTextListener != null && queryTextListener.onQueryTextSubmit(searchText.getText().toString())) {
                closeSearch();
            }
            return true;
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (queryTextListener != null) {
                    queryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Tapping the item opens the box.
     */
    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(item -> {
            showSearch();
            return true;
        });
    }

    public void setBackIcon(Drawable drawable) {
        backButton.setImageDrawable(drawable);
    }

    public void setCloseIcon(Drawable drawable) {
        closeButton.setImageDrawable(drawable);
    }

    public void setTextColor(int color) {
        searchText.setTextColor(color);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryTextListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    private void showSearch() {
        setVisibility(VISIBLE);
        searchText.requestFocus();
        if (searchViewListener != null) {
            searchViewListener.a();
        }
    }

    private void closeSearch() {
        setVisibility(GONE);
        searchText.setText("");
        if (searchViewListener != null) {
            searchViewListener.b();
        }
    }
}
