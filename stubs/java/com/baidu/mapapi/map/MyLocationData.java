/*
 * Stand-in for the Baidu map SDK's "my location" data (com.baidu.mapapi.map.MyLocationData),
 * which can't be had here: the accuracy and coordinates the app builds; BaiduMap keeps the last.
 */
package com.baidu.mapapi.map;

public class MyLocationData {
    public final float accuracy;
    public final double latitude;
    public final double longitude;

    private MyLocationData(Builder builder) {
        this.accuracy = builder.accuracy;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
    }

    public static class Builder {
        private float accuracy;
        private double latitude;
        private double longitude;

        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
