/*
 * Binds each PurchaseCoin to a row showing its coin amount and price, and starts a purchase when a
 * row is tapped. The adapter itself is the one click listener for every row. onBindViewHolder
 * stores the row's position in the view tag, and onClick reads it back to find the coin.
 */
package com.cylerex.fcsocial.purchaseCoin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.fcsocial.FcsApplication;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.giftAndCoin.model.PurchaseCoin;
import com.cylerex.fcsocial.utils.TaskUtils;

import java.util.List;

public class PurchaseCoinListRecyclerAdapter extends RecyclerView.Adapter<PurchaseCoinListRecyclerAdapter.ViewHolder>  implements View.OnClickListener {
    LayoutInflater inflater;
    List<PurchaseCoin> list;
    Activity context;

    public PurchaseCoinListRecyclerAdapter(Activity context, List<PurchaseCoin> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public PurchaseCoinListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_purchase_coin, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PurchaseCoin coin = list.get(position);

        holder.tv_coin.setText(coin.getCoin());
        holder.tv_price.setText(coin.getPrice());
        // Re-set on every bind, since recycled views carry the tag of the item they showed before.
        holder.mainView.setTag(position);
        holder.mainView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        View mainView;

        TextView tv_coin;

        TextView tv_price;

        public ViewHolder(View itemView) {
            super(itemView);
            mainView = itemView;

            tv_coin = itemView.findViewById(R.id.tv_coin);
            tv_price = itemView.findViewById(R.id.tv_price);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer set in onBindViewHolder, and it indexes the same list the adapter
        // was built with.
        int position = (Integer) (v.getTag());
        PurchaseCoin coin=list.get(position);
        // The coin's IAP value is kept in a static field on FcsApplication before the purchase
        // call, so it can be read outside this adapter.
        FcsApplication.billing_package_type = coin.getIAP();
        TaskUtils.purchaseItem(context, coin.getIAP());

    }


}
