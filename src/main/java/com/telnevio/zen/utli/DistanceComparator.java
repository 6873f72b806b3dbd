/*
 * Sorts lavatory entries by their integer distance, smallest first; equal distances compare as 0.
 */
package com.telnevio.zen.utli;

import com.telnevio.zen.ui.bean.WCBean;

import java.util.Comparator;

/**
 * Nearest lavatory first.
 */
public class DistanceComparator implements Comparator<WCBean.DataBean> {
    @Override
    public int compare(WCBean.DataBean o1, WCBean.DataBean o2) {
        return Integer.compare(o1.getDistance(), o2.getDistance());
    }
}
