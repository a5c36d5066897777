/*
 * Immutable value for one chooser row. The two flags tell whether a tap opens a folder and whether
 * the row is the way up.
 */
package com.bit.pmcrg.dispatchclient.ui;

/**
 * One row of the file chooser: a storage root, folder, file or the ".." entry. Rows sort by name,
 * ignoring case.
 */
public class FileItem implements Comparable<FileItem> {
	private final String name;
	private final String details;
	private final String path;
	private final boolean directory;
	private final boolean parent;

	public FileItem(String name, String details, String path, boolean directory, boolean parent) {
		this.name = name;
		this.details = details;
		this.path = path;
		this.directory = directory;
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	public String getDetails() {
		return details;
	}

	public String getPath() {
		return path;
	}

	public boolean isDirectory() {
		return directory;
	}

	public boolean isParent() {
		return parent;
	}

	@Override
	public int compareTo(FileItem another) {
		// Case-insensitive: "A.txt" sorts before "b.txt". Equal names compare as 0 whatever their
		// paths or flags.
		return name.compareToIgnoreCase(another.name);
	}
}
