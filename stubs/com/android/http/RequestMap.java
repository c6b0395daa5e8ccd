// Stand-in for the request manager library's RequestMap (no registry serves it): the files of a
// multipart post, in the order they were put; one name may carry several files.
package com.android.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestMap {
	final List<String> names = new ArrayList<String>();
	final List<File> files = new ArrayList<File>();

	public void put(String name, File file) {
		names.add(name);
		files.add(file);
	}
}
