package com.belleren.fleet.entitys;

/**
 * Latest app version: version is dot-separated numbers such as "1.0.4", url the download page.
 */
public class VersionEntity {
	private String version;
	private String url;

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}
}
