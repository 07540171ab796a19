package com.jalmevel.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Adler32;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.CanReadFileFilter;
import org.apache.log4j.Logger;

public class FileUtil
{
    //////////////////////////
    // Static Variables     //
    //////////////////////////
	private final static int    LF               = 0x0a;			// Line Feed character
	private final static int    CR               = 0x0d;			// Carriage Return character

	public final static String  MAC_OS           = "mac";       // operating system Mac
	public final static String  UNIX_OS          = "unix";      // Unix or Linux and similar operating systems
	public final static String  WINDOWS_OS       = "win";       // Windows OS
	public final static String  UNKNOWN          = "unknown";	// error

    public final static String  LINEBREAK_UNIX   = "\n";		// unix
	public final static String  LINEBREAK_WINDOWS= "\r\n"; 		// Windows
	public final static String  LINEBREAK_MAC    = "\r";		// Mac
	
	private final static int    BUFFER           = 2048;      // This interacts with zipping and unzipping files

	private final static int    MAX_UNC_FNAME_LEN= 33;

	// Regex for determining URL address
	private final static String URL_REGULAR_EXPRESSION = "^http[s]?://[-a-zA-Z0-9_.:]+[-a-zA-Z0-9_:@&?=+,.!/~#'%$]*$";
	
	/** 
	* Create a new file name from 'filename' with 'newExtension'.
	* If filename doesn't have an extension then newExtension is simply appended to it
	* Otherwise the existing extension will be replaced
	*
	* @param fileName Name of the file
	* @param newExtension The new extension
	* @return newName The new name of the file
	*/
	public static String changeFileExtension(String fileName, String newExtension) {
        String newName = null;

		if (fileName != null) {
			// The last dot anywhere in the string counts, including one in a directory name.
			// newExtension must carry its own dot: ("a.txt", ".csv") gives "a.csv", ("a", ".csv")
			// gives "a.csv", and a null extension just strips the existing one.
			int indx = fileName.lastIndexOf(".");

			if (indx != -1) {
				if (newExtension != null) {
					newName = fileName.substring(0, indx) + newExtension;
				}
				else {
					newName = fileName.substring(0, indx);
				}
			}
            else {
				newName = fileName + (newExtension != null ? newExtension : "");
			}
		}

        return newName;
	}

	/** Return the appropriate Line Ending based on the OS type. If no match found, will default to Unix OS
	  * Expects the osType parameter to be either mac, unix, win as returned by 'getOSFromFileLineBreak'
	  *
	  * @param osType String representing operating system type. For example, this may be "mac", "unix", or "win".
	  *
	  * @return lineEnding String representing the line ending character for the operating system type
	  */
	public static String getOSLineEnding(String osType) {

		String lineEnding = LINEBREAK_UNIX;

		// A null osType throws NullPointerException. Any unrecognised value gives the Unix line
		// ending.
		if (osType.equalsIgnoreCase(MAC_OS)) {
			lineEnding = LINEBREAK_MAC;
		}
		else if (osType.equalsIgnoreCase(WINDOWS_OS)) {
			// Windows is CR+LF
			lineEnding = LINEBREAK_WINDOWS;
		}

		return lineEnding;
	}

	/**
	  * Get the Line Break of a file. The three types covered are Mac, Unix, Windows.
	  *
	  * @param fileName File name on the local system whose ending will be determined
	  *
	  * @return fileType file type, either mac,win,unix,or unknown
	  */
	public final static String getOSFromFileLineBreak(String fileName)throws IOException {
		BufferedReader input = null;
		String fileType = UNKNOWN;

		try {
			input = new BufferedReader(new FileReader(new File(fileName)));

			int    c;
			boolean found = false;
			// Stops at the first line break found; a file without CR or LF reports UNKNOWN. The
			// file is read as characters in the platform default charset.
			while ((c = input.read()) != -1 && !found) {
				switch (c) {
					case LF:
						fileType=UNIX_OS;
						// Turn on found
						found = !found;
						break;

					case CR:
						// CR is checked against the next character: CR LF means Windows, and CR
						// followed by anything else or by end of file (-1) means Mac.
						int c2 = input.read();
						if (c2 == LF) {
							fileType = WINDOWS_OS;
						}
						else {
							fileType = MAC_OS;
						}

						found = !found;

						break;

					default:
						break;
				}
			}
		}
		finally {
			if (input != null) {
				input.close();
			}
		}

		Debug.println(4, "\"" + fileName + "\" - " + fileType);

		return fileType;
	}

	public static boolean doesFileExist(String fileName)
	{
		if (null == fileName) {
			return false;
		}

		File f = new File(fileName);
		return doesFileExist(f);
	}

	public static boolean doesFileExist(File f)
	{
		if (null == f) {
			return false;
		}

		return f.exists();
	}

	public static boolean isURL(String f)
	{
		return f.matches(URL_REGULAR_EXPRESSION);
	}

	public static long sizeOfFile(String fileName)
	{
		if (null == fileName) {
			return 0;
		}

		File f = new File(fileName);
		return sizeOfFile(f);
	}

	public static long sizeOfFile(File f)
	{
		if (null == f) {
			return 0;
		}

		// File.length returns 0 for a missing file, so 0 does not distinguish a missing file from
		// an empty one.
		return f.length();
	}

	// Delete a file
	public static boolean deleteFile(String fileName)
	{
		File f = new File(fileName);
		return deleteFile(f);
	}

	public static boolean deleteFile(File f)
	{
		boolean ok = f.delete();

		if (!ok) {
			Debug.println("Can't delete file " + f.getAbsolutePath());
		}
		else {
			Debug.println(2, "Successfully deleted file " + f.getAbsolutePath());
		}

		return ok;
	}

	// Delete a directory recursively
	public static boolean deleteDirectory(String dirName) {
		File d = new File(dirName);
		return deleteDirectory(d);
	}

	public static boolean deleteDirectory(File d)
	{
		// Assumes directories under d are deleted first
		String[] directories = d.list(new DirectoryFilter());
		int      numDirectories = directories == null ? 0 : directories.length;

		for (int i = 0; i < numDirectories; i++) {
			deleteDirectory(d.getAbsolutePath() + File.separator + directories[i]);
		}

		// We have a list of all the directories under d
		// Delete all files under d
		String[] filenames = d.list(new FFilter());
		int      numFiles = filenames == null ? 0 : filenames.length;

		for (int i = 0; i < numFiles; i++) {
			deleteFile(d.getAbsolutePath() + File.separator + filenames[i]);
		}

		// Delete the directory
		boolean ok = deleteFile(d);

		// Only the removal of d itself is reported. Failures deleting its contents are only
		// logged, and d cannot be removed while anything remains in it.
		if (!ok) {
			Debug.println("Can't delete directory " + d.getAbsolutePath());
		}

		return ok;
	}

	// Inner class that is used to implement filtering
	private static class DirectoryFilter implements FilenameFilter
	{
		// Returns true if this pathname should be included in the list
		public boolean accept(File dir, String name)
		{
			// dir is the directory being listed, not the entry itself
			return dir.isDirectory();
		}
	}

	// Inner class that is used to implement filtering
	private static class FFilter implements FilenameFilter
	{
		// Returns true if this pathname should be included in the list
		public boolean accept(File dir, String name)
		{
			return dir.isFile();
		}
	}

