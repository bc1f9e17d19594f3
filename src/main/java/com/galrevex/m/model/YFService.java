/*
 * Plain holder for one item row of integer, float and string fields; each setter stores its value
 * unchecked and the matching getter returns it unchanged, so nulls, zero and negative numbers all
 * pass through.
 */
package com.galrevex.m.model;

/**
 * 服务目录中的一项（yfservice表）
 */
public class YFService {
	/**
	 * Field names start with a capital and match the setter parameters, so each setter needs this.
	 * to reach the field past the shadowing parameter.
	 */
	private int ID;
	private String Name;
	private String Size;
	private String Color;
	/**
	 * Price and Insured_rate are float, keeping about seven significant digits: 0.1 is held as the
	 * nearest float, not exactly.
	 */
	private float Price;
	private String Leibie;
	private float Insured_rate;
	private int Ordernumber;
	private int Count;
	private String Images;
	private String Jumpurl;

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getSize() {
		return Size;
	}

	public void setSize(String Size) {
		this.Size = Size;
	}

	public String getColor() {
		return Color;
	}

	public void setColor(String Color) {
		this.Color = Color;
	}

	public float getPrice() {
		return Price;
	}

	public void setPrice(float Price) {
		this.Price = Price;
	}

	public String getLeibie() {
		return Leibie;
	}

	public void setLeibie(String Leibie) {
		this.Leibie = Leibie;
	}

	public float getInsured_rate() {
		return Insured_rate;
	}

	public void setInsured_rate(float Insured_rate) {
		this.Insured_rate = Insured_rate;
	}

	public int getOrdernumber() {
		return Ordernumber;
	}

	public void setOrdernumber(int Ordernumber) {
		this.Ordernumber = Ordernumber;
	}

	public void setCount(int Count) {
		this.Count = Count;
	}

	public String getImages() {
		return Images;
	}

	public void setImages(String Images) {
		this.Images = Images;
	}

	public String getJumpurl() {
		return Jumpurl;
	}

	public void setJumpurl(String Jumpurl) {
		this.Jumpurl = Jumpurl;
	}
}
