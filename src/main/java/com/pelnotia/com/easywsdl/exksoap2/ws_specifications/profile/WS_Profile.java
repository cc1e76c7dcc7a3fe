/*
 * Plain holder exposing one public WS_Addressing value through the Addressing field.
 */
package com.pelnotia.com.easywsdl.exksoap2.ws_specifications.profile;

import com.pelnotia.com.easywsdl.exksoap2.ws_specifications.addressing.WS_Addressing;

public class WS_Profile {

	public WS_Addressing Addressing;
	
}
