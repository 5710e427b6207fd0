/*
 * A plain data holder for one app entry parsed from the momo list answer. Each field is a string
 * named after its JSON key, with no checks or conversion, so a missing key leaves its field null.
 * Gson fills the private fields by name through reflection, so renaming a field breaks its link to
 * the key.
 */
package com.briratec.yumeprince.model;

/**
 * An app offered on the settings screen; fields follow the JSON keys.
 */
public class MomoModel {
	private String id;
	private String name;
	private String description;
	private String size;
	private String url;
	private String version_name;
	/**
	 * Kept as a string, so comparing it with an installed int version code first needs parsing.
	 */
	private String version_code;
	private String packages;
	private String icon;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersion_name() {
		return version_name;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

	public String getVersion_code() {
		return version_code;
	}

	public void setVersion_code(String version_code) {
		this.version_code = version_code;
	}

	public String getPackages() {
		return packages;
	}

	public void setPackages(String packages) {
		this.packages = packages;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
