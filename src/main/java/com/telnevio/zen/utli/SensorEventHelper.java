/*
 * Turns one map marker to follow the heading that the device's orientation sensor reports. The
 * marker is given separately; while none is set, events are ignored. The caller must pair
 * registerSensorListener with unRegisterSensorListener, because the sensor manager keeps
 * delivering events until this listener is removed.
 */
package com.telnevio.zen.utli;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.tencent.tencentmap.mapsdk.maps.model.Marker;

/**
 * Turns the position marker with the phone's heading.
 */
public class SensorEventHelper implements SensorEventListener {
    private final SensorManager sensorManager;
    private final Sensor sensor;
    private Marker marker;

    public SensorEventHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on a device without this sensor. Registering then does
        // nothing, and the marker never turns.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    public void registerSensorListener() {
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unRegisterSensorListener() {
        // Removes this listener from every sensor it was registered for, so it is also fine to
        // call when no sensor was found.
        sensorManager.unregisterListener(this);
    }

    public void setCurrentMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] is the heading in degrees from north.
        if (marker != null) {
            marker.setRotation(event.values[0]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
