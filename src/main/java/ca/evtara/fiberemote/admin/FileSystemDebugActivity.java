/*
 * Admin screen whose button handlers each resolve the typed path with inputFile(), act on the file
 * system and write the result or the error into the output field. listFiles prints a folder's
 * entries with two spaces of indentation per level, recursing when asked; delete removes a
 * folder's contents depth-first before the folder. The views are bound by ButterKnife in onCreate,
 * so every handler depends on onCreate having run.
 */
package ca.evtara.fiberemote.admin;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import ca.virginmobile.tv.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Admin tool to look into the app's own storage: list the root folders and a folder's files,
 * create and delete folders and files, and show a file's content. A relative path is taken from
 * the app's data folder.
 */
public class FileSystemDebugActivity extends FragmentActivity
{
    /**
     * The length is checked only before each buffer is appended, so the text can go past this
     * limit by up to 8191 characters, one buffer less one.
     */
    private static final int MAX_SHOWN_CHARACTERS = 100_000;

    EditText inputFileNameEditText;
    CheckBox recursiveCb;
    EditText outputTextEditText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_system_debug);
        ButterKnife.bind(this);
    }

    void onListRootFoldersBtn()
    {
        StringBuilder output = new StringBuilder();
        // The first entry is the app's data folder (the parent of files). The external folders are
        // null when external storage is unavailable, which is why each root is checked for null.
        File[] roots = {getFilesDir().getParentFile(), getFilesDir(), getCacheDir(), getNoBackupFilesDir(), getExternalFilesDir(null), getExternalCacheDir()};
        for (File root : roots)
        {
            if (root != null)
            {
                output.append(root.getAbsolutePath()).append('\n');
                if (recursiveCb.isChecked())
                {
                    // With the recursive box unchecked, only the root paths themselves are
                    // printed.
                    listFiles(root, true, "  ", output);
                }
            }
        }
        showOutput(output.toString());
    }

    void onClickListFolderFilesBtn()
    {
        File folder = inputFile();
        if (!folder.isDirectory())
        {
            showOutput("Not a folder: " + folder.getAbsolutePath());
            return;
        }
        StringBuilder output = new StringBuilder(folder.getAbsolutePath()).append('\n');
        listFiles(folder, recursiveCb.isChecked(), "  ", output);
        showOutput(output.toString());
    }

    void onDeleteFileBtn()
    {
        File file = inputFile();
        // exists() is checked first, so a missing path reports "Could not delete" without
        // attempting any deletion.
        showOutput((file.exists() && delete(file) ? "Deleted: " : "Could not delete: ") + file.getAbsolutePath());
    }

    void onCreateFolderBtn()
    {
        File folder = inputFile();
        // An existing folder counts as ready without calling mkdirs; mkdirs returns false when it
        // fails, including when a plain file already sits at that path.
        showOutput((folder.isDirectory() || folder.mkdirs() ? "Folder ready: " : "Could not create: ") + folder.getAbsolutePath());
    }

    void onExportFileContent()
    {
        File file = inputFile();
        StringBuilder content = new StringBuilder();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))
        {
            char[] buffer = new char[8192];
            int read;
            // Reading stops at end of file (-1) or once the limit is reached; a directory or
            // unreadable file fails with an IOException caught below.
            while ((read = reader.read(buffer)) != -1 && content.length() < MAX_SHOWN_CHARACTERS)
            {
                content.append(buffer, 0, read);
            }
            showOutput(content.toString());
        }
        catch (IOException e)
        {
            showOutput("Could not read " + file.getAbsolutePath() + ": " + e.getMessage());
        }
    }

    void onClearOutputTextBtn()
    {
        outputTextEditText.setText(null);
    }

    private File inputFile()
    {
        String path = inputFileNameEditText.getText().toString().trim();
        // Surrounding spaces are trimmed; "files/a.txt" resolves to the data folder's files/a.txt,
        // while "/sdcard/x" is used as typed.
        return path.startsWith("/") ? new File(path) : new File(getFilesDir().getParentFile(), path);
    }

    private void showOutput(String text)
    {
        outputTextEditText.setText(text);
    }

    private static void listFiles(File folder, boolean recursive, String indent, StringBuilder output)
    {
        File[] files = folder.listFiles();
        // listFiles returns null for a path that is not a folder or cannot be read, so such a
        // folder prints no children.
        if (files == null)
        {
            return;
        }
        for (File file : files)
        {
            // A folder prints as "  cache/" and a file as "  log.txt (2048 bytes)", with two more
            // spaces per level of nesting.
            output.append(indent).append(file.getName()).append(file.isDirectory() ? "/" : " (" + file.length() + " bytes)").append('\n');
            if (recursive && file.isDirectory())
            {
                listFiles(file, true, indent + "  ", output);
            }
        }
    }

    private static boolean delete(File file)
    {
        // Children are removed first because File.delete fails on a non-empty folder; their
        // results are ignored, so the folder's own delete returns false if any child remained.
        File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                delete(child);
            }
        }
        return file.delete();
    }
}
