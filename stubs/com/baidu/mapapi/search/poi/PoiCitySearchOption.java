/*
 * Stand-in for the Baidu map SDK's PoiCitySearchOption: the city, keyword and page of a POI
 * search. The stand-in search finds nothing, so the values are not kept.
 */
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    public PoiCitySearchOption city(String city) {
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        return this;
    }
}
