/*
 * Shows a tab page whose root view is a RecyclerView, filled by an OverviewAdapter handed in
 * through newInstance. The adapter sits in a static field, so newInstance must run before the
 * fragment reaches onActivityCreated, which attaches that adapter to the view inflated in
 * onCreateView.
 */
package phil.balk.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import phil.balk.R;

public class TabFragment1 extends Fragment {
    private RecyclerView mRootView;
    /**
     * Static, so it is shared by every TabFragment1; each newInstance call replaces it for any
     * fragment that attaches its adapter afterwards.
     */
    private static OverviewAdapter overviewAdapter;

    // This fragment creates a new RecyclerView
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of the inflated layout must itself be a RecyclerView, or this cast throws
        // ClassCastException.
        this.mRootView = (RecyclerView) inflater.inflate(R.layout.tab_page, container, false);
        return mRootView;
    }

    // Attaches the adapter once the activity is created
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.initRecyclerView();
    }

    private void initRecyclerView() {
        // Runs after onCreateView, so mRootView is already set when the adapter is attached.
        this.mRootView.setAdapter(overviewAdapter);
    }

    // expects an OverviewAdapter
    public static Fragment newInstance(OverviewAdapter aAdapter) {
        overviewAdapter = aAdapter;
        return new TabFragment1();
    }

    // Nested Static class of the adapter for the recyclerview
    private static class TabAdapter extends RecyclerView.Adapter<TabPageVH> {

        private final int numItems;

        TabAdapter(int numItems) {
            this.numItems = numItems;
        }

        @Override
        public TabPageVH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.stat_card, viewGroup, false);
            return new TabPageVH(view);
        }

        @Override
        public void onBindViewHolder(TabPageVH holder, int position) {}

        @Override
        public int getItemCount() {
            return this.numItems;
        }
    }

    private static class TabPageVH extends RecyclerView.ViewHolder {
        TabPageVH(View itemView) {
            super(itemView);
        }
    }
}