	/**
	* Reads local file contents into a string
	*
	* @param filename The name of the file
	* @return A string with the entire file contents
	* @throws IOException
	*
	*/
	public static String readFile(String filename) throws IOException{
		ByteArrayOutputStream out=new ByteArrayOutputStream(1024);
		BufferedInputStream  in=new BufferedInputStream(new FileInputStream(filename));

		byte   tempArray[] = new byte[1024];
		int    bytesRead;

		while ((bytesRead = in.read(tempArray, 0, tempArray.length)) != -1) out.write(tempArray, 0,bytesRead);

		String tmpString = out.toString();
		in.close();
		out.close();
		return tmpString;
	}

	/**
	* Check to see if two streams have the same content.
	*
	* @param f1_in A byte stream for file 1
	* @param f2_in A byte stream for file 2
	* @return boolean
	* @throws IOException
	*
	*/
	public static boolean cmp(BufferedInputStream f1_in,BufferedInputStream f2_in) throws IOException{
		int i1, i2;

		// Both streams are read one byte at a time, so they should be buffered. Returns true only
		// if both end at the same point; a shorter stream yields -1 against a byte and returns
		// false. This method does not close the streams.
		do {
			i1 = f1_in.read();
			i2 = f2_in.read();

			if (i1 != i2) {
				return false;
			}
		} while (i1 != -1 && i2 != -1);

		return true;
	}

	/**
	* Check the content of the two files given their file names
	*	
	* @param f1	The filename for the 1st file
	* @param f2	The filename for the 2nd file
	* @return A boolean, true if files have the same content or false otherwise.
	* @throws IOException
	*
	*/
	public static boolean cmp(String f1,String f2) throws IOException{
		// Set up input streams
		BufferedInputStream f1_in=new BufferedInputStream(new FileInputStream(f1)); 
		BufferedInputStream f2_in=new BufferedInputStream(new FileInputStream(f2)); 

		// Compare the two
		boolean retval=cmp(f1_in,f2_in);

		// Close input streams
		f1_in.close();
		f2_in.close();

		return retval;
	}

	/**
	* Check the content of the given remote file with a local file
	*	
	* @param url1	The URL of the remote file
	* @param f2	The filename of the local file
	* @return A boolean, true if files have the same content or false otherwise.
	* @throws IOException
	*
	*/
	public static boolean cmp(URL url1,String f2) throws IOException{
		if(url1==null){
			throw(new IOException());
		}

		// Set up input streams
		BufferedInputStream in_1=new BufferedInputStream(url1.openStream()); 
		BufferedInputStream f2_in=new BufferedInputStream(new FileInputStream(f2)); 

		// Compare the two
		boolean retval=cmp(in_1,f2_in);

		// Close input streams
		in_1.close();
		f2_in.close();

		return retval;
	}


	/**
	* Create dirs if they don't already exist
	*
	* @param src		The filename of the file with the path to create dirs for
	* @return	A boolean indicating if execution was successful
	* @throw	IOException
	*/
	public static boolean mkdirs(String src) throws IOException{
		// The path is treated as a file name, so only its parent directories are created.
		return mkdirs(new File(src),true);
	}

	/**
	* Create dirs if they don't already exist
	*
	* @param src		The filename of the file with the path to create dirs for
	* @param isFile		A boolean indicating if the 'src' param is a file name (in the case of 'true') or a 
	*					directory name (in the case of false)
	* @return	A boolean indicating if execution was successful
	* @throw	IOException
	*/
	public static boolean mkdirs(File src,boolean isFile) throws IOException{
		// If already exists
		if(src.exists()){
			// Returns true whenever src exists, whether it is a file or a directory. Otherwise the
			// result comes from File.mkdirs, which is false when the directory already exists.
			// That is the usual case for a new file in an existing folder, and unzip ignores the
			// result.
			return true;	
		}

		// Get the dir 
		File dir=(isFile==true) ? src.getAbsoluteFile().getParentFile() : src;

		// Next create the dir
		return dir.mkdirs();
	}

	/**
	* Copy the given directory
	* 
	* @param src		The filename of the source to copy 
	* @param destFolder	The filename of the destination to put the source into
	* @throw IOException
	*/	
	public static void copyDirectory(File src, File destFolder)	throws IOException 
	{
		copyDirectory(src,destFolder,null);
	}

	/**
	* Copy the given directory to the given destination folder using a FileFilter
	* 
	* @param src		The filename of the source to copy 
	* @param destFolder	The filename of the destination to put the source into
	* @param filter		A FileFilter(java.io) to filter out files not needed to be copied.
	* @throw IOException
	*/	
	public static void copyDirectory(File src, File destFolder, java.io.FileFilter filter)	throws IOException 
	{
		copyDirectory(src,destFolder,filter,System.out);
	}

	/**
	* Copy the given directory to the given destination folder using a FileFilter
	* 
	* @param src		The filename of the source to copy 
	* @param destFolder	The filename of the destination to put the source into
	* @param filter		A FileFilter(java.io) to filter out files not needed to be copied.
	* @param out		An OutputStream to write messages regarding transaction from java.io
	* @throw IOException
	*/	
	public static void copyDirectory(File src, File destFolder, java.io.FileFilter filter,OutputStream out)	throws IOException 
	{
		// Check if directory
		if(src.isDirectory()){
			// Create the dest if not already there
			if(!destFolder.exists()){
				// The filter applies to directories as well as files, so a filter that rejects a
				// directory also stops the copy from descending into it.
				out.write(("Creating folder: " + destFolder.getAbsolutePath() + "\n").getBytes());
				out.flush();
				// mkdir creates one level only; the recursion reaches each level after its parent
				// has been made.
				destFolder.mkdir();
			}

			// Process dir
			for(File file : src.listFiles(filter)){
				copyDirectory(file, new File(destFolder, file.getName()),filter,out);
			}
		}
		else{
			out.write(("Copying file: " + src.getAbsolutePath() + "\n").getBytes());
			out.flush();
			// Check side of destFolder
			if(destFolder.isDirectory()){
				// An existing destination directory receives the file under its own name. Any
				// other destination is used as the target file path itself.
				FileUtil.copy(src, new File(destFolder,src.getName()));
			}
			else{
				FileUtil.copy(src, destFolder);
			}
		}
	}

	/**
	* Copy one stream to another.
	*
	* @param src	The src stream to copy from
	* @param dst	The destination stream to copy to
	* @throws IOException	
	*/
	public static void copy(BufferedInputStream src,BufferedOutputStream dst) throws IOException{
		// Neither stream is flushed or closed here. Callers close the output, which flushes the
		// buffer.
		byte tempArray[]=new byte[BUFFER];

		// Start reading form src
		int bytesRead;

		while((bytesRead=src.read(tempArray,0,BUFFER))!=-1) dst.write(tempArray,0,bytesRead);
	}

	/**
	* Copy a local file to a local destination.
	*
	* @param srcFilename	The source filename to copy from
	* @param dstFilename	The destination filename to copy to
	* @throws IOException	
	*/
	public static void copy(String srcFilename,String dstFilename) throws IOException{

		// Create the input stream
		BufferedInputStream in=new BufferedInputStream(new FileInputStream(srcFilename));

		// Create the output stream
		BufferedOutputStream out=new BufferedOutputStream(new FileOutputStream(dstFilename));

		// The source is opened first, so a missing source leaves the destination untouched.
		copy(in,out);

		// Close input and output streams
		in.close();
		out.close();
	}

