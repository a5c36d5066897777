/*
 * Lists the offline maps already on the device, taken from the fragment's updateElements. Each row
 * shows the city name and download ratio, an update button and a remove icon. The button is wired
 * to UpdateModeClickListener only when an update may exist, while the remove icon always goes to
 * RemoveCityClickListener, which refreshes the fragment's list afterwards.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.dispatchclient.util.Messages;

/**
 * Adapter which holds the locally downloaded offline maps.
 * 下载管理的adapter
 *
 */
public class DownloadManagementAdapter extends BaseAdapter {
    final FragmentDownloadManagement fragment;

    public DownloadManagementAdapter(FragmentDownloadManagement fragment) {
        this.fragment = fragment;
    }

    /**
     * Fills one freshly inflated row; the ratio is shown as a percentage, so a ratio of 60 becomes
     * "60%".
     */
    void bindItemView(final View theView, MKOLUpdateElement geoinfo) {
        ImageView removeImageView = (ImageView) theView.findViewById(R.id.btn_list_localmap_remove);
        TextView cityTextView = (TextView) theView.findViewById(R.id.btn_list_localmap_title);
        Button updateButton = (Button) theView.findViewById(R.id.btn_list_localmap_update);
        TextView tv_ratio = (TextView) theView.findViewById(R.id.btn_list_localmap_ratio);
        tv_ratio.setText(geoinfo.ratio + "%");
        cityTextView.setText(geoinfo.cityName);
        // A map counts as current only when the online source reports no update and the internal
        // server version is not above the local version; for example server 3 with local 3 and
        // update false shows the current label with no click handler.
        if (!geoinfo.update && SettingParams.getInstance().getBaiduOfflineMapServerVersion()<=SettingParams.getInstance().getBaiduOfflineMapVersion()) {
            updateButton.setText(Messages.getString("最新"));
        } else {//可更新
            updateButton.setText(Messages.getString("可更新"));
            // The update listener is attached only in this branch, so a current map's button does
            // nothing when tapped.
            updateButton.setOnClickListener(new UpdateModeClickListener(this, geoinfo));
        }
        removeImageView.setOnClickListener(new RemoveCityClickListener(this, geoinfo));
    }
    @Override
    public int getCount() {
        return fragment.updateElements.size();
    }

    @Override
    public Object getItem(int index) {
        return fragment.updateElements.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever updateElements changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        MKOLUpdateElement item = (MKOLUpdateElement) getItem(position);
        // convertView is not reused; each call inflates a new row and binds it, so stale listeners
        // from recycled rows never appear.
        View theView = View.inflate(fragment.getActivity(),
                R.layout.list_offlinemap_management, null);
        bindItemView(theView, item);
        return theView;
    }

}
