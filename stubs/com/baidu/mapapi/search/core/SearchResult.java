/*
 * Stand-in for the Baidu map SDK's SearchResult: base of the search results, with the error code.
 * The stand-in searches have no cloud service and always answer RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.core;

public abstract class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public final ERRORNO error;

    protected SearchResult(ERRORNO error) {
        this.error = error;
    }
}
