/*
 * A static, mutable map of markers by key that keeps insertion order and is shared by every
 * caller.
 */
package com.telnevio.zen.constant;

import com.telnevio.zen.ui.bean.ScenicSpotBean;

import java.util.LinkedHashMap;
import java.util.Map;

public class Constants {
    public static Map<String, ScenicSpotBean.DataBean> markerData = new LinkedHashMap<>();
}
