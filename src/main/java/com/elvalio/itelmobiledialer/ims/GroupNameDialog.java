/*
 * A dialog fragment that reads a group name and passes it to its host, which must be a
 * SendMessageActivity because onClick casts to it. newInstance stores the numbers, the old name
 * and the group id as fragment arguments. onCreateDialog prefills the field from those arguments,
 * and onClick decides between creating the group and renaming it.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.delhi.express.R;

/**
 * Asks for a group's name. Without a group id OK creates the group with the given numbers; with
 * one it renames the group. An empty name keeps the old one.
 */
public final class GroupNameDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private EditText nameInput;

    public GroupNameDialog() {
    }

    static GroupNameDialog newInstance(String[] numbers, String groupName, String groupId) {
        GroupNameDialog dialog = new GroupNameDialog();
        Bundle args = new Bundle();
        args.putStringArray("numbers", numbers);
        args.putString("groupname", groupName);
        args.putString("groupid", groupId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        nameInput = new EditText(getActivity());
        nameInput.setSingleLine(true);
        nameInput.setText(getArguments().getString("groupname"));
        // Puts the cursor after the prefilled name, so typing appends to it.
        nameInput.setSelection(nameInput.length());
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.group_name).setView(nameInput)
                .setPositiveButton(R.string.ok_button, this).setNegativeButton(R.string.cancel, null).create();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SendMessageActivity activity = (SendMessageActivity) getActivity();
        String name = nameInput.getText().toString().trim();
        // Whitespace-only input counts as empty: "  " trims to "", and the old name from the
        // arguments is used instead.
        if (name.length() == 0) {
            name = getArguments().getString("groupname");
        }
        if (getArguments().getString("groupid") == null) {
            activity.groupName = name;
            activity.nameView.setText(name);
            activity.createGroup(getArguments().getStringArray("numbers"), name);
        } else if (!name.equals(activity.groupName)) {
            activity.changeGroupName(name);
        }
    }
}
