/*
 * Feeds a RecyclerView of profile interest categories, showing at most ten rows. getItemViewType
 * makes position 0 a header and every other position a normal row. onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder sends the holder to the matching show method. A normal row
 * shows the category's name, icon and tinted icon circle, then fills a FlowLayout: position 1
 * shows the category's detail text, and later positions show one "#name" chip per interest, with a
 * background picked by position. The category at index 0 is never bound, because position 0 is the
 * header.
 */
package com.cylerex.fcsocial.profile.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.profile.commons.InterestCategory;
import com.cylerex.fcsocial.proportionalimageviewer.FcsImageLoader;
import com.cylerex.fcsocial.utils.RoundedImageView;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class ProfileInterestRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes shared by getItemViewType and onCreateViewHolder; getItemViewType returns
     * only ROW_HEADER and ROW_NORMAL.
     */
    private static final int ROW_NORMAL = 0;
    private static final int ROW_GIFT_RECYCLER_VIEW = 1;
    private static final int ROW_HEADER = 2;

    Context context;
    List<InterestCategory> interestCategories;
    LayoutInflater inflater;
    private FcsImageLoader imageLoader;

    public ProfileInterestRecyclerAdapter(Context context, List<InterestCategory> interestCategories) {
        this.context = context;
        this.interestCategories = interestCategories;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new FcsImageLoader();
    }

    @Override
    public int getItemCount() {
        // Caps the row count at ten. For example, 14 categories give rows 0–9, and 3 categories
        // give rows 0–2.
        if (interestCategories.size() > 10) {
            return 10;
        } else {
            return interestCategories.size();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        RecyclerView.ViewHolder viewHolder;

        if (viewType == ROW_GIFT_RECYCLER_VIEW) {
            view = inflater.inflate(R.layout.profile_gift_row, null);
            viewHolder = new RowGiftViewHolder(view);

        } else if (viewType == ROW_HEADER) {
            // Passing the parent with attachToRoot false lets the header's XML layout params be
            // resolved against the RecyclerView without adding the view twice.
            view = inflater.inflate(R.layout.view_header_placeholder, parent, false);
            viewHolder = new HeaderViewHolder(view);

        } else {
            view = inflater.inflate(R.layout.fragment_me_interest_list_item, null);
            viewHolder = new RowNormalViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HeaderViewHolder) {
            showHeaderRow(holder);
        } else {
            // The cast holds because every position other than 0 is typed ROW_NORMAL and so gets a
            // RowNormalViewHolder.
            showNormalRow((RowNormalViewHolder) holder, position);
        }
    }

    private void showNormalRow(RowNormalViewHolder holder, int position) {

        holder.categoryName.setText(interestCategories.get(position).getName());

        holder.icon.setImageResource(interestCategories.get(position).getDrawableResourceId());
        // The icon holder's background must be a GradientDrawable, or this cast throws
        // ClassCastException. The stored value is passed directly to setColor as a color int.
        GradientDrawable d = (GradientDrawable) holder.iconBackgroundHolder.getBackground();
        d.setColor(interestCategories.get(position).getIconBackColorId());
        fillRelativeLayout(holder.hobbyContainer, position);

    }

    private void fillRelativeLayout(FlowLayout mainFlowLayout, int position) {

        try {
            // Holders are recycled, so old chips are removed first; without this, chips from
            // earlier categories would pile up in the container.
            mainFlowLayout.removeAllViews();
            InterestCategory interestCategory = interestCategories.get(position);


            // Position 1 shows only the detail text, wrapped in two single quotes on each side.
            // For example, the detail Hi is shown as ''Hi''.
            if (position == 1) {
                TextView textView = new TextView(context);
                textView.setText("''"+interestCategory.getDetailAbout()+"''");
                textView.setPadding(8, 0, 0, 0);
                textView.setTextColor(context.getResources().getColor(R.color.grey_edit));
                mainFlowLayout.addView(textView);

            } else {
                // count is incremented before each setId, so chip ids start at 2. For example,
                // three interests get ids 2, 3 and 4.
                int count = 1;
                // A category built with a detail constructor has a null list, so list.size()
                // throws here and the catch below ends the fill.
                List<String> list = interestCategory.getInterestList();

                Log.d("ADAPTER", "size " + list.size());

                for (int i = 0; i < list.size(); ++i) {

                    FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(2, 1, 2, 1);
                    count = count + 1;

                    Log.d("ADAPTER", "item name: " + list.get(i));
                    TextView txt = new TextView(context);
                    txt.setText("#" + list.get(i));

                    // The default covers position 2 and any position not listed, such as 9.
                    int backgroundId = R.drawable.movie_back;

                    if (position == 2) {
                        backgroundId = R.drawable.movie_back;
                    } else if (position == 3) {
                        backgroundId = R.drawable.music_back;
                    } else if (position == 4) {
                        backgroundId = R.drawable.food_back;
                    } else if (position == 5) {
                        backgroundId = R.drawable.drama_back;
                    } else if (position == 6) {
                        backgroundId = R.drawable.books_back;
                    } else if (position == 7) {
                        backgroundId = R.drawable.sports_back;
                    } else if (position == 8) {
                        backgroundId = R.drawable.hobbie_back;
                    }

                    txt.setBackgroundResource(backgroundId);
                    txt.setPadding(4, 4, 4, 4);
                    txt.setTextColor(context.getResources().getColor(R.color.white));
                    txt.setLayoutParams(params);
                    txt.setId(count);
                    mainFlowLayout.addView(txt, params);

                }
            }

        } catch (NullPointerException ne) {
            // missing category data leaves the container empty
        }

    }

    /**
     * The header row binds no data; its layout is only a placeholder.
     */
    private void showHeaderRow(RecyclerView.ViewHolder holder) {

    }

    /**
     * Only position 0 is a header, which is what lets onBindViewHolder treat every other holder as
     * a RowNormalViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ROW_HEADER;
        } else {
            return ROW_NORMAL;
        }

    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the row's views once when the holder is created, so each bind only sets their
     * content.
     */
    public class RowNormalViewHolder extends RecyclerView.ViewHolder {

        TextView categoryName;
        RoundedImageView icon;
        FrameLayout iconBackgroundHolder;
        FlowLayout hobbyContainer;

        public RowNormalViewHolder(@NonNull View itemView) {
            super(itemView);

            categoryName = itemView.findViewById(R.id.interestListRowItemInterestName);
            icon = itemView.findViewById(R.id.interestListRowItemInterestIcon);
            iconBackgroundHolder = itemView.findViewById(R.id.iconBackgroundHolder);
            hobbyContainer = itemView.findViewById(R.id.hobbyItems);

        }
    }


    /**
     * Holder for the gift row layout; its icon is looked up with the same id as the normal row's
     * icon.
     */
    public class RowGiftViewHolder extends RecyclerView.ViewHolder {

        RecyclerView mRecyclerView;
        RoundedImageView icon;
        TextView textView;
        FrameLayout iconBackgroundHolder;

        public RowGiftViewHolder(@NonNull View itemView) {
            super(itemView);

            mRecyclerView = itemView.findViewById(R.id.recyclerViewProfileGift);

            textView = itemView.findViewById(R.id.textViewProfileGift);
            icon = itemView.findViewById(R.id.interestListRowItemInterestIcon);
            iconBackgroundHolder = itemView.findViewById(R.id.iconBackgroundHolderProfileGift);

        }
    }
}
