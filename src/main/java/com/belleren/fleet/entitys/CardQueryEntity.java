package com.belleren.fleet.entitys;

/**
 * One row of the card lookup (query.do). Which fields are filled depends on queryType: 1 bank
 * branch (bankId, payeeBankId, payeeBankName), 2 province, 3 city, 4 bank.
 */
public class CardQueryEntity {
	private String bankCode;// 银行代码
	private String bankName;// 银行名称
	private String bankId;// 银行id
	private String payeeBankId;// 收款银行id
	private String payeeBankName;// 收款银行名称
	private String provinceCode;// 省份代码
	private String provinceName;
	private String cityCode;// 城市代码
	private String cityName;

	public String getBankCode() {
		return bankCode;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBankId() {
		return bankId;
	}

	public String getPayeeBankId() {
		return payeeBankId;
	}

	public String getPayeeBankName() {
		return payeeBankName;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getCityName() {
		return cityName;
	}
}
