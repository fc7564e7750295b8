package com.calnoria.billing.api.yeepay;

/**
 * One card kind of the card config. Type is the FrpID that the order sends; Moneys lists the face
 * values, comma-separated.
 */
public class YeePayCardInfo {
	private String Name;
	private String Type;
	private String Moneys;
	private int MinNumber;
	private int MaxNumber;
	private int MinPassWord;
	private int MaxPassWord;

	public String getName() {
		return Name;
	}

	public String getType() {
		return Type;
	}

	public String getMoneys() {
		return Moneys;
	}

	public int getMinNumber() {
		return MinNumber;
	}

	public int getMaxNumber() {
		return MaxNumber;
	}

	public int getMinPassWord() {
		return MinPassWord;
	}

	public int getMaxPassWord() {
		return MaxPassWord;
	}
}
