/*
 * Declares one no-argument callback plus varargs overloads for strings, booleans, longs, objects
 * and integers.
 */
package com.evdaren.cashcam.objects;

public interface CustomCallback {
    public void callback();
    public void callback(String... result);
    public void callback(Boolean... result);
    public void callback(Long... result);
    public void callback(Object... result);
    public void callback(Integer... result);
}
