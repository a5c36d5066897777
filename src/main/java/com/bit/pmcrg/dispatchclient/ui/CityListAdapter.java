/*
 * Backs an expandable list of cities offered for offline map download, reading the fragment's
 * offlineCities records as groups and each record's childCities as children. Each row shows the
 * city name and formatted size, shows a finished icon when the offline map reports the download
 * complete, and sends clicks on that icon to FragmentCitylist.startDownload through a per-row
 * listener. All data and helpers come from the fragment, so the list reflects whatever
 * offlineCities holds when the view is redrawn.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.bit.pmcrg.dispatchclient.R;

import java.util.ArrayList;

/**
 * An adapter which holds cities available for download.
 */
class CityListAdapter extends BaseExpandableListAdapter
{
    final FragmentCitylist citylistFragment;

    CityListAdapter(FragmentCitylist citylist) {
        this.citylistFragment = citylist;
    }

    /**
     * True only when update info exists and its status is FINISHED; a city never downloaded yields
     * null and a partial download has another status, so both show the default icon.
     */
    private boolean isDownloaded(int mCityID) {
        MKOLUpdateElement temp = citylistFragment.offlineMap.getUpdateInfo(mCityID);
        return (temp != null) && (temp.status == MKOLUpdateElement.FINISHED);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // No null check on childCities here; getChildrenCount reports 0 for a null list, so the
        // list view never asks for a child of such a group.
        return ((MKOLSearchRecord) citylistFragment.offlineCities.get(groupPosition)).childCities.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return ((MKOLSearchRecord) citylistFragment.offlineCities.get(groupPosition)).childCities.get(childPosition).cityID;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        // convertView is ignored and a fresh layout is inflated on every call, so no icon or
        // listener carries over from a recycled row.
        View viewLayout = citylistFragment.inflater.inflate(R.layout.list_offlinemap_citys, null);
        String cityName = ((MKOLSearchRecord) getGroup(groupPosition)).childCities.get(childPosition).cityName;
        final int cityID = ((MKOLSearchRecord) getGroup(groupPosition)).childCities.get(childPosition).cityID;
        // Child rows are indented by four leading spaces to set them apart from groups; for
        // example a child named "X" of size s renders as "    X  --  " followed by formatSize(s).
        String cityInfo = "    " + cityName + "  --  " + citylistFragment.formatSize(((MKOLSearchRecord) getGroup(groupPosition)).childCities.get(childPosition).size);
        ((TextView) viewLayout.findViewById(R.id.txt_mapoffline_city_generalinfo)).setText(cityInfo);

        ImageView imageView = (ImageView) viewLayout.findViewById(R.id.image_mapoffline_city_downloadstatus);
        if (isDownloaded(cityID)) {
            imageView.setImageResource(R.drawable.btn_map_download_finish);
        }

        // The listener captures cityID at bind time, so a click downloads the row's own city even
        // after the list scrolls.
        imageView.setOnClickListener(new CityChildDownloadClickListener(this, cityID));
        return viewLayout;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        ArrayList<MKOLSearchRecord> childCityList = ((MKOLSearchRecord) citylistFragment.offlineCities.get(groupPosition)).childCities;

        // A record without sub-cities has a null childCities list, which counts as zero children.
        return childCityList == null ? 0: childCityList.size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return citylistFragment.offlineCities.get(groupPosition);
    }

    @Override
    public int getGroupCount()
    {
        return citylistFragment.offlineCities.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        // Group ids are the record's cityID, not its position.
        return ((MKOLSearchRecord) citylistFragment.offlineCities.get(groupPosition)).cityID;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        View viewLayout = citylistFragment.inflater.inflate(R.layout.list_offlinemap_citys, null);
        String cityName = ((MKOLSearchRecord)getGroup(groupPosition)).cityName;
        final int cityID = ((MKOLSearchRecord)getGroup(groupPosition)).cityID;
        // Same text as a child row but with no indentation: name, two dashes, formatted size.
        String cityInfo = cityName + "  --  " + citylistFragment.formatSize(((MKOLSearchRecord) getGroup(groupPosition)).size);
        ((TextView) viewLayout.findViewById(R.id.txt_mapoffline_city_generalinfo)).setText(cityInfo);

        ImageView imageView = (ImageView) viewLayout.findViewById(R.id.image_mapoffline_city_downloadstatus);
        if (isDownloaded(cityID)) {
            imageView.setImageResource(R.drawable.btn_map_download_finish);
        }

        imageView.setOnClickListener(new CityDownloadClickListener(this, cityID));
        return viewLayout;
    }

    @Override
    public boolean hasStableIds()
    {
        // Ids come from city data but are declared unstable, so the list view does not rely on
        // them to keep expansion or selection across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

}
