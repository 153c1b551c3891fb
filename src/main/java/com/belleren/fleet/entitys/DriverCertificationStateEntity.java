package com.belleren.fleet.entitys;

/**
 * Reply of identificationFlag.do. A non-null checkId means the user is certified.
 */
public class DriverCertificationStateEntity {
	private String checkId;

	public String getCheckId() {
		return checkId;
	}
}
