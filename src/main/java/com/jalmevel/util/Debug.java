package com.jalmevel.util;

/**
 * Debug output for FileUtil: lines go to standard output. A line given a level is printed only
 * when that level is at or below the debug level in force, which is 1 unless the system
 * property "debug.level" sets another (for example -Ddebug.level=4 shows all of FileUtil's detail).
 */
public class Debug
{
	private final static int    DEFAULT_LEVEL    = 1;				// level in force without debug.level
	private final static String LEVEL_PROPERTY   = "debug.level";	// system property holding the level

	public static void println(String message)
	{
		System.out.println(message);
	}

	public static void println(int level, String message)
	{
		if (level <= Integer.getInteger(LEVEL_PROPERTY, DEFAULT_LEVEL)) {
			println(message);
		}
	}

	public static void print(Throwable t)
	{
		t.printStackTrace();
	}

	public static void doAssert(boolean condition)
	{
		if (!condition) {
			throw new AssertionError("Debug.doAssert failed");
		}
	}
}
