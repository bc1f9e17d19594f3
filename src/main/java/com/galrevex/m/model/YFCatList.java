/*
 * Plain holder for one ID with a Key and Value string pair; setters store values unchecked, so
 * nulls pass through to the getters.
 */
package com.galrevex.m.model;

/**
 * 购物车中的一项（yfcartlist表）
 */
public class YFCatList {
	private int ID;
	private String Key;
	private String Value;

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public String getKey() {
		return Key;
	}

	public void setKey(String Key) {
		this.Key = Key;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String Value) {
		this.Value = Value;
	}
}
