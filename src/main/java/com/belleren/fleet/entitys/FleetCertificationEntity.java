/*
 * Holds a fleet's certification record, such as company, address, licence and certificate, as
 * mutable fields with plain getters and setters and no validation. State and idImgStatus are
 * numeric codes kept as Strings, so comparisons must use text values like "2" rather than numbers.
 * As in the driver record, note, state and checkId each have a separate New counterpart that
 * nothing here keeps in step.
 */
package com.belleren.fleet.entitys;

public class FleetCertificationEntity {
	private String address;//地址
	private String certificate;//车队证件地址
	private String checkId;
	private String company;//公司
	/**
	 * id is a boxed Integer here while checkId and checkIdNew are Strings, so an unset id reads as
	 * null.
	 */
	private Integer id;
	private String idCard;
	private String idImgStatus;//身份证状态 0未通过 1通过
	private String isreal;
	private String license;//经营许可证
	private String mobile;//(车队收款账户)
	private String name;//车队名称
	private String note;
	private String phone;//下属司机对外展示电话
	/**
	 * Exposed through getRealname and setRealname, so name-based bean binding sees the property as
	 * realname.
	 */
	private String realName;
	private String state;//车队状态 0 正在审核 1 不通过 2 通过
	/**
	 * noteNew, stateNew and checkIdNew are independent of note, state and checkId; writing one
	 * member of a pair never updates the other.
	 */
	private String noteNew;
	private String stateNew;
	private String checkIdNew;
	public String getAddress() {
		return address;
	}
	public String getCertificate() {
		return certificate;
	}
	public String getCheckId() {
		return checkId;
	}
	public String getCompany() {
		return company;
	}
	public Integer getId() {
		return id;
	}
	public String getIdCard() {
		return idCard;
	}
	public String getIdImgStatus() {
		return idImgStatus;
	}
	public String getIsreal() {
		return isreal;
	}
	public String getLicense() {
		return license;
	}
	public String getMobile() {
		return mobile;
	}
	public String getName() {
		return name;
	}
	public String getNote() {
		return note;
	}
	public String getPhone() {
		return phone;
	}
	public String getRealname() {
		return realName;
	}
	public String getState() {
		return state;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}
	public void setCheckId(String checkId) {
		this.checkId = checkId;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
	public void setIdImgStatus(String idImgStatus) {
		this.idImgStatus = idImgStatus;
	}
	public void setIsreal(String isreal) {
		this.isreal = isreal;
	}
	public void setLicense(String license) {
		this.license = license;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setRealname(String realname) {
		this.realName = realname;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getNoteNew() {
		return noteNew;
	}
	public void setNoteNew(String noteNew) {
		this.noteNew = noteNew;
	}
	public String getStateNew() {
		return stateNew;
	}
	public void setStateNew(String stateNew) {
		this.stateNew = stateNew;
	}
	public String getCheckIdNew() {
		return checkIdNew;
	}
	public void setCheckIdNew(String checkIdNew) {
		this.checkIdNew = checkIdNew;
	}
	
}
