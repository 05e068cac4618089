/*
 * Holds a display name with its id as text, plus an optional NLS description and key for the name.
 */
package com.ibm.bcg.shared;

import java.io.Serializable;

/**
 * A name and the id it stands for, as offered in the console's lists.
 */
public class NameIdAssoc implements Serializable {

	private String name;
	private String name_NLSDesc;
	private String name_NLSKey;

	public String id;

	public NameIdAssoc() {
	}

	public NameIdAssoc(String name, String id) {
		this.name = name;
		this.id = id;
	}

	/**
	 * Converts the id to text, for example (name, 42) gives id "42", and a null id stays null.
	 */
	public NameIdAssoc(String name, Integer id) {
		this(name, id == null ? null : id.toString());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * For example, name "Hub" with id "42" gives "Hub=42". Null parts print as "null".
	 */
	public String toString() {
		return name + "=" + id;
	}

	public String getName_NLSDesc() {
		return name_NLSDesc;
	}

	public void setName_NLSDesc(String name_NLSDesc) {
		this.name_NLSDesc = name_NLSDesc;
	}

	public String getName_NLSKey() {
		return name_NLSKey;
	}

	public void setName_NLSKey(String name_NLSKey) {
		this.name_NLSKey = name_NLSKey;
	}
}
