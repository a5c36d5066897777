/*
 * Shows one list of contacts for the contact picker, built from the rows and list type that its
 * activity passes in. Each row map's name and ssi values fill two text views, and a
 * ContactImageBinder handles any image view. A ContactItemClickListener sends the picked row back
 * as the picker's result.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bit.pmcrg.dispatchclient.R;

import java.util.List;
import java.util.Map;

/**
 * The lint check is suppressed because the fragment receives its activity, rows and type through
 * this constructor rather than through arguments.
 */
@SuppressLint("ValidFragment")
class ContactListFragment extends Fragment {
    /**
     * Read by the adapter and by the click listener, which looks up the clicked row by its
     * position.
     */
    List<Map<String, Object>> items;
    /**
     * Returned to the caller as the type extra when a row is picked.
     */
    int type;
    private ListView listView;
    final ContactSelectActivity activity;

    public ContactListFragment(ContactSelectActivity activity, List items, int type) {
        this.activity = activity;
        this.items = items;
        this.type = type;
    }

    private void setupList(View v) {
        this.listView = (ListView) v.findViewById(R.id.ll_contact_select);
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), items, R.layout.contact_select_item, new String[]{"name", "ssi"}, new int[]{R.id.tv_contact_select_name, R.id.tv_contact_select_ssi}
        );
        adapter.setViewBinder(new ContactImageBinder(this.activity));
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(new ContactItemClickListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_contact_select, container, false);
        setupList(v);
        return v;
    }
}
