package com.cylerex.fcsocial.common.adProvider;

/**
 * Declares no fields or methods.
 */
public class AdProvider {
}
