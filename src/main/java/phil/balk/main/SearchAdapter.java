/*
 * Lists players in cards, narrows them by name as the user types, and opens PlayerActivity for a
 * tapped player. batterList holds every player and filteredList the ones shown; both start as the
 * same list. getFilter builds a new list of matches for each query, and publishResults swaps it in
 * before redrawing. Binding, counting and click handling all read filteredList, so a tapped card's
 * position indexes the matches currently shown.
 */
package phil.balk.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import phil.balk.R;
import phil.balk.models.Player;

class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> implements Filterable {
    /**
     * The players currently shown. getItemCount reports null as no items.
     */
    public ArrayList<Player> filteredList;
    public ArrayList<Player> batterList;
    public Context mContext;
    public int pos;

    public SearchAdapter(Context context, ArrayList<Player> batterList) {
        this.batterList   = batterList;
        this.filteredList = batterList;
        mContext          = context;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Filter runs performFiltering on a worker thread and publishResults on the UI
                // thread, so only publishResults sets filteredList.
                String searchstring = charSequence.toString();
                FilterResults filterResults = new FilterResults();
                if (searchstring.isEmpty()) {
                    // An empty query hands back batterList itself, not a copy, so after
                    // publishing, filteredList and batterList are the same object again.
                    filterResults.values = batterList;
                } else {
                    ArrayList<Player> new_filteredList = new ArrayList<>();
                    for (Player p : batterList) {
                        // case-insensitive substring match on the player's name
                        if (p.getName().toLowerCase().contains(searchstring.toLowerCase())) {
                            new_filteredList.add(p);
                        }
                    }
                    filterResults.values = new_filteredList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                filteredList = (ArrayList<Player>) filterResults.values;
                // Replacing the reference alone does not redraw anything. notifyDataSetChanged
                // makes the RecyclerView rebind its cards from the new list.
                notifyDataSetChanged();
            }
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mNameView;
        public TextView mTeamView;
        public TextView mPosView;
        public ImageView mPlayerIcon;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            mPosView      = view.findViewById(R.id.player_pos);
            mNameView     = view.findViewById(R.id.player_name);
            mTeamView     = view.findViewById(R.id.player_team);
            mPlayerIcon   = view.findViewById(R.id.player_icon);
        }

        @Override
        public void onClick(View view){
            // getLayoutPosition indexes the list as last laid out, which is the published
            // filteredList.
            Player player = filteredList.get(getLayoutPosition());

            Context context = mContext;
            Class destinationActivity = PlayerActivity.class;
            Intent startChildActivityIntent = new Intent(context, destinationActivity);
            Bundle extras = new Bundle();
            // The player is stored under the key "player" as a Serializable, which putSerializable
            // requires Player to implement.
            extras.putSerializable("player", player);
            startChildActivityIntent.putExtras(extras);
            mContext.startActivity(startChildActivityIntent);
        }
    }

    @Override
    public SearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_card, parent, false);
        itemView.setBackgroundResource(R.drawable.clickable_background_color);
        return new SearchAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SearchAdapter.ViewHolder holder, int position) {
        pos = position;
        holder.mPosView.setText(filteredList.get(position).getPosition());
        holder.mNameView.setText(filteredList.get(position).getName());
        holder.mTeamView.setText(filteredList.get(position).getTeam_abbrev());
        // fit() scales the downloaded image to the ImageView's measured size.
        Picasso.with(mContext)
                .load(filteredList.get(position).getImage())
                .fit()
                .into(holder.mPlayerIcon);
    }

    @Override
    public int getItemCount() {
        return (filteredList != null) ? filteredList.size() : 0;
    }
}
