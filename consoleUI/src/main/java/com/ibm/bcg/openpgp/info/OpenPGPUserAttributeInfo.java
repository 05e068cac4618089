package com.ibm.bcg.openpgp.info;

import org.bouncycastle.bcpg.UserAttributeSubpacket;
import org.bouncycastle.bcpg.attr.ImageAttribute;

/**
 * One subpacket of an OpenPGP user attribute. Subpacket types are numbered from 0 here (the
 * OpenPGP type less one), so 0 is an image, whose data is the picture itself (JPEG) without
 * the image header.
 */
public class OpenPGPUserAttributeInfo {

	private final UserAttributeSubpacket subpacket;

	public OpenPGPUserAttributeInfo(UserAttributeSubpacket subpacket) {
		this.subpacket = subpacket;
	}

	public int getSubPacketType() {
		return subpacket.getType() - 1;
	}

	public byte[] getSubPacketData() {
		if (subpacket instanceof ImageAttribute) {
			return ((ImageAttribute) subpacket).getImageData();
		}
		return subpacket.getData();
	}
}
