/*
 * Tests FileUtil through its public static methods, with each test writing real files under the
 * JUnit temporary folder m_dir and checking the results through java.nio.file. The helpers write,
 * read, url and entries build inputs and inspect outputs, while stdout swaps System.out so that
 * text FileUtil prints can be asserted on. Tests that change the system properties os.name or
 * user.home restore them in finally blocks, so later tests see the real values. The chmod, ls and
 * POSIX permission checks need a POSIX file system with those commands available.
 */
package com.jalmevel.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test for each job of FileUtil, then the rules and error paths the jobs rest on.
 */
public class FileUtilTest
{
	/**
	 * JUnit injects a fresh temporary folder for each test and removes it afterwards, so no test
	 * sees another's files.
	 */
	@TempDir
	File m_dir;

	/**
	 * Like Runnable but allowed to throw checked exceptions, so lambdas given to stdout can call
	 * FileUtil methods declared to throw IOException.
	 */
	interface Job
	{
		void run() throws Exception;
	}

	// Runs job and returns what it printed to standard output
	private static String stdout(Job job) throws Exception
	{
		// Kept so the finally block can put the real stream back even when the job throws, leaving
		// later tests and JUnit's own output unaffected.
		PrintStream           saved = System.out;
		ByteArrayOutputStream out   = new ByteArrayOutputStream();
		// Autoflush is on so that println output reaches the byte buffer before out.toString()
		// reads it.
		System.setOut(new PrintStream(out, true));
		try {
			job.run();
		}
		finally {
			System.setOut(saved);
		}
		return out.toString();
	}

