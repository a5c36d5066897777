/*
 * Stand-in for the Baidu map SDK's PoiResult: the answer to a POI search; here always "nothing
 * found" (error RESULT_NOT_FOUND).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiResult extends SearchResult {
    PoiResult() {
        super(ERRORNO.RESULT_NOT_FOUND);
    }
}
