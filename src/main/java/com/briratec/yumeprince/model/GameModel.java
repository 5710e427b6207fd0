/*
 * Holds one game's download data for the game lists and for download binding. The fields map to
 * the JSON answer, while downloadRoute is set locally. Equality and hashing use only id, so
 * collections find a game by its id whatever its other fields hold.
 */
package com.briratec.yumeprince.model;

/**
 * A downloadable game; fields follow the JSON keys, except downloadRoute, which the settings screen
 * sets. Two games are equal when their ids are.
 */
public class GameModel {
	private String id;
	private String name;
	private String icon;
	private String packages;
	private String size;
	private String url;
	private String versionName;
	/**
	 * An int, so it reads 0 until it is set.
	 */
	private int downloadRoute;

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPackages() {
		return packages;
	}

	public void setPackages(String packages) {
		this.packages = packages;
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

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getDownloadRoute() {
		return downloadRoute;
	}

	public void setDownloadRoute(int downloadRoute) {
		this.downloadRoute = downloadRoute;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof GameModel)) {
			return false;
		}
		String otherId = ((GameModel) o).id;
		// Two games with null ids are equal to each other; a null id never equals a non-null one.
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Consistent with equals: equal ids give equal hashes, and every game with a null id
		// hashes to 0.
		return id == null ? 0 : id.hashCode();
	}
}