	/**
	 * Parent folders are made first so that names such as "src/sub/deep.txt" can be written in one
	 * call; the parent is never null because f is built on m_dir.
	 */
	private File write(String name, String contents) throws IOException
	{
		File f = new File(m_dir, name);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), contents);
		return f;
	}

	private static String read(File f) throws IOException
	{
		return Files.readString(f.toPath());
	}

	private static URL url(File f) throws IOException
	{
		return f.toURI().toURL();
	}

	/**
	 * Names are sorted so the expected lists do not depend on the order in which a zip was
	 * written.
	 */
	private static List<String> entries(File zip) throws IOException
	{
		List<String> names = new ArrayList<String>();
		try (ZipFile z = new ZipFile(zip)) {
			z.stream().forEach(e -> names.add(e.getName()));
		}
		Collections.sort(names);
		return names;
	}

	@Test
	public void changesFileExtension()
	{
		// Expects the part after the last dot to be replaced, an extension to be appended when
		// there is none, and a null extension to strip the old one.
		assertEquals("d/a.csv", FileUtil.changeFileExtension("d/a.txt", ".csv"));
		assertEquals("a.csv", FileUtil.changeFileExtension("a", ".csv"));
		assertEquals("a", FileUtil.changeFileExtension("a.txt", null));
	}

	@Test
	public void tellsLineBreaks() throws IOException
	{
		// Traces the line-break rules: "\n" alone means Unix, "\r\n" Windows, and a lone "\r" Mac
		// even as the last byte; text with no break gives UNKNOWN.
		assertEquals(FileUtil.UNIX_OS, FileUtil.getOSFromFileLineBreak(write("u", "a\nb").getPath()));
		assertEquals(FileUtil.WINDOWS_OS, FileUtil.getOSFromFileLineBreak(write("w", "a\r\nb").getPath()));
		assertEquals(FileUtil.MAC_OS, FileUtil.getOSFromFileLineBreak(write("m", "a\rb").getPath()));
		assertEquals(FileUtil.MAC_OS, FileUtil.getOSFromFileLineBreak(write("m2", "a\r").getPath()));
		assertEquals(FileUtil.UNKNOWN, FileUtil.getOSFromFileLineBreak(write("n", "ab").getPath()));
		// Names are matched regardless of case ("WIN", "mac"), and an unrecognised name falls back
		// to "\n".
		assertEquals("\r\n", FileUtil.getOSLineEnding("WIN"));
		assertEquals("\r", FileUtil.getOSLineEnding("mac"));
		assertEquals("\n", FileUtil.getOSLineEnding("unknown"));
	}

	@Test
	public void tellsFactsAboutNames() throws IOException
	{
		File f = write("a.txt", "12345");
		assertTrue(FileUtil.doesFileExist(f.getPath()));
		assertFalse(FileUtil.doesFileExist(new File(m_dir, "none")));
		// A null name must give false rather than throw, and a missing file has size 0.
		assertFalse(FileUtil.doesFileExist((String) null));
		assertEquals(5, FileUtil.sizeOfFile(f.getPath()));
		assertEquals(0, FileUtil.sizeOfFile(new File(m_dir, "none")));

		assertTrue(FileUtil.isURL("http://www.example.com/index.html"));
		assertTrue(FileUtil.isURL("http://example.com"));
		assertTrue(FileUtil.isURL("https://host:8080/a/b?c=d&e=f"));
		// Only http and https with a host part count as URLs; an empty host, a plain path or a
		// space in the host all fail.
		assertFalse(FileUtil.isURL("ftp://example.com"));
		assertFalse(FileUtil.isURL("http://"));
		assertFalse(FileUtil.isURL("/tmp/x"));
		assertFalse(FileUtil.isURL("http://a b"));
	}

	@Test
	public void readsWholeFile() throws IOException
	{
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 500; i++) {
			text.append("line ").append(i).append('\n');
		}
		assertEquals(text.toString(), FileUtil.readFile(write("a.txt", text.toString()).getPath()));
	}

	@Test
	public void comparesContents() throws IOException
	{
		File a = write("a", "same text");
		File b = write("b", "same text");
		assertTrue(FileUtil.cmp(a.getPath(), b.getPath()));
		assertTrue(FileUtil.cmp(url(a), b.getPath()));
		assertTrue(FileUtil.cmp(new BufferedInputStream(new ByteArrayInputStream("x".getBytes())),
				new BufferedInputStream(new ByteArrayInputStream("x".getBytes()))));

		// Three ways to differ: one byte changed at equal length, one extra trailing byte, and one
		// byte fewer when read from a URL.
		assertFalse(FileUtil.cmp(a.getPath(), write("c", "same texT").getPath()));
		assertFalse(FileUtil.cmp(a.getPath(), write("d", "same text!").getPath()));
		assertFalse(FileUtil.cmp(url(write("e", "same tex")), a.getPath()));
		// A null URL must surface as IOException, not as an unchecked exception.
		assertThrows(IOException.class, () -> FileUtil.cmp((URL) null, a.getPath()));
	}

	@Test
	public void makesFolders() throws IOException
	{
		File file = new File(m_dir, "p/q/f.txt");
		// For a file path only the parent folders are made; the file itself must not be created.
		assertTrue(FileUtil.mkdirs(file.getPath()));
		assertTrue(file.getParentFile().isDirectory());
		assertFalse(file.exists());

		File folder = new File(m_dir, "r/s");
		assertTrue(FileUtil.mkdirs(folder, false));
		assertTrue(folder.isDirectory());
		// Calling again on a folder that already exists still returns true.
		assertTrue(FileUtil.mkdirs(folder, false));
		// a bare name's folder is the working folder, which exists
		assertFalse(FileUtil.mkdirs("bare-name.txt"));
	}

	@Test
	public void copies() throws Exception
	{
		File a = write("a.txt", "alpha");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		BufferedOutputStream buffered = new BufferedOutputStream(bytes);
		// The flush below is needed before reading bytes, since data may still be held in
		// BufferedOutputStream's buffer.
		FileUtil.copy(new BufferedInputStream(new ByteArrayInputStream("stream".getBytes())), buffered);
		buffered.flush();
		assertEquals("stream", bytes.toString());

		FileUtil.copy(a.getPath(), new File(m_dir, "b.txt").getPath());
		FileUtil.copy(a, new File(m_dir, "c.txt"));
		FileUtil.copy(url(a), new File(m_dir, "d.txt").getPath());
		FileUtil.copyFile(a, new File(m_dir, "nio/e.txt"));
		for (String name : new String[]{"b.txt", "c.txt", "d.txt", "nio/e.txt"}) {
			assertEquals("alpha", read(new File(m_dir, name)), name);
		}
		// A temporary file in the working folder has a relative name with no parent, so copyFile
		// must cope with getParentFile() returning null; it is deleted in finally to leave the
		// working folder as it was.
		File bare = Files.createTempFile(Path.of(""), "copy", ".txt").toFile();
		try {
			FileUtil.copyFile(a, bare);
			assertEquals("alpha", read(bare));
		}
		finally {
			bare.delete();
		}

		write("src/keep.txt", "k");
		write("src/sub/deep.txt", "d");
		write("src/sub/x.skip", "s");
		File dest = new File(m_dir, "dest");
		ByteArrayOutputStream progress = new ByteArrayOutputStream();
		// The filter leaves out .skip files; the progress stream receives "Creating folder:" and
		// "Copying file:" lines carrying absolute paths.
		FileUtil.copyDirectory(new File(m_dir, "src"), dest, f -> !f.getName().endsWith(".skip"), progress);
		assertEquals("d", read(new File(dest, "sub/deep.txt")));
		assertEquals("k", read(new File(dest, "keep.txt")));
		assertFalse(new File(dest, "sub/x.skip").exists());
		assertTrue(progress.toString().contains("Creating folder: " + new File(dest, "sub").getAbsolutePath()));
		assertTrue(progress.toString().contains("Copying file: " + new File(m_dir, "src/keep.txt").getAbsolutePath()));

		// The two-argument form copies everything, the .skip file included, and reports its
		// progress on standard output instead.
		String printed = stdout(() -> FileUtil.copyDirectory(new File(m_dir, "src"), new File(m_dir, "all")));
		assertEquals("s", read(new File(m_dir, "all/sub/x.skip")));
		assertTrue(printed.contains("Copying file:"));

		FileUtil.copyReadableDirectory(new File(m_dir, "src"), new File(m_dir, "readable"));
		assertEquals("d", read(new File(m_dir, "readable/sub/deep.txt")));
	}

	@Test
	public void renamesAndMoves() throws IOException
	{
		File a = write("a.txt", "alpha");
		File old = write("b.txt", "old");
		// Renaming onto an existing file replaces it and returns true; the repeat fails because
		// the source is gone.
		assertTrue(FileUtil.rename(a.getPath(), old.getPath()));
		assertFalse(a.exists());
		assertEquals("alpha", read(old));
		assertFalse(FileUtil.rename(a.getPath(), old.getPath()));

		new File(m_dir, "to").mkdir();
		FileUtil.moveFile(old.getPath(), new File(m_dir, "to").getPath(), "c.txt");
		assertFalse(old.exists());
		assertEquals("alpha", read(new File(m_dir, "to/c.txt")));

		// The source folder ends up inside the destination, as new/to/c.txt, rather than being
		// renamed to it.
		FileUtil.moveDirectory(new File(m_dir, "to"), new File(m_dir, "new"));
		assertFalse(new File(m_dir, "to").exists());
		assertEquals("alpha", read(new File(m_dir, "new/to/c.txt")));
	}

	@Test
	public void deletes() throws IOException
	{
		File f = write("a.txt", "a");
		assertTrue(FileUtil.deleteFile(f.getPath()));
		assertFalse(f.exists());
		// Deleting a file that no longer exists returns false.
		assertFalse(FileUtil.deleteFile(f));

		write("tree/a.txt", "a");
		write("tree/sub/b.txt", "b");
		assertTrue(FileUtil.deleteDirectory(new File(m_dir, "tree").getPath()));
		assertFalse(new File(m_dir, "tree").exists());

		write("kept/a.txt", "a");
		write("kept/sub/b.txt", "b");
		// With false the top folder is kept and only emptied.
		assertTrue(FileUtil.deleteDirectory(new File(m_dir, "kept"), false));
		assertArrayEquals(new String[0], new File(m_dir, "kept").list());
	}

	@Test
	public void cleansFolders() throws Exception
	{
		write("root/a.tmp", "a");
		write("root/b.txt", "b");
		write("root/cache/c.txt", "c");
		write("root/keep/d.txt", "d");
		File root = new File(m_dir, "root");
		// The first filter picks files and the second picks folders to delete, so a.tmp and cache
		// go while b.txt and keep, with its contents, stay.
		FileUtil.cleanDir(root.getPath(), (dir, name) -> name.endsWith(".tmp"), (dir, name) -> name.equals("cache"));
		assertArrayEquals(new String[]{"b.txt", "keep"}, sorted(root.list()));
		assertTrue(new File(root, "keep/d.txt").exists());

		// The cleanup runs on another thread, so the loop polls every 25 ms for up to 5 seconds
		// until the folder is empty; the folder itself must remain.
		FileUtil.cleanDirInThread("cleaner", root.getPath());
		for (int i = 0; i < 200 && root.list().length > 0; i++) {
			Thread.sleep(25);
		}
		assertArrayEquals(new String[0], root.list());
		assertTrue(root.isDirectory());
	}

	private static String[] sorted(String[] names)
	{
		Arrays.sort(names);
		return names;
	}

	@Test
	public void buildsPathNames()
	{
		// The result is what follows the named component, beginning with its separator.
		assertEquals("/d4/d5", FileUtil.getPathSuffix("/d1/d2/d3/d4/d5", "d3"));
		// A component not in the path fails an assertion rather than returning a value.
		assertThrows(AssertionError.class, () -> FileUtil.getPathSuffix("/d1/d2", "zz"));

		// Backslashes are used whatever the platform, with the server name after a leading double
		// backslash.
		assertEquals("\\\\srv\\a\\b", FileUtil.buildUNCPathName("srv", new String[]{"a", "b"}));

		String longName = "abcdefghijklmnopqrstuvwxyz0123456789.txt";
		// The 40-character name is cut to 29 characters with ".txt" kept, 33 in all; with no dot
		// it is cut straight to 33, while short names come back unchanged and bare names get no
		// folder.
		assertEquals("/x" + File.separator + longName.substring(0, 29) + ".txt", FileUtil.makeValidUNCPath("/x/" + longName));
		assertEquals("/x" + File.separator + longName.substring(0, 33), FileUtil.makeValidUNCPath("/x/" + longName.replace('.', '_')));
		assertEquals("/x/short.txt", FileUtil.makeValidUNCPath("/x/short.txt"));
		assertEquals(longName.substring(0, 29) + ".txt", FileUtil.makeValidUNCPath(longName));

		// The drive letter becomes /cygdrive/c, backslashes become slashes, and the space is
		// escaped with a backslash.
		assertEquals("/cygdrive/c/dir/a\\ b", FileUtil.convertToCygwinPath("C:\\dir\\a b"));
	}

	@Test
	public void replacesWhileCopying() throws IOException
	{
		assertEquals("abc123def", new String(FileUtil.replaceAndCopy("abcXYdef".getBytes(), "XY".getBytes(), "123".getBytes())));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		assertTrue(FileUtil.replaceAndCopy(new BufferedInputStream(new ByteArrayInputStream("one two".getBytes())),
				new BufferedOutputStream(bytes), new byte[][]{"one".getBytes()}, new byte[][]{"1".getBytes()}));
		assertEquals("1 two", bytes.toString());
		bytes.reset();
		// a stream that arrives in parts, as from a server
		assertTrue(FileUtil.replaceAndCopy(new BufferedInputStream(new SequenceInputStream(new ByteArrayInputStream("one ".getBytes()),
				new ByteArrayInputStream("two".getBytes()))), new BufferedOutputStream(bytes), new byte[][]{"two".getBytes()}, new byte[][]{"2".getBytes()}));
		assertEquals("one 2", bytes.toString());

		File src = write("src.txt", "host=HOST port=PORT");
		File dst = new File(m_dir, "dst.txt");
		// Each call reads the unchanged source, so only HOST is replaced here and PORT remains.
		assertTrue(FileUtil.replaceAndCopy(src.getPath(), dst.getPath(), "HOST", "localhost"));
		assertEquals("host=localhost port=PORT", read(dst));
		assertTrue(FileUtil.replaceAndCopy(src.getPath(), dst.getPath(), new String[]{"HOST", "PORT"}, new String[]{"h", "80"}));
		assertEquals("host=h port=80", read(dst));
		assertTrue(FileUtil.replaceAndCopy(url(src), dst.getPath(), "PORT", "8080"));
		assertEquals("host=HOST port=8080", read(dst));
		assertTrue(FileUtil.replaceAndCopy(url(src), dst.getPath(), new String[]{"HOST", "PORT"}, new String[]{"a", "b"}));
		assertEquals("host=a port=b", read(dst));

		// The Cull form skips a search string that is absent instead of failing, and still
		// replaces the ones found.
		assertTrue(FileUtil.replaceAndCopyCull(url(src), dst.getPath(), new String[]{"ABSENT", "PORT"}, new String[]{"x", "1"}));
		assertEquals("host=HOST port=1", read(dst));
	}

	@Test
	public void replaceFailsOnMismatchedOrAbsentStrings() throws IOException
	{
		File src = write("src.txt", "host=HOST");
		File dst = new File(m_dir, "dst.txt");
		// Search and replacement arrays of different lengths must fail, as must an absent string
		// in the plain form, an absent byte pattern (null) and an empty source file.
		assertFalse(FileUtil.replaceAndCopy(src.getPath(), dst.getPath(), new String[]{"HOST"}, new String[]{"a", "b"}));
		assertFalse(FileUtil.replaceAndCopy(url(src), dst.getPath(), new String[]{"HOST"}, new String[0]));
		assertFalse(FileUtil.replaceAndCopyCull(url(src), dst.getPath(), new String[]{"HOST"}, new String[0]));
		assertFalse(FileUtil.replaceAndCopy(src.getPath(), dst.getPath(), new String[]{"HOST", "ABSENT"}, new String[]{"a", "b"}));
		assertNull(FileUtil.replaceAndCopy("abc".getBytes(), "x".getBytes(), "y".getBytes()));
		assertFalse(FileUtil.replaceAndCopy(write("empty", "").getPath(), dst.getPath(), "a", "b"));

		// With the Cull form, finding none of the strings still copies the file unchanged and
		// returns true.
		assertTrue(FileUtil.replaceAndCopyCull(url(src), dst.getPath(), new String[]{"NONE"}, new String[]{"x"}));
		assertEquals("host=HOST", read(dst));
	}

	@Test
	public void calculatesChecksum() throws IOException
	{
		// A fixed input with a known checksum; a missing file and a null name both give 0.
		assertEquals(0xCBF43926L, FileUtil.calculateFileChecksum(write("c", "123456789").getPath()));
		assertEquals(0, FileUtil.calculateFileChecksum(new File(m_dir, "none").getPath()));
		assertEquals(0, FileUtil.calculateFileChecksum(null));
	}

	@Test
	public void zipsAndUnzips() throws IOException
	{
		write("data/a.txt", "a");
		write("data/sub/b.txt", "b");
		File zip = new File(m_dir, "data.zip");
		// Zipping a folder keeps the folder's name as each entry's prefix, zipFlat drops it, and a
		// single file's entry is its bare name.
		FileUtil.zip(new File(m_dir, "data").getPath(), zip.getPath());
		assertEquals(List.of("data/a.txt", "data/sub/b.txt"), entries(zip));
		File flat = new File(m_dir, "flat.zip");
		FileUtil.zipFlat(new File(m_dir, "data").getPath(), flat.getPath());
		assertEquals(List.of("a.txt", "sub/b.txt"), entries(flat));
		File single = new File(m_dir, "single.zip");
		FileUtil.zip(new File(m_dir, "data/a.txt").getPath(), single.getPath());
		assertEquals(List.of("a.txt"), entries(single));
		File bare = Files.createTempFile(Path.of(""), "zip", ".txt").toFile();
		try {
			FileUtil.zip(bare.getPath(), single.getPath());
			// For a relative name with no parent, the entry name is the path exactly as given.
			assertEquals(List.of(bare.getPath()), entries(single));
		}
		finally {
			bare.delete();
		}

		File out = new File(m_dir, "out");
		FileUtil.unzip(zip.getPath(), out.getPath());
		assertEquals("b", read(new File(out, "data/sub/b.txt")));
		assertEquals("a", read(new File(out, "data/a.txt")));

		File fromUrl = new File(m_dir, "url");
		FileUtil.unzipFromURL(url(flat), fromUrl.getPath());
		assertEquals("b", read(new File(fromUrl, "sub/b.txt")));

		File filtered = new File(m_dir, "filtered");
		// The filter receives full entry names, so only entries under data/sub/ are extracted.
		FileUtil.unzip(zip.getPath(), filtered.getPath(), (dir, name) -> name.startsWith("data/sub/"));
		assertTrue(new File(filtered, "data/sub/b.txt").exists());
		assertFalse(new File(filtered, "data/a.txt").exists());
	}

	@Test
	public void unzipRefusesEntriesOutsideTarget() throws Exception
	{
		File zip = new File(m_dir, "evil.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// An entry whose name climbs out of the target must make every unzip form throw, with
			// nothing written beside the target.
			out.putNextEntry(new ZipEntry("../x"));
			out.write('x');
		}
		File target = new File(m_dir, "target");
		assertThrows(IOException.class, () -> FileUtil.unzip(zip.getPath(), target.getPath()));
		assertThrows(IOException.class, () -> FileUtil.unzip(zip.getPath(), target.getPath(), (dir, name) -> true));
		assertThrows(IOException.class, () -> FileUtil.unzipFromURL(url(zip), target.getPath()));
		assertFalse(new File(m_dir, "x").exists());
		File prefix = new File(m_dir, "target2");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// The resolved path .../target2/x begins with the text of .../target, so refusal must
			// rest on whole path components, not on characters; no target2 folder may appear.
			out.putNextEntry(new ZipEntry("../target2/x"));
		}
		assertThrows(IOException.class, () -> FileUtil.unzip(zip.getPath(), target.getPath()));
		assertFalse(prefix.exists());
	}

	@Test
	public void changesPermissionsAndRunsCommands() throws Exception
	{
		File f = write("a.txt", "a");
		assertTrue(FileUtil.chmod(f, "600"));
		assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath())));
		// 0640 is an octal literal, matching the string form "600" used above.
		assertTrue(FileUtil.chmod(new File[]{f}, 0640));
		assertEquals("rw-r-----", PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath())));

		// For a missing file chmod returns false, and the printed text must include the command's
		// error message and "succeed? NO".
		String printed = stdout(() -> assertFalse(FileUtil.chmod(new File(m_dir, "none"), 0777)));
		assertTrue(printed.contains("No such file or directory"), printed);
		assertTrue(printed.contains("succeed? NO"), printed);

		List<String> names = new ArrayList<String>();
		// 400 long names give about 13,000 characters of ls output, so the whole listing must be
		// collected, not just a first chunk.
		for (int i = 0; i < 400; i++) {
			names.add("file_with_a_rather_long_name_" + i);
			write("many/" + names.get(i), "");
		}
		// A one-element array lets the lambda hand the exit code back out.
		int[] exitCode = new int[1];
		printed = stdout(() -> exitCode[0] = FileUtil.runSystemCommand("ls", new String[]{"-a", new File(m_dir, "many").getPath()}));
		assertEquals(0, exitCode[0]);
		for (String name : names) {
			assertTrue(printed.contains("\n" + name + "\n"), name);
		}
		// An empty error stream is reported as "[No Errors]", and a missing path gives a nonzero
		// exit code.
		assertTrue(printed.contains("error: [No Errors]"));
		assertNotEquals(0, FileUtil.runSystemCommand("ls", new String[]{"-a", new File(m_dir, "none").getPath()}));

		assertFalse(FileUtil.isCygwin());
		assertArrayEquals(new String[]{"/bin/chmod", "777", "/a b"}, FileUtil.getLocalChmodCommand("chmod", "777", "/a b"));
		String os = System.getProperty("os.name");
		// isCygwin follows os.name, so a Windows name is set here and restored in finally; the
		// command's third element is then a single string with the converted, escaped path.
		System.setProperty("os.name", "Windows 10");
		try {
			assertTrue(FileUtil.isCygwin());
			assertEquals("/usr/bin/chmod.exe 777 /cygdrive/c/a\\ b", FileUtil.getLocalChmodCommand("chmod", "777", "C:\\a b")[2]);
		}
		finally {
			System.setProperty("os.name", os);
		}
	}

	@Test
	public void accessesAtOffsets() throws IOException
	{
		File f = new File(m_dir, "r.bin");
		// The created file is 10 bytes, and writing at offset 4 must not change that length.
		FileUtil.createFileWithGivenLength(f, 10);
		assertEquals(10, f.length());
		FileUtil.writeToFileFromOffset(f.getPath(), 4, "abc".getBytes());
		assertEquals(10, f.length());
		assertEquals("abc", new String(FileUtil.readBytesFromFileWithOffset(f.getPath(), 4, 3)));
		// Offset 6 holds 'c', bytes 7 to 9 are zero, and the fifth byte asked for lies past the
		// end, yet it also comes back as 0.
		assertArrayEquals(new byte[]{'c', 0, 0, 0, 0}, FileUtil.readBytesFromFileWithOffset(f.getPath(), 6, 5));

		// Writing at an offset into a missing file must not create it.
		FileUtil.writeToFileFromOffset(new File(m_dir, "none").getPath(), 0, "x".getBytes());
		assertFalse(new File(m_dir, "none").exists());
	}

	@Test
	public void mainChmodsPermFoldersAndListsTmp() throws Exception
	{
		File home = new File(m_dir, "home");
		new File(home, "perm/test1").mkdirs();
		new File(home, "perm/test2").mkdirs();
		String saved = System.getProperty("user.home");
		// main works from user.home, so it is pointed at the temporary folder and restored in
		// finally; every perm folder must end up rwxrwxrwx with a "YES" line printed for it.
		System.setProperty("user.home", home.getPath());
		String printed;
		try {
			printed = stdout(() -> FileUtil.main(new String[0]));
		}
		finally {
			System.setProperty("user.home", saved);
		}
		for (String folder : new String[]{"perm", "perm/test1", "perm/test2"}) {
			File f = new File(home, folder);
			assertEquals("rwxrwxrwx", PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath())), folder);
			assertTrue(printed.contains("Did chmod for: " + f + " succeed? YES"), printed);
		}
		assertTrue(printed.contains("output: [\n.\n..\n"), printed);
	}
}
