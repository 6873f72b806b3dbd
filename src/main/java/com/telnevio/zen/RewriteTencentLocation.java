package com.telnevio.zen;

import com.tencent.map.geolocation.TencentLocation;

import lombok.Getter;
import lombok.Setter;

/**
 * A location set by hand, such as the centre of the scenic area that fixes are measured against.
 */
@Getter
@Setter
public class RewriteTencentLocation implements TencentLocation {
    private double latitude;
    private double longitude;
}
