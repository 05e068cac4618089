package com.ibm.bcg.consoleUI.action;

/**
 * String-only counterpart of TestObject, used by DataMapper.main so that object2Object must
 * convert types in both directions.
 */
public class TestForm {
	public static final String copyright = "(C) Copyright Example Vendor. All Rights Reserved.";

	private String stringTest = "";
	private String aNumber = "0";
	private String yesOrNo = "false";
	private String anInteger = "0";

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
	public void setANumber(String in){
		this.aNumber = in;
	}
	/**
	 * Returns the ANumber.
	 * @return String
	 */
	public String getANumber(){
		return this.aNumber;
	}
	/**
	 * Sets the yesOrNo.
	 * @param in The yesOrNo to set
	 */
	public void setYesOrNo(String in){
		this.yesOrNo = in;
	}
	/**
	 * Returns the yesOrNo.
	 * @return String
	 */
	public String getYesOrNo(){
		return this.yesOrNo;
	}
	/**
	 * Sets the anInteger.
	 * @param in The anInteger to set
	 */
	public void setAnInteger(String in){
		this.anInteger = in;
	}
	/**
	 * Returns the anInteger.
	 * @return String
	 */
	public String getAnInteger(){
		return this.anInteger;
	}
}
