package com.evdaren.cashcam.objects;

/**
 * A state's name and its two-letter code. The spinner's drop-down shows the name (toString), the
 * closed spinner and the request show the code.
 */
public class State {
	private String mName;
	private String mCode;
	
	public State(String name, String code) {
		mName = name;
		mCode = code;
	}
	
	public String getCode() {
		return mCode;
	}
	
	@Override
	public String toString() {
		return mName;
	}
}
