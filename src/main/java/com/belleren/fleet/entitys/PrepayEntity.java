package com.belleren.fleet.entitys;

/**
 * One accident prepayment row: what it was for, how much and a receipt image path. money is a
 * Double so that an empty amount can be told apart (null).
 */
public class PrepayEntity {
	private String name;// 垫款项目
	private Double money;// 金额
	private String img;// 凭证图片

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getMoney() {
		return money;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
