/*
 * Mutable holder whose accessors, equals, hashCode and toString Lombok generates from its fields;
 * isStart starts false and distance starts at 0.
 */
package com.telnevio.zen.ui.bean;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@NoArgsConstructor
@Setter
@Getter
@ToString
public class ScenicSpotDialogBean {

    private String markerId;
    private String id;
    private String name;
    private String introduction;
    private String image;
    private String url;
    private int schedule;
    private boolean isStart = false;
    /**
     * Coordinates are boxed Doubles, so they stay null until set.
     */
    private Double longitude;
    private Double latitude;

    private int distance = 0;
}
