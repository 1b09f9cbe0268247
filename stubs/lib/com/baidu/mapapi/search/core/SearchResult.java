// Stand-in for the Baidu search SDK's SearchResult: a search answer with its error code.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO { NO_ERROR, AMBIGUOUS_ROURE_ADDR, RESULT_NOT_FOUND }

    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
