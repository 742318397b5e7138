/*
 * Turns each OverviewSection into a card with a title, an optional image loaded by Picasso, and
 * one bulleted row for each CustomString stored under the section's first key. Each CustomString
 * holds a list of substrings plus a map from substring index to a type tag. Substrings tagged
 * percentage, ops, avg or era get a foreground color chosen from a number parsed out of their
 * text, and the row's bullet takes one of those colors. Every substring is then bolded, and the
 * pieces are joined into one spannable TextView per row.
 */
package phil.balk.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import phil.balk.R;
import phil.balk.models.CustomString;
import phil.balk.models.OverviewSection;

public class OverviewAdapter extends RecyclerView.Adapter<OverviewAdapter.MyViewHolder> {
  private Context mContext;
  /**
   * Held by reference; the adapter only reads it.
   */
  private ArrayList<OverviewSection> sections;

  public class MyViewHolder extends RecyclerView.ViewHolder {
    public TextView split;
    public ImageView image;
    LinearLayout vertical_layout;

    public MyViewHolder(View view) {
      super(view);
      split = view.findViewById(R.id.split_name);
      image = view.findViewById(R.id.image);
      vertical_layout = view.findViewById(R.id.verticalLayout);
    }
  }

  public OverviewAdapter(Context context, ArrayList<OverviewSection> sectionList) {
    mContext = context;
    sections = sectionList;
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.analysis_card, parent, false);
    return new MyViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(MyViewHolder holder, int position) {
    OverviewSection section = sections.get(position);
    holder.split.setText(section.getTitle());
    String imageURL = section.getImage();
    // With no image URL the ImageView is left as it is.
    if (imageURL != null) {
      Picasso.with(mContext)
              .load(imageURL)
              .into(holder.image);
    }

    // only the strings stored under the first key are shown
    ArrayList<String> keys = section.getKeysList();
    // Requires a non-empty keys list. If the first key has no entry in the section map, the result
    // is null and the card shows only its title and image.
    ArrayList<CustomString> list_of_strings = section.getSectionMap().get(keys.get(0));


    // for each overview element we will add to a linear layout

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
    );
    LinearLayout.LayoutParams params_bullets = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
    );

    // iterate through arraylist of string objects and apply formatting
    // Rows are added only to a holder that has none yet. A holder rebound from the recycle pool
    // keeps the rows of its own position, since each position is its own view type.
    if (list_of_strings != null && holder.vertical_layout.getChildCount() == 0) {
      for (int i = 0; i < list_of_strings.size(); i++) {
        ArrayList<String> list_of_substrings = list_of_strings.get(i).getStrings();
        // Maps each substring index to its type tag. Every index j used below needs an entry,
        // because the tag is compared with equals directly.
        HashMap<Integer, String> type_map = list_of_strings.get(i).getMap();

        SpannableStringBuilder builder = new SpannableStringBuilder();
        TextView analysis_text = new TextView(mContext);
        TextView bullets = new TextView(mContext);
        // Set by the percentage and ops branches, so the bullet keeps the color of the first such
        // substring. The avg and era branches ignore this flag and recolor the bullet each time,
        // so the last of those wins.
        boolean bullet_colored = false;


        for (int j = 0; j < list_of_substrings.size(); j++) {
          SpannableString spannable = new SpannableString(list_of_substrings.get(j));

          // check for percentage
          if (type_map.get(j).equals("percentage")) {
            // Example: "Hits (12%) today" splits at '%' into two pieces. The first piece splits at
            // '(' into "Hits " and "12", and 12 > 0 selects #00b050. A negative number selects
            // #c00000, and zero selects #e36c0a.
            String[] percentage_text = spannable.toString().split("%");
            String[] percentage_text2 = percentage_text[0].split("\\(");
            System.out.println(percentage_text2[percentage_text.length - 1]);
            if(Double.valueOf(percentage_text2[percentage_text.length - 1]) > 0) {
              spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#00b050")), 0, spannable.length(), 0);
              if (bullet_colored == false) {
                bullets.setTextColor(Color.parseColor("#00b050"));
                bullet_colored = true;
              }
            } else if (Double.valueOf(percentage_text2[percentage_text.length - 1]) < 0) {
              spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#c00000")), 0, spannable.length(), 0);
              if (bullet_colored == false) {
                bullets.setTextColor(Color.parseColor("#c00000"));
                bullet_colored = true;
              }
            } else {
              spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#e36c0a")), 0, spannable.length(), 0);
              if (bullet_colored == false) {
                bullets.setTextColor(Color.parseColor("#e36c0a"));
                bullet_colored = true;
              }
            }
          }
          else if (type_map.get(j).equals("ops")) {
            // Takes the text after the last '(' up to the next ')'. For example, "OPS (0.850)"
            // gives 0.850, which lies in [0.7, 0.9) and selects #e36c0a; 0.9 and up selects
            // #00b050, and below 0.7 selects #c00000.
            String[] OPS_text = spannable.toString().split("\\(");
            String[] OPS_text2 = OPS_text[OPS_text.length - 1].split("\\)");
            if (Double.valueOf(OPS_text2[0]) >= .9) {
              spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#00b050")), 0, spannable.length(), 0);
              if (bullet_colored == false) {
                bullets.setTextColor(Color.parseColor("#00b050"));
                bullet_colored = true;
              }
            } else if (Double.valueOf(OPS_text2[0]) < .7) {
              spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#c00000")), 0, spannable.length(), 0);
              if (bullet_colored == false) {
                bullets.setTextColor(Color.parseColor("#c00000"));
                bullet_colored = true;
              }
            } else {
              spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#e36c0a")), 0, spannable.length(), 0);
              if (bullet_colored == false) {
                bullets.setTextColor(Color.parseColor("#e36c0a"));
                bullet_colored = true;
              }
            }
          }
          else if (type_map.get(j).equals("avg")) {
            String[] AVG_text = spannable.toString().split("\\(");
            // Takes the text after the last '(' up to "AVG)". For example, "(.310 AVG)" gives
            // ".310 ", which Double.valueOf parses after trimming; .310 >= .301 selects #00b050,
            // below .249 selects #c00000, and anything else #e36c0a.
            String[] AVG_text2 = AVG_text[AVG_text.length - 1].split("AVG\\)");
            if (Double.valueOf(AVG_text2[0]) >= .301) {
              spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#00b050")), 0, spannable.length(), 0);
              bullets.setTextColor(Color.parseColor("#00b050"));
            } else if (Double.valueOf(AVG_text2[0]) < .249) {
              spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#c00000")), 0, spannable.length(), 0);
              bullets.setTextColor(Color.parseColor("#c00000"));
            } else {
              spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#e36c0a")), 0, spannable.length(), 0);
              bullets.setTextColor(Color.parseColor("#e36c0a"));
            }
          }
          else if (type_map.get(j).equals("era")) {
            // Here the whole substring must be a number. For example, "3.50" falls in [3, 4.1) and
            // selects #e36c0a; 4.1 or more selects #00b050, and below 3 selects #c00000.
            if (Double.valueOf(spannable.toString()) >= 4.1) {
              spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#00b050")), 0, spannable.length(), 0);
              bullets.setTextColor(Color.parseColor("#00b050"));
            } else if (Double.valueOf(spannable.toString()) < 3) {
              spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#c00000")), 0, spannable.length(), 0);
              bullets.setTextColor(Color.parseColor("#c00000"));
            } else {
              spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#e36c0a")), 0, spannable.length(), 0);
              bullets.setTextColor(Color.parseColor("#e36c0a"));
            }
          }

          // bold everything
          StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
          // Bold is applied after any color span, to every substring whatever its tag.
          spannable.setSpan(boldSpan, 0, spannable.length(), 0);

          // add colored strings to builder to show as textview
          builder.append(spannable);
        }

        // BufferType.SPANNABLE keeps the color and bold spans attached to each substring.
        analysis_text.setText(builder, TextView.BufferType.SPANNABLE);

        analysis_text.setTextSize(16);
        // This base color shows only on substrings that got no tag-driven color span, since a
        // ForegroundColorSpan overrides it.
        analysis_text.setTextColor(Color.parseColor("#334153"));
        analysis_text.setLayoutParams(params);
        analysis_text.setPadding(0,20,40,20);

        bullets.setText("\u25ba");
        bullets.setTextSize(22);
        bullets.setLayoutParams(params_bullets);
        bullets.setPadding(40,20,10,20);

        // Each row is a horizontal layout with the bullet first and the text second. Rows are
        // stacked into the card's vertical layout in list order.
        LinearLayout horizontal_layout = new LinearLayout(mContext);
        horizontal_layout.addView(bullets);
        horizontal_layout.addView(analysis_text);
        holder.vertical_layout.addView(horizontal_layout);
      }
    }
  }

  @Override
  public long getItemId(int position) {
    // Positions double as item ids.
    return position;
  }

  @Override
  public int getItemCount() {
    return sections.size();
  }

  @Override
  public int getItemViewType(int position) {
    return position;
  }

}