	/**
	* Copy a local file to a local destination.
	*
	* @param srcFile	The source file to copy from
	* @param dstFile	The destination file to copy to
	* @throws IOException	
	*/
	public static void copy(File srcFile,File dstFile) throws IOException{

		// Create the input stream
		BufferedInputStream in=new BufferedInputStream(new FileInputStream(srcFile));

		// Create the output stream
		BufferedOutputStream out=new BufferedOutputStream(new FileOutputStream(dstFile));

		copy(in,out);

		// Close input and output streams
		in.close();
		out.close();
	}

	/**
	* Copy a remote file to a local destination.
	*
	* @param srcURL		The src URL to copy from
	* @param dstFilename	The destination filename to copy to
	* @throws IOException	
	*/
	public static void copy(URL srcURL,String dstFilename) throws IOException{

		// Create the input stream
		BufferedInputStream in=new BufferedInputStream(srcURL.openStream());

		// Create the output stream
		BufferedOutputStream out=new BufferedOutputStream(new FileOutputStream(dstFilename));

		copy(in,out);

		// Close input and output streams
		in.close();
		out.close();
	}

	/**
	* Rename a file to a new name. 
	*
	* @param src			The filename of the old file
	* @param dst			The filename to rename to
	* @return	A boolean indicating if execution was successful
	*/
	public static boolean rename(String src,String dst){
		// Get source file
		File fSrc=new File(src);

		// Get dest file
		File fDst=new File(dst);
		
		// If source exists
		if(fSrc.exists()){
			// If dest already exists, delete file
			if(fDst.exists()){
				// An existing destination is deleted first, and the result of that delete is not
				// checked. The returned value is the renameTo result.
				fDst.delete();
			}
			
			// Rename file
			return fSrc.renameTo(new File(dst));
		}

		// If here then src file not there
		return false;
	}

	/**
	* Delete the given directory recursively or not
	*
	* @param dirName			The filename of the directory to delete
	* @param deleteRoot			Indicating whether to delete the src directory or not
	* @return					A boolean indicating if execution was successful
	*/
	public static boolean deleteDirectory(String dirName, boolean deleteRoot) {
		File d = new File(dirName);
		return deleteDirectory(d, deleteRoot);
	}

	/**
	* Delete the given directory recursively or not
	*
	* @param d					The directory to delete
	* @param deleteRoot			Indicating whether to delete the src directory or not
	* @return					A boolean indicating if execution was successful
	*/
	public static boolean deleteDirectory(File d, boolean deleteRoot)
	{
		// Assumes directories under d are deleted first
		String[] directories   = d.list(new DirectoryFilter());
		int      numDirectories= directories == null ? 0 : directories.length;

		for (int i = 0; i < numDirectories; i++) {
			deleteDirectory(d.getAbsolutePath() + File.separator + directories[i], true);
		}

		// We have a list of all the directories under d
		// Delete all files under d
		String[] filenames= d.list(new FFilter());
		int      numFiles = filenames == null ? 0 : filenames.length;

		for (int i = 0; i < numFiles; i++) {
			deleteFile(d.getAbsolutePath() + File.separator + filenames[i]);
		}

		// Delete the directory
		if (deleteRoot) {
			boolean ok = deleteFile(d);

			if (!ok) {
				Debug.println("Can't delete directory " + d.getAbsolutePath());
			}

			return ok;
		}
		else {
			return true;
		}

	}


	/** Get the path suffix of a particular directory path
	  * 
	  * <PRE>
	  * For example, if path is /d1/d2/d3/d4/d5:
	  *    getPathSuffix("/d1/d2/d3/d4/d5", "d3") that would return "/d4/d5".
	  *
	  * @param pattern	The String pattern matched.
	  * @return 			The part of path that follows the first occurrence of pattern
	  * @exception 		None.
	  * </PRE>
	  */
	public static String getPathSuffix(String path, String pattern)
	{
		// Plain substring search: the first occurrence counts even inside a longer name, so "d3"
		// also matches within "d30".
		int i = path.indexOf(pattern);
		Debug.doAssert(i != -1);
		return path.substring(i + pattern.length());
	}

	/** Builds UNC path name i.e., "\\hostname\component1\component2\...
	  *
	  *
	  * @param hostname	The host name
	  * @param components	Components of directory path
	  * @return 			UNC path name
	  * @exception 		None.
	  */
	public static String buildUNCPathName(String hostname, String[] components) {
		// Example: host "srv" with components {"a","b"} gives "\\srv\a\b". An empty array gives
		// just "\\srv".
		String path = "\\\\" + hostname;

		for (int i = 0; i < components.length; i++) {
			path += "\\" + components[i];
		}

		return path;
	}

	/**
	 * Truncate the file name part of 'path' to a maximum of MAX_UNC_FNAME_LEN characters,
	 * trying to retain the same extension.
	 *
	 * @param	path		either file name or path name (path is a special case handled here in the 
	 *							embedded File object's name) 
	 * @return	a new name with extention 'path' can be renamed to if it exceeds UNC limit
	 *
	 */
	public static String makeValidUNCPath(String path) {
		if(path == null) {
			return null;
		}

		// name is always relative to the dir containing it
		File f = new File(path);
		String name = f.getName();

		// if we don't exceed then good!
		if(name.length() <= MAX_UNC_FNAME_LEN) {
			return path;
		}

		// lastIndexOf is a neater way -- a string like "filename.tar.gz" is
		// more typical than "path.name/filename"
		int ep = name.lastIndexOf(".");

		// The kept stem is shortened so that stem plus extension (with its dot) is exactly
		// MAX_UNC_FNAME_LEN. Example: a 40-character name with ".txt" at index 36 keeps
		// substring(0, 33-40+36=29) plus ".txt", giving 33 characters. An extension longer than 33
		// characters makes the start index negative, and substring throws.
		if (ep >= 0) {
			// we have an extension
			name = name.substring(0, MAX_UNC_FNAME_LEN-name.length()+ep) + name.substring(ep);
		} else {
			// just truncate to MAX_UNC_FNAME_LEN
			name = name.substring(0, MAX_UNC_FNAME_LEN);
		}

		// A bare file name has no parent, so the shortened name stands alone
		return (f.getParent() == null ? name : f.getParent() + File.separator + name);
	}

