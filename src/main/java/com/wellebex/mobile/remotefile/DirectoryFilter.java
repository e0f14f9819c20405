package com.wellebex.mobile.remotefile;

import java.io.File;
import java.io.FileFilter;

/**
 * this file filter is destined to filter files and only keep the directory
 * 
 */
final class DirectoryFilter implements FileFilter {
	final DirectoryAdapter adapter;

	DirectoryFilter(DirectoryAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final boolean accept(File pathname) {
		return pathname.isDirectory();
	}
}
