// Stand-in for the Baidu map SDK's MKAddrInfo: the answer of a (reverse) geocode, an address and
// its parts.
package com.baidu.mapapi;

public class MKAddrInfo {
	public String strAddr;
	public final MKGeocoderAddressComponent addressComponents = new MKGeocoderAddressComponent();
}