	/**
	*	Function to replace the given 'inpBytStrm' with 'replaceArr' containing 'searchArr'
	*
	*	@param	inpBytStrm		The input byte array
	*	@param	searchArr		The array (can be stream) of strings to search
	*	@param	replaceArr		The replacement byte array
	*	@return	A byte array with required replacement
	*	NOTE: returns null if any errors are encountered
	*/
	public static byte[] replaceAndCopy( byte[] inpBytStrm,byte[] searchArr,byte[] replaceArr ) {
		// Replaces only the first occurrence of searchArr. Returns null if any array is empty or
		// if searchArr does not occur. Example: input "abcXYdef" (8 bytes), search "XY", replace
		// "123" gives offset 3, tail 3 and output "abc123def" of length 3+3+3=9.
		int numBytes = inpBytStrm.length;
		byte[] opStrm = null;

		// sanity
		if( numBytes <= 0 ) {
			Debug.println("no data available from input stream (replaceAndCopy)");
			return null;
		}

		// sanity
		int sLen = searchArr.length;
		if( sLen <= 0 ) {
			Debug.println("byte array to replace is of zero length (replaceAndCopy)");
			return null;
		}

		// sanity
		if( replaceArr.length <= 0 ) {
			Debug.println("replacement byte array is of zero length (replaceAndCopy)");
			return null;
		}

		// indicate found when found
		boolean foundOffset = false;
		// The scan stops at the first match, because foundOffset stays true and ends the outer
		// loop. Later matches are left unchanged.
		int offset = -1;

		// find the offset
		for(int i = 0; i <= numBytes - sLen && !foundOffset; i++) {
			foundOffset = true; 
			for(int j = 0; j < sLen && foundOffset; j++) {
				foundOffset &= searchArr[j] == inpBytStrm[i + j];
			}   

			// set offset
			if( foundOffset ) {
				offset = i;
			}

		}

		// offset < 0 means the search array was not found
		if( ( offset < 0) ) {
			Debug.println("did not find byte array in input stream (replaceAndCopy)");
			return null;
		}

		// no. of bytes left
		int tailLength = numBytes - offset - sLen;

		// sanity
		if( tailLength < 0 ) {
			Debug.println("not enough data left at the tail end of the input stream (replaceAndCopy)");
			return null;
		}

		// allocate bytes for output
		opStrm = new byte[offset + replaceArr.length + tailLength];

		// copy the first part
		for(int i = 0; i < offset; i++) {
			opStrm[i] = inpBytStrm[i];
		}   

		// copy the replacement
		for(int i = offset; i < offset + replaceArr.length; i++) {
			opStrm[i] = replaceArr[i-offset];
		}

		// copy the tail
		for(int i = offset + replaceArr.length; i < opStrm.length; i++) {
			// The tail source index shifts by the length difference. In the example, output index
			// 6 reads input index 6-3+2=5, the 'd'.
			opStrm[i] = inpBytStrm[i - replaceArr.length + sLen];
		}

		return opStrm;
	}

	/**
	*	Function to replace and copy the given source stream to the given destination stream with 
	* the given string array and replacement arrays
	*
	*	@param	srcStrm			The source input stream
	*	@param	dstStrm			The destination output stream to write to
	*	@param	searchArr		The array (can be stream) of strings to search
	*	@param	replaceArr		The array of replacement strings
	*	@return	A boolean indicating whether is was a success or failure
	*	@throw	IOException
	*/
	public static boolean replaceAndCopy(BufferedInputStream srcStrm,BufferedOutputStream dstStrm,byte[][] searchArr,byte[][] replaceArr) throws IOException{

        if (searchArr.length != replaceArr.length){
            Debug.println("number of search byte arrays and replacement byte arrays are not the same!");
            return false;
        }

        // byte array and its size: the whole stream is read, up to its end
        byte[] inpBytStrm = srcStrm.readAllBytes();
        int numBytes = inpBytStrm.length;

        if (numBytes <= 0){
            Debug.println("no data available from input stream (replaceAndCopy)");
            return false;
        }
        else{
            // now perform the replacement
            byte[] inpBuf = inpBytStrm, outBuf = null;
            // Pairs are applied in order, each to the output of the previous one, so a later
            // search can match bytes inserted by an earlier replacement. If any pair fails, the
            // whole call returns false and nothing is written.
            for(int i = 0; i < searchArr.length; i++) {
                outBuf = replaceAndCopy(inpBuf,searchArr[i],replaceArr[i]);

                if( outBuf == null ) {
                    Debug.println("replace and copy failed");
                    return false;
                }
                else {
                    inpBuf = outBuf;
                }
            }

            // write to destination stream
            dstStrm.write(outBuf,0,outBuf.length);
            dstStrm.flush();
        }

        return true;
    }

	/**
	*	Function to replace and copy the given source file to the given destination file with 
	* the given byte array strings and replacement arrays
	*
	*	@param	srcFile			The source input file
	*	@param	dstFile			The destination output file to write to
	*	@param	searchArr		The array (can be stream) of strings to search
	*	@param	replaceArr		The array of replacement strings
	*	@return	A boolean indicating whether is was a success or failure
	*	@throw	IOException
	*/
	public static boolean replaceAndCopy( String srcFile,String dstFile,byte[][] searchArr,byte[][] replaceArr ) throws IOException {
		// input stream
		BufferedInputStream in = new BufferedInputStream( new FileInputStream( srcFile) );

		// outputstream
		BufferedOutputStream out = new BufferedOutputStream( new FileOutputStream( dstFile) );

		// now call the next function 
		boolean retVal = replaceAndCopy(in,out,searchArr,replaceArr);

		// cleanup file streams
		in.close(); out.close();

		// return
		return retVal;
	}
	
	/**
	*	Function to replace and copy the given source file to the given destination file with 
	* the desired search and replacement strings
	*
	*	@param	srcFile			The source input file
	*	@param	dstFile			The destination output file to write to
	*	@param	searchStrArr	The array (can be stream) of strings to search
	*	@param	replaceStrArr	The array of replacement strings
	*	@return	A boolean indicating whether is was a success or failure
	*	@throw	IOException
	*/
	public static boolean replaceAndCopy(String srcFile,String dstFile,String[] searchStrArr,String[] replaceStrArr) throws IOException{

        // check sizes of input arrays
        if (searchStrArr.length != replaceStrArr.length){
            Debug.println("number of search strings and replacement strings are not the same!");
            return false;
        }

        byte[][] searchByt = null, replaceByt = null;
        searchByt = new byte[searchStrArr.length][];
        replaceByt = new byte[searchStrArr.length][];

        // store them
        for (int i = 0; i < searchStrArr.length; i++){
            Debug.println("Search :: Replace ["+i+"] = "+searchStrArr[i]+" :: "+replaceStrArr[i]);
            // Strings become bytes in the platform default charset, the same charset used to
            // decode the file in replaceAndCopyCull.
            searchByt[i] = searchStrArr[i].getBytes();
            replaceByt[i] = replaceStrArr[i].getBytes();
        }

        // next call the byte array copy and replace routine
        return replaceAndCopy(  srcFile,
                                dstFile,
                                searchByt,
                                replaceByt
        );
	}

	/**
	*	Function to replace and copy the given source file to the given destination file with 
	* the desired search and replacement strings
	*
	*	@param srcFile				The name of the file to replace and copy
	*	@param dstFile				The new file to generate
	*	@param searchStr			The string to search
	*	@param replaceStr			The replacement string
	*	@return		A boolean indicating whether is was a success or failure
	*	@throw		IOException
	*/
	public static boolean replaceAndCopy(String srcFile,String dstFile,String searchStr,String replaceStr) throws IOException{
		String[] s = new String[1]; s[0] = new String(searchStr);
		String[] r = new String[1]; r[0] = new String( replaceStr );

		return replaceAndCopy( srcFile,dstFile,s,r );
	}

