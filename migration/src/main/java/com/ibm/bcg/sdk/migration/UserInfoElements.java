/*
 * Builds the ElementFieldMap tree for an optional XML list of users. getUserInfoList puts one
 * collection node from getUserInfoMapElement under a UserList root. That node holds ten leaf
 * children that pair element and field names, plus three wrapper children (Contact, Memberships,
 * GroupList) that set no field name and each nest one sub-tree. The contact sub-tree comes from
 * getContactInfoElement in this class. Both group sub-trees come from
 * GroupInfoElements.getGroupInfoMapElement, called once per wrapper with a different collection
 * field name. The methods here create new nodes on every call and keep no state.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

public class UserInfoElements {
	
  /**
   * Instance field, so each object carries the text, while the static builders never read it.
   */
  public final String copyright =
    "Licensed Material - Property of Acme Ltd , 5724-E75, 5724-E87. (C) Copyright Acme Ltd 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd";
	
	/**
	 * @return The ElementFieldMap of the UserInfo list
	 */
	public static ElementFieldMap getUserInfoList() {
	    ElementFieldMap map = new ElementFieldMap();
		map.setElementName("UserList");
		map.setOptional(true);
		// The string UserList serves both as the root element name and as the collection field
		// name handed to the user node.
		map.addElement(getUserInfoMapElement("UserList"));
		return map;
	}
	
	/**
	 * @return The ElementFieldMap of the UserInfo object
	 */
	public static ElementFieldMap getUserInfoMapElement(String collectionFieldName) {
		ElementFieldMap user = new ElementFieldMap();
		user.setElementName("UserInfo");
		user.setClassname("com.ibm.bcg.consoleEJB.user.UserInfo");
		// The caller supplies the collection field name; getUserInfoList passes UserList.
		user.setCollectionFieldName(collectionFieldName);
		user.setCollection(true);
		user.setOptional(true);
		  
		  // Leaf children here use one string for both names, so element UserName maps to field
		  // UserName.
		  ElementFieldMap username = new ElementFieldMap();
		  username.setElementName("UserName");
		  username.setFieldName("UserName");
		  user.addElement(username);
		  
		  // The variable userDesc holds the Password mapping; the next node carries PwdCipher.
		  ElementFieldMap userDesc = new ElementFieldMap();
		  userDesc.setElementName("Password");
		  userDesc.setFieldName("Password");
		  user.addElement(userDesc);

		  ElementFieldMap pwdCipher = new ElementFieldMap();
		  pwdCipher.setElementName("PwdCipher");
		  pwdCipher.setFieldName("PwdCipher");
		  user.addElement(pwdCipher);
		  
		  ElementFieldMap enabledFlg = new ElementFieldMap();
		  enabledFlg.setElementName("EnabledFlg");
		  enabledFlg.setFieldName("EnabledFlg");
		  user.addElement(enabledFlg);

		  ElementFieldMap pwdResetFlg = new ElementFieldMap();
		  pwdResetFlg.setElementName("PwdResetFlg");
		  pwdResetFlg.setFieldName("PwdResetFlg");
		  user.addElement(pwdResetFlg);

		  ElementFieldMap createDate = new ElementFieldMap();
		  createDate.setElementName("CreateDate");
		  createDate.setFieldName("CreateDate");
		  user.addElement(createDate);

		  ElementFieldMap updateDate = new ElementFieldMap();
		  updateDate.setElementName("UpdateDate");
		  updateDate.setFieldName("UpdateDate");
		  user.addElement(updateDate);

		  // Wrapper node: it sets an element name and the optional flag but no field name, and its
		  // only child is the ContactInfo node, which holds the field name ContactInfo.
		  ElementFieldMap contact = new ElementFieldMap();
		  contact.setElementName("Contact");
		  contact.setOptional(true);
		  contact.addElement(getContactInfoElement("Contact"));
		  user.addElement(contact);

		  // Memberships nests a group node whose collection field name is Memberships, and the
		  // GroupList wrapper below nests another one with GroupInfo.
		  ElementFieldMap memberships = new ElementFieldMap();
		  memberships.setElementName("Memberships");
		  memberships.setOptional(true);
		  memberships.addElement(GroupInfoElements.getGroupInfoMapElement("Memberships"));
		  user.addElement(memberships);

		  ElementFieldMap hubAdmin = new ElementFieldMap();
		  hubAdmin.setElementName("HubAdmin");
		  hubAdmin.setFieldName("HubAdmin");
		  user.addElement(hubAdmin);

		  // Differs from Memberships only in its element name and in the collection field name
		  // passed to getGroupInfoMapElement.
		  ElementFieldMap groups = new ElementFieldMap();
		  groups.setElementName("GroupList");
		  groups.setOptional(true);
		  groups.addElement(GroupInfoElements.getGroupInfoMapElement("GroupInfo"));
		  user.addElement(groups);

		  ElementFieldMap partnerTypeName = new ElementFieldMap();
		  partnerTypeName.setElementName("PartnerTypeName");
		  partnerTypeName.setFieldName("PartnerTypeName");
		  user.addElement(partnerTypeName);

		  // PartnerLogin is mapped here on the user and again inside the contact node.
		  ElementFieldMap partnerLogin = new ElementFieldMap();
		  partnerLogin.setElementName("PartnerLogin");
		  partnerLogin.setFieldName("PartnerLogin");
		  user.addElement(partnerLogin);
	  
	  return user;
	}

	/**
	 * @return The ElementFieldMap of the ContactInfo object
	 */
	public static ElementFieldMap getContactInfoElement(String collectionFieldName) {
		ElementFieldMap contact = new ElementFieldMap();
		contact.setElementName("ContactInfo");
		contact.setClassname("com.ibm.bcg.consoleEJB.contact.ContactInfo");
		contact.setFieldName("ContactInfo");
		contact.setOptional(true);
		  
		  // Every child from here on is a leaf with matching element and field names, seventeen in
		  // all, from Name1 through PartnerLogin.
		  ElementFieldMap name1 = new ElementFieldMap();
		  name1.setElementName("Name1");
		  name1.setFieldName("Name1");
		  contact.addElement(name1);
		  
		  ElementFieldMap name2 = new ElementFieldMap();
		  name2.setElementName("Name2");
		  name2.setFieldName("Name2");
		  contact.addElement(name2);

		  ElementFieldMap name3 = new ElementFieldMap();
		  name3.setElementName("Name3");
		  name3.setFieldName("Name3");
		  contact.addElement(name3);
		  
		  ElementFieldMap title = new ElementFieldMap();
		  title.setElementName("Title");
		  title.setFieldName("Title");
		  contact.addElement(title);

		  ElementFieldMap email = new ElementFieldMap();
		  email.setElementName("Email");
		  email.setFieldName("Email");
		  contact.addElement(email);

		  ElementFieldMap address = new ElementFieldMap();
		  address.setElementName("Address");
		  address.setFieldName("Address");
		  contact.addElement(address);

		  ElementFieldMap phoneBus = new ElementFieldMap();
		  phoneBus.setElementName("PhoneBus");
		  phoneBus.setFieldName("PhoneBus");
		  contact.addElement(phoneBus);

		  ElementFieldMap phoneMbl = new ElementFieldMap();
		  phoneMbl.setElementName("PhoneMbl");
		  phoneMbl.setFieldName("PhoneMbl");
		  contact.addElement(phoneMbl);

		  ElementFieldMap phonePgr = new ElementFieldMap();
		  phonePgr.setElementName("PhonePgr");
		  phonePgr.setFieldName("PhonePgr");
		  contact.addElement(phonePgr);

		  ElementFieldMap phoneFax = new ElementFieldMap();
		  phoneFax.setElementName("PhoneFax");
		  phoneFax.setFieldName("PhoneFax");
		  contact.addElement(phoneFax);

		  ElementFieldMap notificationFlg = new ElementFieldMap();
		  notificationFlg.setElementName("NotificationFlg");
		  notificationFlg.setFieldName("NotificationFlg");
		  contact.addElement(notificationFlg);

		  ElementFieldMap globalFlg = new ElementFieldMap();
		  globalFlg.setElementName("GlobalFlg");
		  globalFlg.setFieldName("GlobalFlg");
		  contact.addElement(globalFlg);

		  ElementFieldMap subscriptionFlg = new ElementFieldMap();
		  subscriptionFlg.setElementName("SubscriptionFlg");
		  subscriptionFlg.setFieldName("SubscriptionFlg");
		  contact.addElement(subscriptionFlg);

		  ElementFieldMap languageLocale = new ElementFieldMap();
		  languageLocale.setElementName("LanguageLocale");
		  languageLocale.setFieldName("LanguageLocale");
		  contact.addElement(languageLocale);

		  ElementFieldMap formatLocale = new ElementFieldMap();
		  formatLocale.setElementName("FormatLocale");
		  formatLocale.setFieldName("FormatLocale");
		  contact.addElement(formatLocale);

		  ElementFieldMap timeZone = new ElementFieldMap();
		  timeZone.setElementName("TimeZone");
		  timeZone.setFieldName("TimeZone");
		  contact.addElement(timeZone);

		  ElementFieldMap partnerLogin = new ElementFieldMap();
		  partnerLogin.setElementName("PartnerLogin");
		  partnerLogin.setFieldName("PartnerLogin");
		  contact.addElement(partnerLogin);

		return contact;
	}


}
