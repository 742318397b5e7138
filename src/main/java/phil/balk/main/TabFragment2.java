package phil.balk.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import phil.balk.R;

/**
 * The stats tab, twin of TabFragment1: the adapter lives in a static field set by newInstance,
 * so every instance of this fragment shows the most recently supplied adapter.
 */
public class TabFragment2 extends Fragment {
    private RecyclerView mRootView;
    private static StatsAdapter statsAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of tab_page must be a RecyclerView, or this cast throws ClassCastException.
        this.mRootView = (RecyclerView) inflater.inflate(R.layout.tab_page, container, false);
        return mRootView;
    }

    // Attaches the adapter once the activity is created
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.mRootView.setAdapter(statsAdapter);
    }

    // expects a StatsAdapter
    public static Fragment newInstance(StatsAdapter sAdapter) {
        statsAdapter = sAdapter;
        return new TabFragment2();
    }
}
