package com.belleren.fleet.entitys;

/**
 * Driver profile. The *New fields describe a pending change: detailIdNew is empty when there is
 * none, stateNew is then "处理中" or "失败" and noteNew the reason of a failure.
 */
public class DriverProfileEntity {
	private String detailId;
	private String license;// 车牌号
	private String name;
	private String phone;
	private String detailIdNew;
	private String stateNew;
	private String noteNew;

	public String getDetailId() {
		return detailId;
	}

	public String getLicense() {
		return license;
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
