/*
 * Lists installed apps that accept a plain-text send intent and, on a tap, shares the app's store
 * download link through the chosen one. The adapter is built lazily once from a PackageManager
 * query and then reused, so the click handler's positions index the same array the list displays.
 * Targets whose package name contains a fixed substring are sent through the FacebookShare
 * singleton instead of a send intent.
 */
package com.cylerex.fcsocial.share;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.FacebookShare;
import com.cylerex.fcsocial.common.FcsFragment;

import java.util.List;

public class ShareFragment extends FcsFragment {

    private ShareAdapter shareAdapter;

    private boolean textToShare;

    public ShareFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View articlesView = inflater.inflate(R.layout.fragment_share, null);

        //getting the list view for the share targets and attaching the adapter
        ListView shareListView = (ListView) articlesView.findViewById(R.id.shareListView);
        // Uses the cached adapter, so the rows shown here are the same objects getItem returns on
        // click.
        shareListView.setAdapter(getShareAdapter());

        shareListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        ResolveInfo shareItemClicked =
                                (ResolveInfo) getShareAdapter().getItem(position);

                        // A substring match on the package name routes the tap to FacebookShare,
                        // which shares the store link itself.
                        if (shareItemClicked.activityInfo.packageName.contains("facebook.katana")) {
                            FacebookShare facebookShare = FacebookShare.getInstance(
                                    ownerActivity);
                            facebookShare.shareGooglePlayStoreDownloadLink();
                        }

                        else {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            // Setting the exact package and activity name sends the intent
                            // straight to the tapped target, with no chooser.
                            shareIntent.setClassName(
                                    shareItemClicked.activityInfo.packageName,
                                    shareItemClicked.activityInfo.name
                            );

                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "CylerexSocial");
                            // The shared text is the store link returned by getTextToShare.
                            shareIntent.putExtra(Intent.EXTRA_TEXT, getTextToShare());

                            startActivity(shareIntent);
                        }
                    }
                });

        setUpActionBar();

        return articlesView;

    }


    /**
     * Queries matching activities only on the first call with flags 0 and keeps the adapter for
     * the fragment's lifetime, so apps installed later appear only in a new instance.
     */
    private ShareAdapter getShareAdapter() {
        if(shareAdapter == null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            List<ResolveInfo> resolvedIntentActivities =
                    ownerActivity.getPackageManager()
                            .queryIntentActivities(shareIntent, 0);
            shareAdapter = new ShareAdapter(ownerActivity, resolvedIntentActivities.toArray());
        }
        return shareAdapter;
    }

    @Override
    public void setFragmentName() {
        // Reports this screen to the host under the name "Share".
        activityCallbacks.onFragmentSelected("Share");
    }

    private void setUpActionBar() {
        // Lets the fragment add items to the host's options menu.
        setHasOptionsMenu(true);
        ownerActivity.getSupportActionBar().show();
        ownerActivity.getSupportActionBar().setTitle(R.string.nav_share);
    }

    public String getTextToShare() {
        String downloadLink =
                "https://play.google.com/store/apps/details?id=com.cylerex.fcsocial";
        return downloadLink;
    }

}
