// Stand-in for the Baidu map SDK's MKGeocoderAddressComponent: the province and city of an address.
package com.baidu.mapapi;

public class MKGeocoderAddressComponent {
	public String province;
	public String city;
}
