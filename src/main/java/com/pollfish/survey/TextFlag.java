/*
 * Pairs a text with a nullable Boolean flag; both are set once in the constructor and only read
 * afterwards.
 */
package com.pollfish.survey;

public class TextFlag {

	private String text;
	private Boolean flag;
	
	public TextFlag(String text, Boolean flag)
	{
		this.text = text;
		this.flag = flag;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @return the flag
	 */
	public Boolean getFlag() {
		return flag;
	}
	
}
