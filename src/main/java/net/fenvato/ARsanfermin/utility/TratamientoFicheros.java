package net.fenvato.ARsanfermin.utility;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class TratamientoFicheros {
//Method to copy directories
	public static void copyDirectory(File srcDir, File dstDir) {
		try {
			// Each call catches its own exceptions, so a failing entry is only printed and its
			// siblings are still copied.
			if (srcDir.isDirectory()) {
				if (!dstDir.exists()) {
					// mkdir creates a single level, which is enough because the parent is created
					// first on the way down.
					dstDir.mkdir();
				}

				String[] children = srcDir.list();
				for (int i = 0; i < children.length; i++) {
					copyDirectory(new File(srcDir, children[i]), new File(dstDir, children[i]));
				}
			} else {
				copyFile(srcDir, dstDir);
			}
		} catch (Exception e) {
			System.out.println(e);
		}

	}
//Method to copy a file
	public static void copyFile(File s, File t) {
		FileChannel in = null;
		FileChannel out = null;
		try {
			in = (new FileInputStream(s)).getChannel();
			out = (new FileOutputStream(t)).getChannel();

			// The whole source length is copied from offset 0. Opening the target with
			// FileOutputStream empties any earlier content first.
			in.transferTo(0, s.length(), out);

			in.close();
			out.close();
		} catch (Exception e) {
			System.out.println(e);
		} finally {
			close(in);
			close(out);
		}
		return;
	}
//Method to copy a file inside the application files folder
	public static void copyFile(Context context,String source_file, String destination_file, AssetManager assetManager) {
		File dir_ori = context.getFilesDir();
		String path_dir = dir_ori.getAbsolutePath();
		// Both names are relative to getFilesDir(), so "a.obj" becomes filesDir/a.obj.
		String path_objeto = path_dir + "/" + destination_file;
		Logger.log("Copiando fichero " + source_file + " a " + path_objeto);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(path_dir + "/" + source_file);
			out = new FileOutputStream(path_objeto);
			copyFile(in, out);
			in.close();
			out.flush();
			out.close();
			return;
		} catch (Exception e) {

			
			Logger.log(e.getMessage());

		} finally {
			close(in);
			close(out);
		}

	}
//Method to copy a file replacing every occurrence of a string
	public static void copyFindAndReplace(String source_file, String destination_file, String stringToFind,
			String stringToReplace) {
		FileInputStream fileInputStream;
		DataInputStream dataInputStream = null;
		FileOutputStream fileOutputStream;
		DataOutputStream dataOutputStream = null;
		String currentLine;
		String currentLineFound;
		int findIndex;
		int lastIndex;
		try {
			// input file
			fileInputStream = new FileInputStream(source_file);
			dataInputStream = new DataInputStream(fileInputStream);
			// output file
			fileOutputStream = new FileOutputStream(destination_file);
			dataOutputStream = new DataOutputStream(fileOutputStream);
			// readLine drops the line terminator and maps each byte to one char. writeBytes keeps
			// the low byte of each char, so untouched text passes through byte for byte.
			while ((currentLine = dataInputStream.readLine()) != null) {
				currentLineFound = "";
				lastIndex = 0;
				// replace every occurrence of the word
				while ((findIndex = currentLine.indexOf(stringToFind, lastIndex)) > -1) {
					currentLineFound += currentLine.substring(lastIndex, findIndex);
					currentLineFound += stringToReplace;
					lastIndex = findIndex + stringToFind.length();
				}
				// The tail after the last match is appended. With no match the line stays as it
				// was.
				currentLine = currentLineFound + currentLine.substring(lastIndex);
				// Can omit the empty of the case of materials
				if (currentLine.indexOf("'',")==-1) {
					// After replacement, any line containing two single quotes followed by a comma
					// is left out of the output.
					currentLine = currentLine + "\n";
					dataOutputStream.writeBytes(currentLine);
				}

			}
		} catch (IOException ioe) {
			// if we can't find the file doesn't matter
			System.err.println("I/O Error - " + ioe);

		} finally {
			close(dataInputStream);
			close(dataOutputStream);
		}
	}
//Method to copy a file replacing every occurrence of a string
	public static void copyFindAndReplace(String source_file, String destination_file, String stringToFind,
			String stringToReplace, AssetManager assetManager) {
		FileInputStream fileInputStream;
		DataInputStream dataInputStream = null;
		FileOutputStream fileOutputStream;
		DataOutputStream dataOutputStream = null;
		String currentLine;
		String currentLineFound;
		int findIndex;
		int lastIndex;
		try {
			// input file
			fileInputStream = new FileInputStream(source_file);
			dataInputStream = new DataInputStream(fileInputStream);
			// output file
			fileOutputStream = new FileOutputStream(destination_file);
			dataOutputStream = new DataOutputStream(fileOutputStream);
			while ((currentLine = dataInputStream.readLine()) != null) {
				currentLineFound = "";
				lastIndex = 0;
				// replace every occurrence of the word
				while ((findIndex = currentLine.indexOf(stringToFind, lastIndex)) > -1) {
					currentLineFound += currentLine.substring(lastIndex, findIndex);
					currentLineFound += stringToReplace;
					lastIndex = findIndex + stringToFind.length();
				}
				currentLine = currentLineFound + currentLine.substring(lastIndex);
				// can omit the empty case of materials
				if ((currentLine.indexOf("'',") == -1)) {
					currentLine = currentLine + "\n";
					dataOutputStream.writeBytes(currentLine);
				}
			}
		} catch (IOException ioe) {
			// if can't find the file nor matters
			System.err.println("I/O Error - " + ioe);
		} finally {
			close(dataInputStream);
			close(dataOutputStream);
		}
	}
//Method to copy a file inside the application files folder replacing every occurrence of a string
	public static void copyFindAndReplace(Context context ,String source_file, String destination_file, String stringToFind,
			String stringToReplace, AssetManager assetManager) {
		File dir_ori = context.getFilesDir();
		String path_dir = dir_ori.getAbsolutePath();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(path_dir + "/" + source_file);
			out = new FileOutputStream(path_dir + "/" + destination_file);
			// The destination is written twice: first this plain copy, then the filtered pass
			// below, which truncates it and rewrites it from the source.
			copyFile(in, out);
			in.close();
			out.flush();
			out.close();
		} catch (Exception e) {
			Logger.log("Error copiando " + e.getMessage());

		} finally {
			close(in);
			close(out);
		}
		// read from the source, as opening the destination for writing empties it
		copyFindAndReplace(path_dir + "/" + source_file, path_dir + "/" + destination_file, stringToFind, stringToReplace);
		Logger.log("Almacenando modelo " + path_dir + "/" + destination_file);

	}
	
	
	static void copyFile(InputStream in, OutputStream out) throws IOException {
		// The buffer is sized from what available() reports up front. Reads repeat until read
		// returns 0 or -1.
		byte[] buffer = new byte[in.available()];
		int read = 0;
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
	}

	/** Closes a stream or channel, also one left open by an error; a null one is skipped. */
	private static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				System.out.println(e);
			}
		}
	}


}
