package com.jalmevel.util;

import java.io.File;

public class Util
{
	/**
	 * @return The platform's file separator, as used to join a folder and a name
	 */
	public static String FileSeparator()
	{
		return File.separator;
	}
}
