package app.export;

import app.ui.ErrorNotifier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class TextFileWriter {
    /**
     * Replaces the file's content with the text in UTF-8; errors go to ErrorNotifier instead of
     * being thrown.
     */
    public static void write(File file, String text) {
        // FileOutputStream truncates the file first; the writer is closed, and so flushed, by
        // try-with-resources.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            writer.write(text);
        } catch (IOException e) {
            ErrorNotifier.postError(e);
        }
    }
}
