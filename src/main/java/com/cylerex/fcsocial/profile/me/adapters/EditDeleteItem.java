/*
 * Pairs a drawable resource id with a label for one spinner row.
 */
package com.cylerex.fcsocial.profile.me.adapters;

public class EditDeleteItem {

	public int imgRes;
	public String name;
	
	public EditDeleteItem(int imgRes, String name) {
		this.imgRes = imgRes;
		this.name = name;
	}
}