	/**
	*	Function to replace and copy the given source URL to the given destination file with the
	* search and replacement strings
	*
	*	@param	srcURL				The URL of the file to replace and copy
	*	@param	dstFilename			The new file to generate
	*	@param	searchStr			The string to replace
	*	@param	replaceStr			The string to replace with
	*	@return	A boolean indicating whether is was a success or failure
	*	@throw	IOException
	*/
	public static boolean replaceAndCopy(URL srcURL,String dstFilename,String searchStr,String replaceStr) throws IOException{
		// Create the input stream
		BufferedInputStream in=new BufferedInputStream(srcURL.openStream());

		// Create the output stream
		BufferedOutputStream out=new BufferedOutputStream(new FileOutputStream(dstFilename));

		// search and replace strings
		byte[][] searchByt	= new byte[1][];
		byte[][] replaceByt	= new byte[1][];
		searchByt[0]	= searchStr.getBytes();
		replaceByt[0]	= replaceStr.getBytes();

		// call stream function 
		boolean retVal = replaceAndCopy( in,out,searchByt,replaceByt );

		// Close input and output streams
		in.close();
		out.close();

		return retVal;
	}

	/**
	*	Function to replace and copy the given source URL to the given destination file with the
	* search and replacement strings specified in given string arrays
	*
	*	@param	srcURL				The URL of the file to replace and copy
	*	@param	dstFilename			The new file to generate
	*	@param	searchStrArr		The String array of strings to replace
	*	@param	replaceStrArr		The String array of strings to replace with
	*	@return	A boolean indicating whether is was a success or failure
	*	@throw	IOException
	*/
	public static boolean replaceAndCopy(URL srcURL,String dstFilename,String[] searchStrArr,String[] replaceStrArr) throws IOException{
        // check sizes of input arrays
        if(searchStrArr.length != replaceStrArr.length){
            Debug.println("number of search strings and replacement strings are not the same!");
            return false;
        }

		// Create the input stream
		BufferedInputStream in=new BufferedInputStream(srcURL.openStream());

		// Create the output stream
		BufferedOutputStream out=new BufferedOutputStream(new FileOutputStream(dstFilename));

        byte[][] searchByt = null, replaceByt = null;
        searchByt = new byte[searchStrArr.length][];
        replaceByt = new byte[searchStrArr.length][];

        // store them
        for (int i = 0; i < searchStrArr.length; i++){
            Debug.println("Search :: Replace ["+i+"] = "+searchStrArr[i]+" :: "+replaceStrArr[i]);
            searchByt[i] = searchStrArr[i].getBytes();
            replaceByt[i] = replaceStrArr[i].getBytes();
        }
        
        // next call the byte array copy and replace routine
        boolean retVal = replaceAndCopy(in,out,searchByt,replaceByt);

		// Close input
		in.close();

		// Close the output
		out.close();

        return retVal;
   }

	/**
	*	Function to retrieve a file from a URL and replace the strings specified in the
	* search array in the destination file.  If the search/replace strings do not appear
	* in the contents of the file, then the file will just be copied.   
	*
	*	@param	srcURL				The URL of the file to replace and copy
	*	@param	dstFilename			The new file to generate
	*	@param	searchStrArr		The String array of strings to replace
	*	@param	replaceStrArr		The String array of strings to replace with
	*	@return	A boolean indicating whether is was a success or failure
	*	@throw	IOException
	*/
	public static boolean replaceAndCopyCull(URL srcURL,String dstFilename,String[] searchStrArr,String[] replaceStrArr) throws IOException{
        // check sizes of input arrays
        if(searchStrArr.length != replaceStrArr.length){
            Debug.println("replaceAndCopyCull: number of search strings and replacement strings are not the same!");
            return false;
        }

        Debug.println(3, "replaceAndCopyCull: Checking file: " + srcURL.getFile());

	    // byte array and its size
        ByteArrayOutputStream out   = new ByteArrayOutputStream(1024);
		// The source URL is opened again later by copy or replaceAndCopy, so it is fetched twice
		// in total.
		BufferedInputStream  in     = new BufferedInputStream(srcURL.openStream());
        byte tempArray[]            = new byte[1024];
        int bytesRead;

        while((bytesRead = in.read(tempArray,0,tempArray.length)) != -1) out.write(tempArray,0,bytesRead);
        
        String tmpString = out.toString();

		// Close input
		in.close();
        out.close();

        // Determine if the matching strings are contained in the file
        // Make a copy of the arrays
        String[] tmpSearchStrArr = new String[searchStrArr.length];
        String[] tmpReplaceStrArr = new String[replaceStrArr.length];
        int indxCounter = 0;

        // Determines if the patterns exist within the file and assigns them to a new array
        for(int i=0; i <  searchStrArr.length; i++){
            Debug.println(3, "replaceAndCopyCull: Checking if input contains " + searchStrArr[i]);

            // The test runs on the original content, decoded with the platform default charset,
            // and not on the text as it stands after earlier replacements. A pair is kept only if
            // its search string occurs in the original. Since replaceAndCopy fails on any pair it
            // cannot find, dropping absent pairs lets the others still be applied.
            if (tmpString.contains(searchStrArr[i])){
                Debug.println(3, "replaceAndCopyCull: match found for " + searchStrArr[i]);
                tmpSearchStrArr[indxCounter] = searchStrArr[i];
                tmpReplaceStrArr[indxCounter] = replaceStrArr[i];
                indxCounter++;
            }
            else{
                Debug.println(3, "replaceAndCopyCull.  No match for " + searchStrArr[i] + ".  Not fould in file.");
            }
        }

        boolean retVal = true;

        // With no matching pair, the file is copied unchanged and retVal stays true.
        if(indxCounter == 0){
            Debug.println("replaceAndCopyCull: Warning: No matching lines to replace in file. Will just copy file as is.");
            FileUtil.copy(srcURL, dstFilename);
        }
        else{
            Debug.println(3, "replaceAndCopyCull: Size of new array: " + indxCounter + ". Was: " + searchStrArr.length);
            String[] searchSArr = new String[indxCounter];
            String[] replaceSArr = new String[indxCounter];

            for(int i=0; i < indxCounter; i++){
                searchSArr[i] = tmpSearchStrArr[i];
                replaceSArr[i] = tmpReplaceStrArr[i];
            }

            retVal = replaceAndCopy(srcURL, dstFilename, searchSArr, replaceSArr);
        }

        Debug.println(3, "replaceAndCopyCull: Return status: " + retVal);

        return retVal;
    }

    public static void cleanDirInThread(String threadName, String rootDir) {
        new DirCleanUpThread(threadName, rootDir).start();
    }

    public static void cleanDirInThread(String threadName, String rootDir, 
                                        FilenameFilter fileFilter, FilenameFilter dirFilter) {
        new DirCleanUpThread(threadName, rootDir, fileFilter, dirFilter).start();
    }

    public static void cleanDir(String rootDir, FilenameFilter fileFilter, FilenameFilter dirFilter) {
        // run() is called directly, so this cleanup completes in the caller's thread; only
        // cleanDirInThread uses a separate thread.
        new DirCleanUpThread(null, rootDir, fileFilter, dirFilter).run();
    }

