package com.ibm.bcg.consoleUI.action;

/**
 * Typed counterpart of TestForm, with int, boolean and Integer properties for DataMapper.main.
 */
public class TestObject {
	public static final String copyright = "(C) Copyright Example Vendor. All Rights Reserved.";

	private String stringTest = "This is the Object Data";
	private int aNumber = 100;
	private boolean yesOrNo = false;
	private Integer anInteger = new Integer("500");

	//---------------------------------------------------------------
	/**
	 * Sets the stringTest.
	 * @param in The stringTest to set
	 */
	public void setStringTest(String in){
		this.stringTest = in;
	}
	/**
	 * Returns the stringTest.
	 * @return String
	 */
	public String getStringTest(){
		return this.stringTest;
	}
	/**
	 * Sets the ANumber.
	 * @param in The ANumber to set
	 */
	public void setANumber(int in){
		this.aNumber = in;
	}
	/**
	 * Returns the ANumber.
	 * @return int
	 */
	public int getANumber(){
		return this.aNumber;
	}
	/**
	 * Sets the yesOrNo.
	 * @param in The yesOrNo to set
	 */
	public void setYesOrNo(boolean in){
		this.yesOrNo = in;
	}
	/**
	 * Returns the yesOrNo.
	 * @return boolean
	 */
	public boolean getYesOrNo(){
		return this.yesOrNo;
	}
	/**
	 * Sets the anInteger.
	 * @param in The anInteger to set
	 */
	public void setAnInteger(Integer in){
		this.anInteger = in;
	}
	/**
	 * Returns the anInteger.
	 * @return Integer
	 */
	public Integer getAnInteger(){
		return this.anInteger;
	}
}
