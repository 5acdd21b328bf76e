// Stand-in for the Baidu search SDK: indoor place result (never produced here).
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
