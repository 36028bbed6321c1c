/*
 * Plain holder for a latitude, longitude, address and label.
 */
package com.o2o.android.mod;

public class Coordinates {
    public double latitude;
    public double longitude;
    public String address;
    public String label;
}
