// Stand-in for the Baidu search SDK: place detail search result (never produced here).
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchResult {
}
