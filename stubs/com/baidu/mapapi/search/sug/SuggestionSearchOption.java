/*
 * Stand-in for the Baidu map SDK's SuggestionSearchOption: the keyword and city of a suggestion
 * request. The stand-in search finds nothing, so the values are not kept.
 */
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {
    public SuggestionSearchOption keyword(String keyword) {
        return this;
    }

    public SuggestionSearchOption city(String city) {
        return this;
    }
}
