/*
 * Holds the keys for two configuration URL entries and a fixed latitude and longitude pair.
 */
package com.telnevio.zen.constant;

public class MetaDataKey {
    public static final String META_DATA_CONFIG_URL="configAppUrl";
    public static final String META_DATA_CONFIG_H5_URL="configAppH5Url";

    public static final double LATITUDE=34.505555;
    public static final double LONGITUDE=112.94176;
}
