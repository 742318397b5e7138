/*
 * Stand-in for com.miguelcatalan.materialsearchview, a third-party library that no package
 * registry serves here. It was written from its callers (phil.balk.main.PlayerActivity) and
 * has only the members the app calls, plus showSearch(). It is built from plain framework
 * widgets: a search field (EditText) with a ListView of matching suggestions below it.
 */
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MaterialSearchView extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);
        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();
        void onSearchViewClosed();
    }

    private final EditText mSearchField;
    private final ListView mSuggestionList;
    private final ArrayAdapter<String> mAdapter;
    private String[] mSuggestions = new String[0];
    private OnQueryTextListener mQueryListener;
    private SearchViewListener mViewListener;
    private boolean mSubmitOnClick;
    private boolean mEllipsize;
    private boolean mVoiceSearch;

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // Opaque in the bar's colour (the theme's colorPrimary): the open search covers the toolbar.
        TypedValue primary = new TypedValue();
        context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, primary, true);
        column.setBackgroundColor(primary.data);

        mSearchField = new EditText(context);
        mSearchField.setSingleLine(true);
        mSearchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                filterSuggestions(text);
                if (mQueryListener != null) {
                    mQueryListener.onQueryTextChange(text);
                }
            }
        });
        mSearchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE || enter) {
                    submit(mSearchField.getText().toString());
                    return true;
                }
                return false;
            }
        });

        // Rows use the framework's one-line layout; ellipsize cuts long names at the end.
        mAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                new ArrayList<String>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setSingleLine(mEllipsize);
                row.setEllipsize(mEllipsize ? TextUtils.TruncateAt.END : null);
                return row;
            }
        };
        // Measured as tall as all its rows: the app bar asks for no fixed height, and a plain
        // wrap_content ListView would then lay out only its first row.
        mSuggestionList = new ListView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            }
        };
        mSuggestionList.setAdapter(mAdapter);
        mSuggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String picked = (String) parent.getItemAtPosition(position);
                if (mSubmitOnClick) {
                    submit(picked);
                } else {
                    mSearchField.setText(picked);
                    mSearchField.setSelection(picked.length());
                }
            }
        });

        column.addView(mSearchField, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        column.addView(mSuggestionList, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    public void setSuggestions(String[] suggestions) {
        mSuggestions = suggestions == null ? new String[0] : suggestions.clone();
        filterSuggestions(mSearchField.getText().toString());
    }

    public void setVoiceSearch(boolean voiceSearch) {
        // There is no voice button in this stand-in; the flag is only kept.
        mVoiceSearch = voiceSearch;
    }

    public void setEllipsize(boolean ellipsize) {
        mEllipsize = ellipsize;
        mAdapter.notifyDataSetChanged();
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        mQueryListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        mViewListener = listener;
    }

    public void setSubmitOnClick(boolean submitOnClick) {
        mSubmitOnClick = submitOnClick;
    }

    public void setMenuItem(MenuItem item) {
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                showSearch();
                return true;
            }
        });
    }

    public boolean isSearchOpen() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Here the view becomes visible at once, whereas the library's showSearch() animates the
     * reveal by default.
     */
    public void showSearch() {
        if (isSearchOpen()) return;
        setVisibility(VISIBLE);
        mSearchField.requestFocus();
        if (mViewListener != null) {
            mViewListener.onSearchViewShown();
        }
    }

    public void closeSearch() {
        if (!isSearchOpen()) return;
        mSearchField.setText("");
        mSearchField.clearFocus();
        setVisibility(GONE);
        if (mViewListener != null) {
            mViewListener.onSearchViewClosed();
        }
    }

    /** Hands the query to the listener; an unhandled (false) submit closes the search. */
    private void submit(String query) {
        if (query.trim().isEmpty()) return;
        if (mQueryListener == null || !mQueryListener.onQueryTextSubmit(query)) {
            closeSearch();
        }
    }

    /** Shows the suggestions containing the text, ignoring case; none while it is empty. */
    private void filterSuggestions(String text) {
        List<String> matches = new ArrayList<>();
        String needle = text.trim().toLowerCase(Locale.ROOT);
        if (!needle.isEmpty()) {
            for (String suggestion : mSuggestions) {
                if (suggestion != null && suggestion.toLowerCase(Locale.ROOT).contains(needle)) {
                    matches.add(suggestion);
                }
            }
        }
        mAdapter.clear();
        mAdapter.addAll(matches);
    }
}
