/*
 * Shows the coin packages from CoinConfig as a vertical list and hands each row to
 * PurchaseCoinListRecyclerAdapter. onCreateView inflates the list layout and builds the adapter
 * around the fragment's own list. It then sets the action bar title, refills that list and
 * notifies the adapter. Because the adapter holds the same list object, updating it in place is
 * what makes the new rows appear.
 */
package com.cylerex.fcsocial.purchaseCoin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.FcsFragment;
import com.cylerex.fcsocial.giftAndCoin.config.CoinConfig;
import com.cylerex.fcsocial.giftAndCoin.model.PurchaseCoin;
import com.cylerex.fcsocial.purchaseCoin.adapter.PurchaseCoinListRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PurchaseCoinFragment extends FcsFragment {
    RecyclerView recyclerView;
    /**
     * Shared with the adapter by reference; refill it in place rather than reassigning it, or the
     * adapter keeps showing the old list.
     */
    List<PurchaseCoin> list = new ArrayList<>();
    PurchaseCoinListRecyclerAdapter adapter;

    public PurchaseCoinFragment() {
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (ownerActivity.getSupportActionBar() != null) {
            // setDisplayOptions with a single flag replaces every display option, so only the
            // title stays shown.
            ownerActivity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        setFragmentName();
        View view = inflater.inflate(R.layout.list_recycleview, container, false);

        // Must run before updateView, which calls notifyDataSetChanged on the adapter created
        // here.
        initializeView(view);
        setupActionBar();
        updateView();
        return view;
    }

    @Override
    public void setFragmentName() {
        activityCallbacks.onFragmentSelected("purchase_coin_fragment");
    }

    private void setupActionBar() {
        // Clears the flag set in the constructor, so once the view is built this fragment no
        // longer asks to add items to the options menu.
        setHasOptionsMenu(false);
        ActionBar actionBar = ownerActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.purchase_coin);
        }
    }


    private void initializeView(View view) {

        recyclerView = view.findViewById(R.id.rv_list);
        adapter=new PurchaseCoinListRecyclerAdapter(ownerActivity,list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(ownerActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
    }

    private void updateView() {
        list.clear();
        list.addAll(CoinConfig.getCoins(ownerActivity));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ownerActivity.getMenuInflater().inflate(R.menu.menu_dummy, menu);
        super.onCreateOptionsMenu(menu,inflater);
    }


}
