package com.cylerex.fcsocial.common.adProvider;

public interface iGetAdProvider {
	/**
	 * Receives one int result flag.
	 */
	public void onResult(int rFlag);
}
