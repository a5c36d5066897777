/*
 * Stand-in for the Baidu map SDK's SuggestionResult: the answer to a suggestion request; here
 * always "nothing found" (error RESULT_NOT_FOUND, no suggestions).
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionResult extends SearchResult {
    public static class SuggestionInfo {
        /** The suggested text. */
        public String key;
    }

    SuggestionResult() {
        super(ERRORNO.RESULT_NOT_FOUND);
    }

    /** Always empty here. */
    public List<SuggestionInfo> getAllSuggestions() {
        return new ArrayList<>();
    }
}
