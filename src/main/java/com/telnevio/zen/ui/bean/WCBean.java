/*
 * Gson-backed model for a JSON document whose data array holds entries with coordinates, a name,
 * an image and a distance field; objectFromData at either level parses a string into the matching
 * class.
 */
package com.telnevio.zen.ui.bean;

import com.google.gson.Gson;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@NoArgsConstructor
@Setter
@ToString
@Getter
public class WCBean {

    private List<DataBean> data;

    /**
     * 使用 Gson 将 json 字符串转换为实体类对象
     */
    public static WCBean objectFromData(String str) {

        return new Gson().fromJson(str, WCBean.class);
    }


    @NoArgsConstructor
    @Setter
    @EqualsAndHashCode
    @ToString
    @Getter
    public static class DataBean {

        /**
         * 经度
         */
        private Double longitude;

        /**
         * 纬度
         */
        private Double latitude;

        /**
         * 厕所名称
         */
        private String name;

        private String image;

        // 定位后的距离
        private int distance = 0;

        /**
         * 使用 Gson 将 json 字符串转换为实体类对象
         */
        public static DataBean objectFromData(String str) {

            // Each call creates its own Gson instance; thanks to the no-argument constructor,
            // fields missing from the JSON keep their initial values, so distance stays 0 unless
            // the string supplies it.
            return new Gson().fromJson(str, DataBean.class);
        }
    }
}
