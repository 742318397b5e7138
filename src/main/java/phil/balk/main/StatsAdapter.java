/*
 * Binds a list of StatLine objects to stat cards, each showing a split label and eight
 * header/value pairs. onCreateViewHolder inflates the card, and MyViewHolder caches its seventeen
 * TextViews. onBindViewHolder copies the StatLine fields into them by number, so header N sits
 * with value N.
 */
package phil.balk.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import phil.balk.R;
import phil.balk.models.StatLine;

public class StatsAdapter extends RecyclerView.Adapter<StatsAdapter.MyViewHolder> {
   private Context mContext;
   /**
    * Kept by reference. Changes to the list appear only after the caller notifies the adapter.
    */
   private List<StatLine> statLineList;

   public class MyViewHolder extends RecyclerView.ViewHolder {
      /**
       * h_statN holds the header and statN the value of pair N. Their ids must exist in the
       * stat_card layout, since findViewById returns null for a missing id.
       */
      public TextView split, h_stat1, h_stat2, h_stat3, h_stat4, h_stat5, h_stat6, h_stat7, h_stat8, stat1, stat2, stat3, stat4, stat5, stat6, stat7, stat8;
      public ImageView statline_icon;

      public MyViewHolder(View view) {
         super(view);
         split     = view.findViewById(R.id.split_name);
         h_stat1   = view.findViewById(R.id.h_stat1);
         h_stat2   = view.findViewById(R.id.h_stat2);
         h_stat3   = view.findViewById(R.id.h_stat3);
         h_stat4   = view.findViewById(R.id.h_stat4);
         h_stat5   = view.findViewById(R.id.h_stat5);
         h_stat6   = view.findViewById(R.id.h_stat6);
         h_stat7   = view.findViewById(R.id.h_stat7);
         h_stat8   = view.findViewById(R.id.h_stat8);
         stat1     = view.findViewById(R.id.stat1);
         stat2     = view.findViewById(R.id.stat2);
         stat3     = view.findViewById(R.id.stat3);
         stat4     = view.findViewById(R.id.stat4);
         stat5     = view.findViewById(R.id.stat5);
         stat6     = view.findViewById(R.id.stat6);
         stat7     = view.findViewById(R.id.stat7);
         stat8     = view.findViewById(R.id.stat8);
      }
   }
   public StatsAdapter(Context mContext, List<StatLine> statsList) {
      this.mContext     = mContext;
      this.statLineList = statsList;
   }

   @Override
   public StatsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stat_card, parent, false);
      return new MyViewHolder(itemView);
   }

   @Override
   public void onBindViewHolder(MyViewHolder holder, int position) {
      // Every bind sets all seventeen texts, so a recycled holder shows nothing left over from an
      // earlier position.
      StatLine statline = statLineList.get(position);
      holder.split.setText(statline.getSplit());
      holder.h_stat1.setText(statline.getStat1_header());
      holder.h_stat2.setText(statline.getStat2_header());
      holder.h_stat3.setText(statline.getStat3_header());
      holder.h_stat4.setText(statline.getStat4_header());
      holder.h_stat5.setText(statline.getStat5_header());
      holder.h_stat6.setText(statline.getStat6_header());
      holder.h_stat7.setText(statline.getStat7_header());
      holder.h_stat8.setText(statline.getStat8_header());
      holder.stat1.setText(statline.getStat1());
      holder.stat2.setText(statline.getStat2());
      holder.stat3.setText(statline.getStat3());
      holder.stat4.setText(statline.getStat4());
      holder.stat5.setText(statline.getStat5());
      holder.stat6.setText(statline.getStat6());
      holder.stat7.setText(statline.getStat7());
      holder.stat8.setText(statline.getStat8());
   }

   @Override
   public int getItemCount() {
      // One card for each StatLine in the list.
      return statLineList.size();
   }
}
