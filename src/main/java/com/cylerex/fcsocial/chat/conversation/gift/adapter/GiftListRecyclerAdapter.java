/*
 * Shows the gift items as rows with an icon and a price, and turns a tap on a row into a confirmed
 * gift send. Each bound row stores its adapter position as a view tag, and the adapter itself is
 * the click listener for every row. onClick reads the tag back and opens a yes/no dialog through
 * TaskUtils.sendGiftUI. On yes it asks the SendGiftInterface to send. On success it lowers the
 * stored gift balance and broadcasts a change.
 */
package com.cylerex.fcsocial.chat.conversation.gift.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.giftAndCoin.config.GiftConfig;
import com.cylerex.fcsocial.giftAndCoin.model.GiftItem;
import com.cylerex.fcsocial.interfaces.DialogCallback;
import com.cylerex.fcsocial.interfaces.SendGiftInterface;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GiftListRecyclerAdapter extends RecyclerView.Adapter<GiftListRecyclerAdapter.ViewHolder> implements View.OnClickListener {
    Activity context;
    LayoutInflater inflater;
    List<GiftItem> list;
    SendGiftInterface sendGiftInterface;

    public GiftListRecyclerAdapter(Activity context, List<GiftItem> list, SendGiftInterface sendGiftInterface) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.sendGiftInterface = sendGiftInterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means this call does not apply the parent's layout params
        // to the row root.
        View view = inflater.inflate(R.layout.gift_list_item_view, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GiftListRecyclerAdapter.ViewHolder holder, int position) {
        GiftItem item = list.get(position);
        holder.iv_icon.setImageResource(item.getImageId());
        holder.tv_price.setText(String.valueOf(item.getPrice()));
        // The tag is rewritten on every bind, so a recycled row always reports the position it
        // currently shows rather than the one it was created for.
        holder.mainView.setTag(position);
        holder.mainView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer set in onBindViewHolder; a view clicked without that tag would fail
        // here.
        int mPosition = (int) v.getTag();
        GiftItem item = list.get(mPosition);
        // The confirmation sends the gift captured at tap time, so a later tap before confirming
        // does not change which gift is sent.
        final int selectedGiftId = item.getId();
        TaskUtils.sendGiftUI(context, item.getId(), new DialogCallback() {
            @Override
            public void OnPressedYesButton() {
                boolean isSuccess = false;
                // An id of zero or below is never sent, and isSuccess stays false, so the balance
                // and broadcast steps are skipped.
                if (selectedGiftId > 0)
                    isSuccess = sendGiftInterface.sendGift(selectedGiftId);
                if (isSuccess) {
                    // The price comes from GiftConfig by id, not from the tapped list item; for
                    // example a balance of 100 and a configured price of 30 leaves 70.
                    UserPreferences.setGiftBalance(context, UserPreferences.getGiftBalance(context) - GiftConfig.getGiftItemById(selectedGiftId).getPrice());
                    // Receivers must register for this exact action string to refresh after a
                    // send.
                    context.sendBroadcast(new Intent("data changed"));
                }
            }

            @Override
            public void OnPressedNoButton() {

            }
        });
    }

    /**
     * Caches the row's views once per holder; mainView is the whole row and serves as the click
     * target.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View mainView;
        CircleImageView iv_icon;
        TextView tv_price;

        public ViewHolder(View itemView) {
            super(itemView);
            this.mainView = itemView;
            tv_price = (TextView) itemView.findViewById(R.id.price);
            iv_icon = (CircleImageView) itemView.findViewById(R.id.iv_gift);
        }
    }
}
