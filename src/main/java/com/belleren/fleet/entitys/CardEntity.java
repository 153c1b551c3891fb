package com.belleren.fleet.entitys;

import java.io.Serializable;

/**
 * One bound bank card. Passed between screens as a Serializable. selected is kept on the client
 * only, for the card pickers; the server does not send it.
 */
public class CardEntity implements Serializable {
	private String id;
	private String cardNo;// 卡号
	private String name;// 银行名称
	private String cardType;// 卡类型 CREDIT / DEBIT
	private String bankImgUrl;// 银行图标
	private boolean selected;

	public String getId() {
		return id;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getName() {
		return name;
	}

	public String getCardType() {
		return cardType;
	}

	public String getBankImgUrl() {
		return bankImgUrl;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
