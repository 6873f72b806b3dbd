/*
 * Sorts scenic spots by their integer distance, smallest first; spots at equal distance compare as
 * 0 and keep no particular order.
 */
package com.telnevio.zen.utli;

import com.telnevio.zen.ui.bean.ScenicSpotDialogBean;

import java.util.Comparator;

/**
 * Nearest spot first.
 */
public class AttractionsComparator implements Comparator<ScenicSpotDialogBean> {
    @Override
    public int compare(ScenicSpotDialogBean o1, ScenicSpotDialogBean o2) {
        return Integer.compare(o1.getDistance(), o2.getDistance());
    }
}