    /**
     * The entries to delete are listed once, in the constructor through setup, not when run()
     * executes. Anything created in rootDir afterwards is left alone.
     */
    private static class DirCleanUpThread extends Thread
    {
        private String[] m_dirlist  = null;
        private String[] m_filelist = null;
        private String m_rootDir = null;
        
        private abstract class Filter implements FilenameFilter {
            private FilenameFilter m_filter = null;
            Filter(FilenameFilter f) {
                m_filter = f;
            }

            // Returns true if the file/dir passed the filters
            public boolean accept(File dir, String name) {
                // The caller's filter is tried first, then the file or directory type check. An
                // entry is listed only if both pass, and a null filter means only the type check
                // applies.
                if(m_filter != null) {  
                    return m_filter.accept(dir,name) && isOK(dir,name);
                }
                return isOK(dir,name);
            }
            protected abstract boolean isOK(File dir, String name);
        }
        private class FileFilter extends Filter {
            FileFilter(FilenameFilter f) {
                super(f);
            }
            protected boolean isOK(File dir, String name) {
                return (new File(dir, name)).isFile();
            }
        }
        private class DirFilter extends Filter {
            DirFilter(FilenameFilter f) {
                super(f);                    
            }
            protected boolean isOK(File dir, String name) {
                return (new File(dir, name)).isDirectory();
            }
        }
        private void setup(String threadName, String rootDir, FilenameFilter fileFilter, FilenameFilter dirFilter) {
            if(threadName!=null) {
                setName(threadName);
            }
            // we get non-null fields if rootDir is a valid dir            
            File file = null;
            m_rootDir = rootDir;
            if(m_rootDir != null) {
                file = new File(m_rootDir);
            }
            // file=null means these arrays will be null also
            if(file != null) {
                // If rootDir is not a readable directory, list returns null, both lists stay null
                // and deleteFiles deletes nothing.
                m_filelist = file.list(new FileFilter(fileFilter));
                m_dirlist = file.list(new DirFilter(dirFilter));
            }
        }

        DirCleanUpThread(String threadName, String rootDir) {
            setup(threadName, rootDir, null, null);
        }
        DirCleanUpThread(String threadName, String rootDir, FilenameFilter fileFilter, FilenameFilter dirFilter) {
            setup(threadName, rootDir, fileFilter, dirFilter);
        }
        public void run() {
            deleteFiles();
        }
        private void deleteFiles() {
            if(m_rootDir==null) {
                Debug.println("Root dir is null .. nothing to do!");
                return;
            }
            Debug.println("Cleaning up directory : " + m_rootDir);

            // Subdirectories are removed before plain files. rootDir itself is never deleted.
            if(m_dirlist !=null) {
                for(int idx=0;idx<m_dirlist.length;idx++) {
                    deleteDirectory(m_rootDir + Util.FileSeparator() +m_dirlist[idx], true);
                }
            }
            if(m_filelist!=null) {
            	for(int idx=0;idx<m_filelist.length;idx++) {
                    deleteFile(m_rootDir + Util.FileSeparator() +m_filelist[idx]);
                }
            }
        }
    }	

    public static long calculateFileChecksum(String filePath){
        // Returns 0 for a null path and on any IOException. An empty file also has CRC32 0, so a 0
        // result does not show whether the read failed.
        if(filePath==null){
            return 0;
        }

        // Try to check for corruption
        // Calculate checksum
        FileInputStream file = null;

        try{
            //get file
            file = new FileInputStream(filePath);

            // Calculate checksum
            CheckedInputStream check = new CheckedInputStream(file, new CRC32());

            // Enable buffering
            InputStream in = new BufferedInputStream(check);
            while (in.read() != -1) {}
            // Get checksum
            Debug.println("Checksum for file "+filePath+" is: "+check.getChecksum().getValue());
            
            return check.getChecksum().getValue();
            
        }catch(IOException e)
        {
            Debug.println("Checksum failed for file: "+filePath);
            
            // Can't verify
            return 0;
        }
        finally
        {
        	  // Closing the FileInputStream releases the file; the checked and buffered wrappers
        	  // hold no other resource.
        	  if(file != null) {
              try
              {
                  file.close();
              }
              catch(IOException e)
              {
                  Debug.print(e);
              }
          }
        }
    }

