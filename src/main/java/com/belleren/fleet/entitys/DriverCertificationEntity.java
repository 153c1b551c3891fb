/*
 * Holds a driver's certification record as mutable fields with direct getters and setters, none of
 * which validate or convert input. Most values are Strings; checkId is the only Integer, so it
 * reads as null rather than zero when unset. The state, note and checkId fields each have a
 * companion ending in New, kept as separate values that no method here copies or compares.
 */
package com.belleren.fleet.entitys;

public class DriverCertificationEntity {
	private String carPhoto;
	private String carrying;
	/**
	 * Boxed Integer, unlike the String checkIdNew below, so callers moving a value between the two
	 * must convert it themselves.
	 */
	private Integer checkId;
	private String driverPhoto;
	private String grand;
	private String id;
	private String idCard;
	private String idImgStatus;
	private String isreal;
	private String license;
	private String model;
	private String name;
	private String note;
	private String phone;
	/**
	 * The accessors for this field are spelled getRealname and setRealname, so binding by getter
	 * and setter name sees a property called realname rather than realName.
	 */
	private String realName;
	private String roadPermit;
	private String state;
	/**
	 * The three New fields are all Strings, including checkIdNew even though checkId is an
	 * Integer; setting one leaves its counterpart unchanged.
	 */
	private String noteNew;
	private String stateNew;
	private String checkIdNew;
	private String cashPassword;
	public String getCarPhoto() {
		return carPhoto;
	}
	public String getCarrying() {
		return carrying;
	}
	public Integer getCheckId() {
		return checkId;
	}
	public String getDriverPhoto() {
		return driverPhoto;
	}
	public String getGrand() {
		return grand;
	}
	public String getId() {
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
	public String getModel() {
		return model;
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
	/**
	 * Returns the realName field under the lower-case accessor spelling noted at the field.
	 */
	public String getRealname() {
		return realName;
	}
	public String getRoadPermit() {
		return roadPermit;
	}
	public String getState() {
		return state;
	}
	public void setCarPhoto(String carPhoto) {
		this.carPhoto = carPhoto;
	}
	public void setCarrying(String carrying) {
		this.carrying = carrying;
	}
	public void setCheckId(Integer checkId) {
		this.checkId = checkId;
	}
	public void setDriverPhoto(String driverPhoto) {
		this.driverPhoto = driverPhoto;
	}
	public void setGrand(String grand) {
		this.grand = grand;
	}
	public void setId(String id) {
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
	public void setModel(String model) {
		this.model = model;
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
	public void setRoadPermit(String roadPermit) {
		this.roadPermit = roadPermit;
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
	public String getCashPassword() {
		return cashPassword;
	}
	public void setCashPassword(String cashPassword) {
		this.cashPassword = cashPassword;
	}
	
	
}
