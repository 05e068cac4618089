package com.ibm.bcg.updivalidation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

/** A hub folder made for a test; the tools run from its updivalidation folder. */
class Hub {
	interface Main {
		void run() throws Exception;
	}

	final Path home;

	Hub(Path home) throws Exception {
		this.home = home;
		Files.createDirectories(home.resolve("updivalidation"));
	}

	Path file(String path, String text) throws Exception {
		Path p = home.resolve(path);
		Files.createDirectories(p.getParent());
		return Files.writeString(p, text);
	}

	/**
	 * Runs a tool from <hub>/updivalidation with the given console input, handed over one line
	 * per read as a terminal does, and returns what it printed.
	 */
	String run(String input, Main main) throws Exception {
		String dir = System.getProperty("user.dir");
		PrintStream out = System.out;
		InputStream in = System.in;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		final String[] lines = input.split("(?<=\n)");
		System.setIn(new InputStream() {
			int line;
			ByteArrayInputStream current = new ByteArrayInputStream(new byte[0]);

			public int read() {
				byte[] b = new byte[1];
				return read(b, 0, 1) < 0 ? -1 : b[0];
			}

			public int read(byte[] b, int off, int len) {
				if (current.available() == 0 && line < lines.length)
					current = new ByteArrayInputStream(lines[line++].getBytes());
				return current.available() == 0 ? -1 : current.read(b, off, len);
			}
		});
		System.setOut(new PrintStream(buf, true));
		System.setProperty("user.dir", home.resolve("updivalidation").toString());
		try {
			main.run();
		} finally {
			System.setProperty("user.dir", dir);
			System.setOut(out);
			System.setIn(in);
		}
		return buf.toString();
	}
}
