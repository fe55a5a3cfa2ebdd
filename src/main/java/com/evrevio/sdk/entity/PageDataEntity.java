/*
 * JsonFileUtils writes each public field under its own name, so renaming a field changes the
 * recorded key.
 */
package com.evrevio.sdk.entity;

/**
 * One stay on a page (an activity), as recorded by LDataCenter.
 */
public class PageDataEntity {
	public long startT;
	public long endT;
	public String pageName;
	public String className;
	public String startTime;
	public String endTime;
	public int stayTime;
	public int count;
}
