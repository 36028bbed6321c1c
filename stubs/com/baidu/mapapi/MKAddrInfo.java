// Stand-in for the Baidu map SDK's MKAddrInfo: the answer of a (reverse) geocode, the parts of an
// address.
package com.baidu.mapapi;

public class MKAddrInfo {
	public final MKGeocoderAddressComponent addressComponents = new MKGeocoderAddressComponent();
}
