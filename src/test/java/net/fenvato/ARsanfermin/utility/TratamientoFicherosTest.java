/*
 * Checks the file-copy helpers in the app's files directory: a recursive directory copy, a
 * single-file copy from a path and one through the asset manager, and a line-by-line copy that
 * replaces text. Files are written and read back as ISO-8859-1 so the expected text compares byte
 * for byte.
 */
package net.fenvato.ARsanfermin.utility;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TratamientoFicherosTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final File files = context.getFilesDir();

	private static void write(File file, String text) throws Exception {
		// Creates missing parent folders first, so nested test paths like tree/sub/deeper can be
		// written.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void filesAndTreesAreCopied() throws Exception {
		write(new File(files, "tree/a.txt"), "first");
		write(new File(files, "tree/sub/deeper/b.txt"), "second");
		// The copy must create copy/sub/deeper itself, since only tree exists beforehand.
		TratamientoFicheros.copyDirectory(new File(files, "tree"), new File(files, "copy"));
		assertEquals("first", read(new File(files, "copy/a.txt")));
		assertEquals("second", read(new File(files, "copy/sub/deeper/b.txt")));

		TratamientoFicheros.copyFile(new File(files, "tree/a.txt"), new File(files, "single.txt"));
		assertEquals("first", read(new File(files, "single.txt")));
		// The target name is resolved inside the app's files directory, where the next assertion
		// reads it.
		TratamientoFicheros.copyFile(context, "tree/sub/deeper/b.txt", "inside.txt", context.getAssets());
		assertEquals("second", read(new File(files, "inside.txt")));
	}

	@Test
	public void copyWithReplacementReplacesEveryOccurrenceAndDropsEmptiedLines() throws Exception {
		File source = new File(files, "model.mtl");
		// Three lines: two occurrences on the first, none on the second, one on the third.
		write(source, "map 'TEX' and 'TEX'\nkeep this\nname 'TEX',\n");
		File target = new File(files, "out.mtl");
		TratamientoFicheros.copyFindAndReplace(source.getPath(), target.getPath(), "TEX", "cube1.png");
		assertEquals("map 'cube1.png' and 'cube1.png'\nkeep this\nname 'cube1.png',\n", read(target));

		// With an empty replacement the first line keeps its quotes, but the third line is missing
		// from the output.
		TratamientoFicheros.copyFindAndReplace(source.getPath(), target.getPath(), "TEX", "");
		assertEquals("map '' and ''\nkeep this\n", read(target));
	}
}
