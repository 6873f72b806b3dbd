/*
 * Gson model for a scenic-spot response: a data list of spots, each holding audio, coordinates,
 * min and max levels, and a nested distance list. Lombok @Data generates the getters that the
 * adapters read.
 */
package com.telnevio.zen.ui.bean;

import com.google.gson.Gson;

import java.util.List;

import lombok.Data;

@Data
public class ScenicSpotBean {

    private List<DataBean> data;

    /**
     * Parses JSON into this wrapper with a fresh Gson, so the field names must match the JSON keys
     * exactly.
     */
    public static ScenicSpotBean objectFromData(String str) {

        return new Gson().fromJson(str, ScenicSpotBean.class);
    }

    @Data
    public static class DataBean {

        private String audioUrl;
        private int audioDuration;
        private String guideLanguage;
        private String id;
        private String image;
        private String introduction;
        /**
         * Boxed fields stay null when their key is absent, unlike the primitive doubles, which
         * default to 0.
         */
        private Integer isExpand;
        private double latitude;
        private double longitude;
        private Integer maxLevel;
        private Integer minLevel;
        private String name;
        private Integer playIndex;
        private Integer playTime;
        private List<SpotDistanceListBean> spotDistanceList;
        private String thumbnailInfo;
        private String thumbnailList;
        private double distance;

        public static ScenicSpotBean objectFromData(String str) {

            return new Gson().fromJson(str, ScenicSpotBean.class);
        }
    }

    @Data
    public static class SpotDistanceListBean {

        /**
         * Distance here is a boxed integer, whereas DataBean.distance is a double.
         */
        private Integer distance;
        private String spotId;
        private String image;
        private String name;
        private Integer playIndex;
        private Integer playTime;

        public static SpotDistanceListBean objectFromData(String str) {

            return new Gson().fromJson(str, SpotDistanceListBean.class);
        }
    }
}
