package com.belleren.fleet.entitys;

/**
 * Fleet profile. The *New fields describe a pending change, as in DriverProfileEntity.
 */
public class FleetProfileEntity {
	private String address;
	private String company;
	private String mobile;// 联系电话
	private String name;// 联系人
	private String phone;// 账号手机号
	private String detailIdNew;
	private String stateNew;
	private String noteNew;

	public String getAddress() {
		return address;
	}

	public String getCompany() {
		return company;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getDetailIdNew() {
		return detailIdNew;
	}

	public String getStateNew() {
		return stateNew;
	}

	public String getNoteNew() {
		return noteNew;
	}
}
