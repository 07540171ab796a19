package com.jalmevel.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads a stream, such as a process's error or output stream, to its end in a thread of its own
 * and keeps all the text read. The type ("ERROR", "OUTPUT") names the thread.
 */
public class StreamGobbler extends Thread
{
	private InputStream   m_stream   = null;
	private StringBuilder m_readData = new StringBuilder();

	public StreamGobbler(InputStream stream, String type)
	{
		super(type);
		m_stream = stream;
	}

	public void run()
	{
		try {
			Reader reader = new InputStreamReader(m_stream);
			char[] buffer = new char[1024];
			int    charsRead;

			while ((charsRead = reader.read(buffer)) != -1) {
				m_readData.append(buffer, 0, charsRead);
			}

			reader.close();
		}
		catch (IOException e) {
			Debug.print(e);
		}
	}

	/**
	 * Waits until the stream has been read to its end, then returns all that was read.
	 *
	 * @return The text read from the stream
	 */
	public String getReadData()
	{
		try {
			join();
		}
		catch (InterruptedException e) {
			Debug.print(e);
		}

		return m_readData.toString();
	}
}
