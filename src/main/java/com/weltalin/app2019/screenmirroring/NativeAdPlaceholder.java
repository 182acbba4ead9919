/*
 * Empty class with no fields or methods, so its instances carry no state.
 */
package com.weltalin.app2019.screenmirroring;

public class NativeAdPlaceholder
{
}
