/*
 * Names disk-cache files by the decimal String.hashCode of the image URI, so equal URIs always map
 * to the same name, which may start with a minus sign.
 */
package com.nostra13.universalimageloader.cache.disc.naming;

/**
 * Generates names for files at disk cache. Generated names must be unique for different <b>original</b> file names
 * (source names for url). Default realization uses {@link String#hashCode()}, but you may implement it as you like.
 * 
 */
public class HashCodeFileNameGenerator implements FileNameGenerator {

	@Override
	public String generate(String imageUri) {
		return String.valueOf(imageUri.hashCode());
	}
}
