// Stand-in for the Baidu search SDK's IndoorRouteResult (the stand-in answers walking searches only).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class IndoorRouteResult extends SearchResult {
}