    /**
     * Join a zip entry name to the output path, making sure the result stays inside it.
     */
    private static String entryPath(String outPath, String entryName) throws IOException
    {
        // Returns the joined, uncanonicalised name, but first checks that its canonical form lies
        // under the canonical outPath. An entry such as "../x" or an absolute path that resolves
        // outside outPath throws IOException, and nothing is written for it.
        String filename = outPath + File.separator + entryName;
        String basePath = new File(outPath + File.separator).getCanonicalPath();
        // The trailing separator stops a sibling that shares a prefix from passing: with base
        // "/out/", a target of "/out2/x" fails startsWith.
        if(!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        String targetPath = new File(filename).getCanonicalPath();
        if(!targetPath.startsWith(basePath)) {
            throw new IOException("Zip entry is outside of the target directory: " + entryName);
        }
        return filename;
    }

    /**
     * Unzip a file to a given output path.  We will accept only files that match the filter
     */
    public static void unzip(String zipFile, String outPath, FilenameFilter fileFilter) throws IOException
    {

        BufferedOutputStream dest = null;
        FileInputStream fis = new FileInputStream(zipFile);
        // The Adler32 covers the compressed archive bytes read through this stream, not the
        // extracted contents. It is only logged.
        CheckedInputStream checksum = new CheckedInputStream(fis, new Adler32());
        ZipInputStream zis = new ZipInputStream(
                new BufferedInputStream(checksum));

        ZipEntry entry;
        while((entry = zis.getNextEntry()) != null)
        {
            // The filter is called with a null dir and only the entry name, so filters passed here
            // must not use dir. A null fileFilter throws NullPointerException on the first entry.
            // Rejected entries are skipped before entryPath, so their paths are never checked.
            if(!fileFilter.accept(null, entry.getName())){
                continue;
            }
            int count;

            byte data[] = new byte[BUFFER];
            // write the files to the disk
            String filename = entryPath(outPath, entry.getName());

            // Directory entries write nothing. Folders are created only as parents of file
            // entries, so an empty directory in the archive is not reproduced. Each inner read
            // loop ends at -1, which ZipInputStream returns at the end of the current entry.
            if(!entry.isDirectory())
            {
                mkdirs(new File(filename),true);
                FileOutputStream fos = new FileOutputStream(filename);
                dest = new BufferedOutputStream(fos, BUFFER);
                while((count = zis.read(data, 0, BUFFER)) != -1)
                {
                    dest.write(data, 0, count);
                }
                dest.flush();
                dest.close();
            }
        }

        zis.close();
        Debug.println("Checksum: " + checksum.getChecksum().getValue());
    }

	/*
	 * Unzip a file to a given output path.
	 */
	public static void unzipFromURL(URL zipFileURL, String outPath) throws IOException
	{

		BufferedOutputStream dest = null;
		BufferedInputStream  fis  = new BufferedInputStream(zipFileURL.openStream());
		CheckedInputStream   checksum = new CheckedInputStream(fis, new Adler32());
		ZipInputStream       zis = new ZipInputStream(
		           new BufferedInputStream(checksum));
		ZipEntry entry;
		while((entry = zis.getNextEntry()) != null)
		{
			byte data[] = new byte[BUFFER];
			// write the files to the disk
			String filename = entryPath(outPath, entry.getName());

			if(!entry.isDirectory())
			{
				mkdirs(new File(filename),true);
				FileOutputStream fos = new FileOutputStream(filename);
				dest = new BufferedOutputStream(fos, BUFFER);
				int count;
				while((count = zis.read(data, 0, BUFFER)) != -1)
				{
					dest.write(data, 0, count);
				}
				dest.flush();
				dest.close();
			}
		}

		zis.close();
		Debug.println("Checksum: "+checksum.getChecksum().getValue());
	}


	/**
	 * Unzip a file to a given output path.
	 */
	public static void unzip(String zipFile, String outPath) throws IOException
	{

		BufferedOutputStream dest     = null;
		FileInputStream      fis      = new FileInputStream(zipFile);
		CheckedInputStream   checksum = new CheckedInputStream(fis, new Adler32());
		ZipInputStream       zis      = new ZipInputStream(
		           new BufferedInputStream(checksum));
		ZipEntry             entry;

		while((entry=zis.getNextEntry())!=null)
		{
			byte data[] = new byte[BUFFER];
			// write the files to the disk
			String filename = entryPath(outPath, entry.getName());

			if(!entry.isDirectory()) {
				mkdirs(new File(filename),true);

				FileOutputStream fos = new FileOutputStream(filename);
				dest = new BufferedOutputStream(fos, BUFFER);
				int count;

				while((count=zis.read(data, 0, BUFFER))!=-1) {
					dest.write(data, 0, count);
				}

				dest.flush();
				dest.close();
			}
		}

		zis.close();
		Debug.println("Checksum: " + checksum.getChecksum().getValue());
	}

    /**
     * Creates a zip file from a given file or directory.
     *
     * @param file2Zip  String the name of the file or directory to zip
     * @param zipFile  String the name of the zip file to create
     *
     * @see java.util.zip
     */
    public static void zip(String file2Zip, String zipFile) throws IOException
    {
        //create the new file output stream
        FileOutputStream dest = new FileOutputStream(zipFile);
        CheckedOutputStream checksum = new CheckedOutputStream(dest, new Adler32());

        //use a java.util.zip.ZipOutputStream
        ZipOutputStream out = new ZipOutputStream(
                new BufferedOutputStream(checksum));

        File f = new File(file2Zip).getAbsoluteFile();


        if(f.isDirectory())
        {
            // Entry names are relative to the parent, so the zipped directory's own name leads
            // each entry. Example: zipping /home/u/data with a.txt gives the entry "data/a.txt".
            zipDir(f.getParentFile(), f, out);
        }
        else
        {
            zipFile(f.getParentFile(), f, out);
        }

        out.close();
        Debug.println("checksum: " + checksum.getChecksum().getValue());
    }

    /**
     * Creates a zip file from a given file or directory.  Entry names are taken
     * relative to the given directory itself, so its contents are placed in
     * the root of the zipped file.
     *
     * @param dir2Zip  String the name of the directory or file to zip
     * @param zipFile  String the name of the zip file to create
     *
     * @see java.util.zip
     */
    public static void zipFlat(String dir2Zip, String zipFile) throws IOException
    {
        //create the new file output stream
        FileOutputStream dest = new FileOutputStream(zipFile);
        CheckedOutputStream checksum = new CheckedOutputStream(dest, new Adler32());

        //use a java.util.zip.ZipOutputStream
        ZipOutputStream out = new ZipOutputStream(
                new BufferedOutputStream(checksum));

        File f = new File(dir2Zip).getAbsoluteFile();

        if(f.isDirectory())
        {
            // Using the directory itself as root puts its contents at the top. In the same example
            // the entry is "a.txt".
            zipDir(f, f, out);
        }
        else
        {
            zipFile(f.getParentFile(), f, out);
        }

        out.close();
        Debug.println("checksum: " + checksum.getChecksum().getValue());
    }

    //create the zip file
    private static void zipDir(File root, File zipDir, ZipOutputStream zos)
            throws IOException
    {
        // Only files produce entries, so empty directories do not appear in the archive.
        for(File f : zipDir.listFiles())
        {
            if(f.isDirectory())
            {
                zipDir(root, f, zos);
            }
            else
            {
                zipFile(root, f, zos);
            }
        }
    }

    private static void zipFile(File root, File file, ZipOutputStream zos) throws IOException
    {

        byte[] readBuffer = new byte[BUFFER];
        int bytesIn = 0;

        //get the name of each file, excluding the root(parent)
        String rootString = root.toString();
        String fileString = file.toString();
        // The +1 drops the separator after root. Names are rewritten with '/', the separator that
        // zip entry names use.
        String zipEntryName = fileString.substring(rootString.length() + 1);

        ZipEntry zipEntry = new ZipEntry(
                zipEntryName.replace(File.separatorChar, '/'));
        zos.putNextEntry(zipEntry);

        //now write the file contents to the zip
        FileInputStream fis = new FileInputStream(file);
        while((bytesIn = fis.read(readBuffer))!= -1)
        {

            zos.write(readBuffer, 0, bytesIn);
        }

        fis.close();
        zos.closeEntry();

    }

    public static void main(String[] args)
    {
        String home = System.getProperty("user.home") + File.separator + "perm";
        Debug.println(home);
        String test1 = home + File.separator + "test1";
        String test2 = home + File.separator + "test2";

        Debug.println(test1);
        Debug.println(test2);

        File[] files = new File[]{new File(home), new File(test1), new File(test2)};

        chmod(files, "777");

        runSystemCommand("ls", new String[]{"-a", "/tmp"});
    }

    public static boolean chmod(File f, int permissions)
    {
        return chmod(new File[]{f}, Integer.toOctalString(permissions));
    }

    public static boolean chmod(File f, String permissions)
    {
        return chmod(new File[]{f}, permissions);
    }

    public static boolean chmod(File[] f, int permissions)
    {
        return chmod(f, Integer.toOctalString(permissions));
    }

    public static boolean chmod(File[] f, String permissions)
    {

        // With an empty array no command runs, and the return is false.
        int result = 23;

        for(int i = 0; i < f.length; i++)
        {

            result = runSystemCommand("chmod", new String[]{permissions, f[i].getAbsolutePath()});

            Debug.println("Did chmod for: " + f[i] + " succeed? " + ((result == 0) ? "YES" : "NO"));            
        }

        // Only the exit code of the last file decides the result. Earlier results are just logged.
        return result == 0;
    }

    /**
     *
     * @param command The system command to be run
     * @param args A array of strings that represent the arguments that need to be passed
     * 				to the system command.
     */
    public static int runSystemCommand(String command, String[] args)
    {

        // Only args[0] and args[1] are used. At least two arguments are required, and any further
        // ones are ignored. Every command, not just chmod, is built by getLocalChmodCommand.
        Process process = null;

        // If exec or waitFor throws, this value is returned unchanged, and any nonzero value
        // counts as failure in chmod.
        int exitCode = 23;

        try
        {

            // Builds the native command line for the current platform
            // (see getLocalChmodCommand).
            process = Runtime.getRuntime().exec(getLocalChmodCommand(command, args[0], args[1]));

            StreamGobbler error = new StreamGobbler(process.getErrorStream(), "ERROR");
            StreamGobbler output = new StreamGobbler(process.getInputStream(), "OUTPUT");

            //Start gobblers
            error.start();
            output.start();

            exitCode = process.waitFor();

            String errorString = (error.getReadData() == null || error.getReadData().trim().length() == 0)
                    ? "No Errors" : error.getReadData();

            Debug.println("error: [" + errorString + "]");

            String outputString = (output.getReadData() == null || output.getReadData().trim().length() == 0)
                    ? "No Output" : '\n' + output.getReadData();

            Debug.println("output: [" + outputString + "]");

        }
        catch(InterruptedException e)
        {
            Debug.print(e);
        }
        catch(IOException e)
        {
            Debug.print(e);
        }

        return exitCode;
    }

    public static String[] getLocalChmodCommand(String systemCommandName, String paramArgs, String absoluteFile)
    {
        String[] command = new String[]{};

        if(FileUtil.isCygwin())
        {
            // On Windows the whole command goes to bash as one -c string, so the path is converted
            // to cygwin form with its spaces escaped. The tool must exist as /usr/bin/<name>.exe.
            command = new String[]{"C:\\\\cygwin\\bin\\bash.exe", "-c", "/usr/bin/" + systemCommandName + ".exe" + " " + paramArgs + " " + FileUtil.convertToCygwinPath(absoluteFile)};
        }
        else
        {
            // Elsewhere the tool is resolved as /bin/<name> and each argument is passed as a
            // separate array element, with no shell involved.
            command = new String[]{"/bin/" + systemCommandName, paramArgs, absoluteFile};
        }

        return command;
    }

    public static boolean isCygwin()
    {
        String OS = System.getProperty("os.name");

        // True for any os.name containing "Windows". The presence of cygwin is not checked.
        return (OS.indexOf("Windows") > -1);
    }

    public static String convertToCygwinPath(String val)
    {

        // Backslashes become '/' and each space is escaped with one backslash for bash.
        // Example: "C:\dir\a b" becomes "C:/dir/a\ b" here, and then "/cygdrive/c/dir/a\ b"
        // after the drive rewrite below.
        String path = val.replaceAll("\\\\", "/").replaceAll(" ", "\\\\ ");

        String regex = "(\\w+\\:)";

        Pattern p = Pattern.compile(regex);

        Matcher matcher = p.matcher(path);

        while(matcher.find())
        {
            System.out.println("Found a match: " + matcher.group());

            // The drive letter is lowercased, and the first two characters of path, the letter and
            // colon, are replaced by "/cygdrive/<letter>".
            path = "/cygdrive/" + matcher.group().substring(0, 1).toLowerCase() + path.substring(2, path.length());
        }

        return path;

    }

	private final static Logger log=Logger.getLogger(FileUtil.class);

	public static void copyFile( File in, File out )throws IOException {
		log.debug("copyFile, src = " + in.getPath() + "dest = " + out.getPath());
		
		// mkdir creates only one level, so the grandparent of out must already exist.
		if (!out.getAbsoluteFile().getParentFile().exists()) {
			out.getAbsoluteFile().getParentFile().mkdir();
		}
		
		FileUtils.touch(out);
		FileChannel inChannel = new FileInputStream(in).getChannel();
		FileChannel outChannel = null;
		try {
			outChannel = new FileOutputStream(out).getChannel();
			// transfer in chunks of 64Mb - 32Kb
			int maxCount = (64 * 1024 * 1024) - (32 * 1024);
			long size = inChannel.size();
			long position = 0;
			// transferTo may move fewer bytes than asked, so the loop advances by the count
			// actually returned. Each call is capped at 64*1024*1024 - 32*1024 = 67,076,096 bytes.
			// A zero-length source skips the loop and leaves an empty destination.
			while (position < size) {
				// advance by the number of bytes transferred
				position += inChannel.transferTo(position, maxCount, outChannel);
			}
		} 
		catch (IOException e) {
			throw e;
		} 
		finally {
			if (inChannel != null) {
				inChannel.close();
			}
			if (outChannel != null) {
				outChannel.close();
			}
		}
	}

	public static void writeToFileFromOffset( String filePath, int fileOffset, byte[] byteArray ) throws IOException {
		RandomAccessFile out = null;
		try {
			File f = new File( filePath );
			// A missing file is only logged at debug level; the method returns without creating it
			// or throwing.
			if(!f.exists()){
				log.debug("Write to file from offset error, file not exists, path = "+filePath +", offset = "+fileOffset);
				return;
			}
			out = new RandomAccessFile(filePath, "rw");
			// Bytes are overwritten in place and the file is not truncated. An offset past the end
			// extends the file.
			out.seek(fileOffset);
			out.write(byteArray);
			out.close();

		} catch (IOException e) {
			throw e;
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	public static void moveFile(String pathToFile, String newDestinationDirectory, String newDestinationFileName) throws IOException {
		// The directory and name are always joined with '/', whatever the platform separator.
		String destination=newDestinationDirectory+"/"+newDestinationFileName;
		
		log.debug("moveFile, src = " + pathToFile + ", dest = " + destination);
		
		File file = new File(pathToFile);
		if(!file.exists()){
			log.debug("move file error, file not exists, src = " + pathToFile + ", dest = " + destination);
			return;
		}
		
		File newLocation = new File(destination);
		try{
			// If the move throws, the file is copied and then the source is deleted. The delete
			// result is not checked. A missing source is only logged, with no exception.
			FileUtils.moveFile(file, newLocation);
		}
		catch(Exception e){
			log.warn("move file failed, copy file instead, file = " + pathToFile +", destionation = "+ destination, e);
			copyFile(file, newLocation);
			file.delete();
		}
	}

	public static byte[] readBytesFromFileWithOffset(String filename, int offset,int length) throws IOException{
		// If the file ends before offset+length, the rest of the returned array stays zero.
		byte[] byte_array = new byte[length];
		FileInputStream fileStream = new FileInputStream(filename);
		fileStream.skip(offset);
		fileStream.read(byte_array);
		fileStream.close();
		
		return byte_array;
	}

	public static void createFileWithGivenLength(File file, int length) throws IOException{
		RandomAccessFile rf = new RandomAccessFile(file, "rw"); // a form of write

		// Creates the file if absent, otherwise truncates or extends it to length.
		// RandomAccessFile does not define the contents of an extended region.
		rf.setLength(length);
		rf.close();
	}

	public static void copyReadableDirectory(File srcDir, File destDir) throws IOException {
		log.debug("Copy directory, source = " + srcDir + ", target = " + destDir);
		// Only entries that CanReadFileFilter.CAN_READ accepts are copied.
		FileUtils.copyDirectory(srcDir, destDir, CanReadFileFilter.CAN_READ);
	}

	public static void moveDirectory(File srcDir, File destDir) throws IOException {
		log.debug("Move directory, source = " + srcDir + ", target = " + destDir);
		// srcDir becomes a child of destDir rather than replacing it. destDir is created if
		// missing, because of the true argument.
		FileUtils.moveDirectoryToDirectory(srcDir, destDir, true);
	}
}
