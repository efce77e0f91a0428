/*
 * Connects a FileSystemDebugActivity to its layout. The constructor looks up three input and
 * output views and stores them straight into the activity's fields. It also gives six buttons
 * click listeners that forward each click to the matching activity method. The button views are
 * kept here only so that unbind can detach those listeners later. unbind clears both the activity
 * fields and the listeners, and it can succeed only once.
 */
package ca.evtara.fiberemote.admin;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class FileSystemDebugActivity_ViewBinding implements Unbinder
{
    /**
     * Bound activity; unbind sets it to null, and that null is how a second unbind call is
     * detected.
     */
    private FileSystemDebugActivity target;

    /**
     * Held only so unbind can remove this button's listener and drop the reference.
     */
    private View listRootFoldersBtnView;
    private View listFolderFilesBtnView;
    private View deleteFileBtnView;
    private View createFolderBtnView;
    private View exportFileContentView;
    private View clearOutputTextBtnView;

    /**
     * Each lookup throws if its id is missing from source, and the typed lookups also throw if the
     * view has a different class. The quoted string names the field or method in that error, so
     * the layout must contain all nine ids before this runs.
     */
    public FileSystemDebugActivity_ViewBinding(FileSystemDebugActivity target, View source)
    {
        this.target = target;

        // These activity fields are assigned directly from this class, which requires them to be
        // visible within the package rather than private.
        target.inputFileNameEditText = Utils.findRequiredViewAsType(source, R.id.input_file_name, "field 'inputFileNameEditText'", EditText.class);
        target.recursiveCb = Utils.findRequiredViewAsType(source, R.id.list_root_folder_include_files, "field 'recursiveCb'", CheckBox.class);
        target.outputTextEditText = Utils.findRequiredViewAsType(source, R.id.output_text, "field 'outputTextEditText'", EditText.class);
        listRootFoldersBtnView = Utils.findRequiredView(source, R.id.list_root_folders_btn, "method 'onListRootFoldersBtn'");
        // DebouncingOnClickListener ignores a click that arrives before it re-enables itself after
        // the previous one, so a quick double tap calls the activity method once.
        listRootFoldersBtnView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onListRootFoldersBtn();
            }
        });
        listFolderFilesBtnView = Utils.findRequiredView(source, R.id.list_folder_files_btn, "method 'onClickListFolderFilesBtn'");
        listFolderFilesBtnView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onClickListFolderFilesBtn();
            }
        });
        deleteFileBtnView = Utils.findRequiredView(source, R.id.delete_file_btn, "method 'onDeleteFileBtn'");
        deleteFileBtnView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onDeleteFileBtn();
            }
        });
        createFolderBtnView = Utils.findRequiredView(source, R.id.create_folder_btn, "method 'onCreateFolderBtn'");
        createFolderBtnView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onCreateFolderBtn();
            }
        });
        exportFileContentView = Utils.findRequiredView(source, R.id.export_file_content, "method 'onExportFileContent'");
        exportFileContentView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onExportFileContent();
            }
        });
        clearOutputTextBtnView = Utils.findRequiredView(source, R.id.clear_output_text_btn, "method 'onClearOutputTextBtn'");
        clearOutputTextBtnView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onClearOutputTextBtn();
            }
        });
    }

    @Override
    public void unbind()
    {
        // Copying target into a local before nulling the field lets the method keep clearing the
        // activity's fields after the marker is reset.
        FileSystemDebugActivity target = this.target;
        // A second unbind call finds target already null and fails here, without touching any
        // views.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields lets the activity release its references to the bound views.
        target.inputFileNameEditText = null;
        target.recursiveCb = null;
        target.outputTextEditText = null;

        // Each anonymous listener captured the activity, so removing it stops the button from
        // keeping the activity reachable after unbinding.
        listRootFoldersBtnView.setOnClickListener(null);
        listRootFoldersBtnView = null;
        listFolderFilesBtnView.setOnClickListener(null);
        listFolderFilesBtnView = null;
        deleteFileBtnView.setOnClickListener(null);
        deleteFileBtnView = null;
        createFolderBtnView.setOnClickListener(null);
        createFolderBtnView = null;
        exportFileContentView.setOnClickListener(null);
        exportFileContentView = null;
        clearOutputTextBtnView.setOnClickListener(null);
        clearOutputTextBtnView = null;
    }
}
