/*
 * Holds the sender id that the application class passes to GCMRegistrar.register when it registers
 * the device.
 */
package com.telviza.hyundai;

public class Config {
	public static String SENDER_ID = "YOUR_GCM_SENDER_ID";
}
