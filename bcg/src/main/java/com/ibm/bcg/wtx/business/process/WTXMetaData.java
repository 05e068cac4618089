package com.ibm.bcg.wtx.business.process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class WTXMetaData {
	/**
	 * Card sections keyed by the text between "[card" and "]", trimmed. Lookups use
	 * Integer.toString, so a header "[card01]" is never found as card 1.
	 */
	HashMap<String, HashMap<String, String>> metaData = new HashMap<String, HashMap<String, String>>(10);
	File properties = null;
	
	/** 
	 * Constructor 
	 * @param properties The property file containing metadata to parse
	 */
	public WTXMetaData(File properties){
		this.properties = properties; 
		parse(); 
	}
	
	/**
	 * Parses the property file. Input to the object.
	 * Looks for each card section by looking for [card#].
	 * Successive lines until a line without '=' or EOF need
	 * to be in the form propertyname = propertyvalue
	 */
	public void parse(){
		BufferedReader br = null;
		try{
			br = new BufferedReader(new FileReader(properties));
			String str = br.readLine();
			while (str != null) {
				int cardIndex = str.indexOf("[card");
				int endIndex = str.lastIndexOf("]");
				if(cardIndex > -1 && endIndex >= cardIndex+5){
					// found a card, add all card properties 
					String cardNumber = str.substring(cardIndex+5, endIndex).trim();
					HashMap<String, String> cardMetaData = new HashMap<String, String>(); 
					while((str = br.readLine()) != null && str.indexOf('=') != -1){ // read in properties stops at end of file or a line without '='
						StringTokenizer st = new StringTokenizer(str, "=");
						// StringTokenizer skips empty tokens, so "=x" yields one token and is
						// dropped. "a=b=c" stores key "a" with value "b".
						if(st.countTokens() > 1){ // if not well formed ignore
							String key = st.nextToken(); 
							String value = st.nextToken();
							cardMetaData.put(key.trim(), value.trim());
						}
					}
					// A repeated card number replaces the earlier section.
					metaData.put(cardNumber, cardMetaData);
					// the line that ended this card may start the next card, so it is checked again
				} else {
					str = br.readLine();
				}
			}
		}catch(Exception e){
			// Read errors are only printed; the object keeps whatever was parsed before the
			// failure.
			e.printStackTrace();  
		}finally{
			if(br != null){
				try{ br.close(); }catch(Exception e){ }
			}
		}
	}
	
	public String getProperty(int cardNumber, String key){
	  if(!hasMetaData(cardNumber)) return null;
	  String cardNum = new Integer(cardNumber).toString();
	  return metaData.get(cardNum).get(key);
	}
	
	public Set<String> getKeys(int cardNumber){
	  if(!hasMetaData(cardNumber)) return null; 
	  String cardNum = new Integer(cardNumber).toString();
	  return metaData.get(cardNum).keySet(); 
	}
	
	public HashMap<String, String> getProperties(int cardNumber){
	  if(!hasMetaData(cardNumber)) return null; 
	  String cardNum = new Integer(cardNumber).toString();
	  return metaData.get(cardNum); 
	}
	
	/**
	 * Determines if there is metadata for the card
	 * @param cardNumber The WTX card number to check for metadata on
	 * @return boolean If there is metadata available for this card number
	 */
	public boolean hasMetaData(int cardNumber){
		// Card numbers below 1 are never looked up.
		if(cardNumber < 1) return false;
		String cardNum = new Integer(cardNumber).toString();
		if(metaData.get(cardNum) == null) return false; 
		return true; 
	}
	
	/** Returns a list of all card numbers with metadata */
	public Set<String> getCardNumbers(){
		// The keys are card numbers as text.
		return metaData.keySet(); 
	}
	public static void main(String[] args){
		if(args.length < 1){
			System.out.println("Please give the properites file path"); 
			return; 
		}
		WTXMetaData metaData = new WTXMetaData(new File(args[0]));
		Iterator<String> cardNumbers = metaData.getCardNumbers().iterator();
		while(cardNumbers.hasNext()){
			// A card header whose number is not an integer makes parseInt throw here.
			Set<String> keys = metaData.getKeys(Integer.parseInt(cardNumbers.next()));
			Iterator<String> iter = keys.iterator();
			while(iter.hasNext()){
				System.out.println(iter.next());
			}
		}
	}
}
