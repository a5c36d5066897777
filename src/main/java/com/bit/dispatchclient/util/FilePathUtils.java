/*
 * Filename helpers that treat both forward slashes and backslashes as directory separators, so
 * results do not depend on the platform. getExtension relies on indexOfExtension, which relies on
 * lastSeparatorIndex to reject a dot that belongs to a directory name.
 */
package com.bit.dispatchclient.util;

import java.io.File;

public class FilePathUtils {
	/**
	 * A one-character String, so that lastIndexOf(String) can search for it.
	 */
	public static final String extensionSeparator = Character.toString('.');

	private static final char systemSeparator = File.separatorChar;

	/**
	 * Holds '/' when the platform separator is a backslash, and a backslash otherwise.
	 */
	private static char normalizedSeparator;

	static {
		if (isWindowsSystem()) {
			normalizedSeparator = '/';
		} else {
			normalizedSeparator = '\\';
		}

	}

	/**
	 * Returns the index of the last directory separator character.
	 * <p>
	 * This method will handle a file in either Unix or Windows format. The
	 * position of the last forward or backslash is returned.
	 * <p>
	 * The output will be the same irrespective of the machine that the code is
	 * running on.
	 * 
	 * @param filename
	 *            the filename to find the last path separator in, null returns
	 *            -1
	 * @return the index of the last separator character, or -1 if there is no
	 *         such character
	 */
	public static int lastSeparatorIndex(String filename) {
		if (filename == null) {
			return -1;
		}
		// The larger of the two indexes wins, so a\b/c gives 3; a name with neither separator
		// gives -1.
		return Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
	}

	static boolean isWindowsSystem() {
		// The platform is taken to be Windows exactly when File.separatorChar is a backslash.
		return systemSeparator == '\\';
	}

	/**
	 * Returns the index of the last extension separator character, which is a
	 * dot.
	 * <p>
	 * This method also checks that there is no directory separator after the
	 * last dot. To do this it uses {@link #lastSeparatorIndex(String)} which
	 * will handle a file in either Unix or Windows format.
	 * <p>
	 * The output will be the same irrespective of the machine that the code is
	 * running on.
	 * 
	 * @param filename
	 *            the filename to find the last extension separator in, null
	 *            returns -1
	 * @return the index of the last extension separator character, or -1 if
	 *         there is no such character
	 */
	public static int indexOfExtension(String filename) {
		if (filename == null) {
			return -1;
		}
		int extensionPos = filename.lastIndexOf(extensionSeparator);
		int lastSeparator = lastSeparatorIndex(filename);
		// A dot that comes before the last separator is rejected: in a/b.txt/c the dot is at 3 and
		// the last slash at 7, so the result is -1.
		return lastSeparator > extensionPos ? -1 : extensionPos;
	}

	/**
	 * Gets the extension of a filename.
	 * <p>
	 * This method returns the textual part of the filename after the last dot.
	 * There must be no directory separator after the dot. The extension
	 * separator is not returned. <blockquote>
	 * 
	 * <pre>
	 * foo.txt      --&gt; "txt"
	 * a/b/c.jpg    --&gt; "jpg"
	 * a/b.txt/c    --&gt; ""
	 * a/b/c        --&gt; ""
	 * </pre>
	 * 
	 * </blockquote>
	 * <p>
	 * The output will be the same irrespective of the machine that the code is
	 * running on.
	 * 
	 * @param filename
	 *            the filename to retrieve the extension of.
	 * @return the extension of the file or an empty string if none exists or
	 *         {@code null} if the filename is {@code null}.
	 */
	public static String getExtension(String filename) {
		if (filename == null) {
			return null;
		}
		int index = indexOfExtension(filename);
		if (index == -1) {
			return "";
		} else {
			// Returns everything after the dot. foo.txt has its dot at 3 and gives txt; a trailing
			// dot, as in foo., gives an empty string; .bashrc gives bashrc.
			return filename.substring(index + 1);
		}
	}
}
