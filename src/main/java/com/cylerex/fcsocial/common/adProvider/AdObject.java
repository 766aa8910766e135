package com.cylerex.fcsocial.common.adProvider;

public class AdObject {
	/**
	 * The constructor stores every argument as given; adType is a plain int, not the AdType enum
	 * below.
	 */
	public AdObject(final int adType, final int page, final int duration,
			final String adUrl) {

		this.adType = adType;
		this.page = page;
		this.duration = duration;
		this.adUrl = adUrl;
	}

	public enum AdType {
		Internal, AdMob, RevMob
	}

	public int adType;
	public int page;
	public int duration;
	public String adUrl;
}
