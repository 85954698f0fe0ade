package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.delhi.express.R;

import java.io.File;

final class FileOpenClickListenerCopy implements OnClickListener {
    final ChatFragment owner;
    final String filePath;

    FileOpenClickListenerCopy(ChatFragment owner, String filePath) {
        this.owner = owner;
        this.filePath = filePath;
    }

    @Override
    public final void onClick(View view) {
        // A null path is ignored. A missing file only shows a short toast, and an existing file is
        // opened through ChatFragment.openFile.
        if (filePath != null) {
            File file = new File(filePath);

            if (file.exists()) {
                ChatFragment.openFile(owner, file);
            } else
                Toast.makeText(owner.context.getApplicationContext(), R.string.file_does_not_exist, Toast.LENGTH_SHORT).show();

        }
    }
}
