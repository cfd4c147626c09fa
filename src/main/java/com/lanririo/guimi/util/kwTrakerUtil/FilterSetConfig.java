/*
 * Gson target for the filter file: a top-level "filters" array maps onto the list field.
 */
package com.lanririo.guimi.util.kwTrakerUtil;

import com.draviria.tracker.bean.KwFilter;

import java.util.ArrayList;
import java.util.List;

public class FilterSetConfig {
    List<KwFilter> filters = new ArrayList<>();

    public List<KwFilter> getFilters() {
        return filters;
    }
}
