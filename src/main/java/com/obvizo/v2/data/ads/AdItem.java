/*
 * Shared state of an ad campaign: its network type, UNKNOWN until set, and which ad kinds it
 * carries.
 */
package com.obvizo.v2.data.ads;

import com.obvizo.v2.data.SettingsConstants;

/**
 * An ad campaign of one network, with the kinds of ads it holds.
 */
public abstract class AdItem {
	protected SettingsConstants.AdType mType = SettingsConstants.AdType.UNKNOWN;
	protected boolean hasBanner;
	protected boolean hasSplash;
}
