// Stand-in for the picture picker library's PhotoModel (com.weizhi.photoselector, not served).
package com.weizhi.photoselector.model;

import java.io.Serializable;

public class PhotoModel implements Serializable {
	private final String originalPath;

	public PhotoModel(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getOriginalPath() {
		return originalPath;
	}
}
