/*
 * Shows a fixed list of four option rows (remove ads, share, settings, logout) in a vertical
 * RecyclerView backed by MoreRecyclerAdapter. Row clicks go to the hosting MainPageActivity, which
 * is passed in as the adapter's OnDrawerItemClickListener. The logout item is built with
 * isSelected true, so it is always drawn with its second icon and red text.
 */
package com.cylerex.fcsocial.drawer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.fcsocial.MainPageActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.FcsFragment;

import java.util.ArrayList;
import java.util.List;

public class MoreOptionsFragment extends FcsFragment {
    RecyclerView drawerRecyclerView;
    List<DrawerItem> dataList;
    MoreRecyclerAdapter drawerRecyclerAdapter;

    public MoreOptionsFragment(){
        // Setting this in the constructor makes the fragment take part in the options menu, so
        // onCreateOptionsMenu is called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_more_options, container, false);
        // Each onCreateView builds a new list and a new adapter, so no row state carries over when
        // the view is recreated.
        drawerRecyclerAdapter = getDrawerListAdapter();
        drawerRecyclerView = (RecyclerView) view.findViewById(R.id.moreRecyclerView);
        // The row count never changes after creation, so the RecyclerView can skip resizing itself
        // when the adapter changes.
        drawerRecyclerView.setHasFixedSize(true);
        drawerRecyclerView.setLayoutManager(new LinearLayoutManager(ownerActivity));
        drawerRecyclerView.setAdapter(drawerRecyclerAdapter);
        return view;
    }

    private MoreRecyclerAdapter getDrawerListAdapter() {
        dataList = new ArrayList<>();

        dataList.add(new DrawerItem(R.drawable.point, R.drawable.point, getString(R.string.nav_remove_ads), "", false));
        dataList.add(new DrawerItem(R.drawable.share, R.drawable.share_2, getString(R.string.nav_share), "", false));
        dataList.add(new DrawerItem(R.drawable.setting, R.drawable.setting_2, getString(R.string.nav_setting), "", false));
        dataList.add(new DrawerItem(R.drawable.logout, R.drawable.logout_2, getString(R.string.nav_logout), "", true));

        // The host activity must be a MainPageActivity, or this cast throws a ClassCastException.
        // It must also be an OnDrawerItemClickListener, since the adapter constructor takes one.
        return new MoreRecyclerAdapter(ownerActivity, dataList, (MainPageActivity) ownerActivity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu is inflated with the activity's inflater, not the menuInflater passed in.
        ownerActivity.getMenuInflater().inflate(R.menu.menu_dummy, menu);

        super.onCreateOptionsMenu(menu, menuInflater);
    }

}
