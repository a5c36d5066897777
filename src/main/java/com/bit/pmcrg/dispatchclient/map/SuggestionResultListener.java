/*
 * Replaces the entries of the fragment's suggestion adapter with the keys returned by a suggestion
 * search, then tells the drop-down to redraw.
 */
package com.bit.pmcrg.dispatchclient.map;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.bit.pmcrg.dispatchclient.ui.FragmentMap;

/**
 * Refills the search field's drop-down with the suggested keys.
 */
class SuggestionResultListener implements OnGetSuggestionResultListener {
	final FragmentMap map;

	SuggestionResultListener(FragmentMap map) {
		this.map = map;
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult result) {
		// A null result or a null suggestion list leaves the previously shown suggestions
		// unchanged.
		if (result == null || result.getAllSuggestions() == null) {
			return;
		}
		// Clearing first means the drop-down shows only the latest suggestions. Entries without a
		// key are skipped.
		map.sugAdapter.clear();
		for (SuggestionResult.SuggestionInfo info : result.getAllSuggestions()) {
			if (info.key != null) {
				map.sugAdapter.add(info.key);
			}
		}
		map.sugAdapter.notifyDataSetChanged();
	}
}
