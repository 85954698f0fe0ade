/*
 * Lets the user choose a presence state (available, busy, away, or offline, stored as "closed"),
 * edit a status note of up to 500 characters, and change the profile picture. onCreateView
 * restores the state and note from the MobileDialer shared preferences, shows the profile image,
 * and registers a local receiver for uploadComplete that onDestroyView unregisters. Tapping a
 * state selects it and posts at once, while tapping the note opens an edit dialog. postStatus
 * saves both values and broadcasts a changestatus request. The picture flow runs from
 * showImageSourceChooser through request code 100 into onActivityResult, which uploads the chosen
 * file with the stored credentials.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.afilechooser.FilePathResolver;
import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.itelmobiledialer.util.ImageFileUtils;
import com.elvalio.itelmobiledialer.util.MessageFormatter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class StatusFragment extends Fragment implements View.OnClickListener {

    TextView statusText;
    private CheckedTextView availableCheck;
    private CheckedTextView busyCheck;
    private CheckedTextView awayCheck;
    private CheckedTextView offlineCheck;
    private LinearLayout statusLayout;
    private TextView currentStateText;
    private ImageView ownerImage;
    private SharedPreferences prefs;
    private ViewGroup rootView = null;

    private String presenceStatus = "";
    private String presenceNote = "";
    private CheckedTextView selectedCheck = null;
    Uri imageUri;
    private String imagePath;
    /**
     * The receiver is created with the fragment, so the registration in onCreateView and the
     * unregistration in onDestroyView act on the same instance.
     */
    private BroadcastReceiver uploadReceiver = new UploadCompleteReceiver(this);
    private String userName,password;

    // offers the camera apps (writing to a new image file) and the gallery as image sources
    static void showImageSourceChooser(StatusFragment fragment) {
        // If the file cannot be created, imageUri is cleared and only the gallery is offered.
        try {
            fragment.imageUri = Uri.fromFile(ImageFileUtils.createImageFile());
        } catch (IOException e) {
            Log.e("ProfileImage", "Expetion creating Image File " + e);
            e.printStackTrace();
            fragment.imageUri = null;
        }
        // Each camera app gets its own explicit copy of the capture intent that writes to
        // imageUri. The loop stops at once when imageUri is null, leaving the list empty.
        List<Intent> cameraIntents = new ArrayList<Intent>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        for (ResolveInfo info : fragment.getActivity().getPackageManager().queryIntentActivities(captureIntent, 0)) {
            if (fragment.imageUri == null) break;
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            intent.setPackage(info.activityInfo.packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fragment.imageUri);
            cameraIntents.add(intent);
        }
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        // The gallery is the chooser's main intent and the camera intents are added as initial
        // intents. Request code 100 is the one that onActivityResult checks.
        Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));
        fragment.startActivityForResult(chooserIntent, 100);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.ims_status_change_new_layout, null);
        prefs = getActivity().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);

        userName = prefs.getString("username", "");
        password = prefs.getString("password","");
        statusText = (TextView) rootView.findViewById(R.id.ims_status_textview);
        currentStateText = (TextView) rootView.findViewById(R.id.ims_status_current_state);
        // Defaults to "available" when nothing is stored, so a first launch shows that state.
        presenceStatus = prefs.getString("presence_status", "available");

        availableCheck = (CheckedTextView) rootView.findViewById(R.id.ims_status_available_chek);
        availableCheck.setOnClickListener(this);
        busyCheck = (CheckedTextView) rootView.findViewById(R.id.ims_status_busy_chek);
        busyCheck.setOnClickListener(this);
        awayCheck = (CheckedTextView) rootView.findViewById(R.id.ims_status_away_chek);
        awayCheck.setOnClickListener(this);
        offlineCheck = (CheckedTextView) rootView.findViewById(R.id.ims_status_offline_chek);
        offlineCheck.setOnClickListener(this);

        // A stored value other than the four known strings leaves every box unchecked.
        if (presenceStatus.equals("available")) {
          selectPresence(R.id.ims_status_available_chek);
        } else if (presenceStatus.equals("busy")) {
          selectPresence(R.id.ims_status_busy_chek);
        } else if (presenceStatus.equals("away")) {
          selectPresence(R.id.ims_status_away_chek);
        } else if (presenceStatus.equals("closed")) {
          selectPresence(R.id.ims_status_offline_chek);
        }
        statusLayout = (LinearLayout) rootView.findViewById(R.id.ims_status_layout);
        statusLayout.setOnClickListener(this);

        statusText.setText(MessageFormatter.format(getActivity(), prefs.getString("presence_note", "")));
        ownerImage = (ImageView)rootView.findViewById(R.id.ownerImage);
        // Prefers the saved profile image file, then the contact photo URI, then a placeholder
        // drawable.
        Bitmap bm = ContactImages.decodeScaledBitmap(ContactImages.getProfileImageFile(getActivity(),null).getAbsolutePath(),ownerImage.getHeight(),ownerImage.getWidth());
        if(bm!=null)
        ownerImage.setImageBitmap(bm);
        else {
            Uri uri = ContactUtils.getContactPhotoUri(getActivity());
            if (uri != null) {
              ownerImage.setImageURI(uri);
            } else {
              ownerImage.setImageResource(R.drawable.pic_phonebook_no_image);
            }
        }

        ImageView uploadImage = (ImageView)rootView.findViewById(R.id.upload_image);
        // An empty profile picture base URL hides the upload button, though its click listener is
        // still set.
        if(SIPProvider.getInstance().profilePictureBaseUrl.isEmpty()){
            uploadImage.setVisibility(View.GONE);
        }
        uploadImage.setOnClickListener(new UploadImageClickListener(this));
        // Registered here and unregistered in onDestroyView, so the pair follows the view's
        // lifetime.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(uploadReceiver, new IntentFilter("uploadComplete"));
        return rootView;
    }

    @Override
    public void onDestroyView() {
      LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(uploadReceiver);
      super.onDestroyView();
    }

    /**
     * Saves the note and state with commit, which writes synchronously, before the local broadcast
     * is sent. The broadcast carries an empty changestatus array.
     */
    public void postStatus() {
      presenceNote = statusText.getText().toString();
      prefs.edit().putString("presence_note", presenceNote).putString("presence_status", presenceStatus).commit();
      Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
      intent.putExtra("changestatus", new String[] {});
      LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
      statusText.setTextKeepState(MessageFormatter.format(getActivity(), presenceNote));
      Toast.makeText(getActivity(), R.string.status_posted, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        // The status layout opens the note dialog. Any other clicked view goes to selectPresence,
        // and postStatus then runs even when selectPresence ignored the id.
        switch (v.getId()) {
        case R.id.ims_status_layout: {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle(R.string.set_status);
            final EditText input = new EditText(getActivity());
            input.setText(statusText.getText().toString());
            // The edit field is limited to 500 characters and the cursor is placed after the
            // existing text.
            input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(500)});
            input.setSelection(input.getText().toString().length());
            alert.setView(input);
            alert.setPositiveButton(R.string.ok_button, new StatusOkListener(this, input));
            alert.setNegativeButton(R.string.cancel, new StatusCancelListener(this));
            alert.create().show();

          break;
        }
        default: {
          selectPresence(v.getId());
          postStatus();
          break;
        }
        }
    }

    /**
     * Maps one of the four check views to a status string and a presence icon, checks it, unchecks
     * the others and updates the current-state label. An unknown id returns before anything
     * changes.
     */
    private void selectPresence(int id) {
      int icon = 0;
      CheckedTextView ct = null;
      CheckedTextView[] array= {availableCheck, busyCheck, awayCheck, offlineCheck};

      String status = "closed";
      switch(id) {
      case R.id.ims_status_available_chek:
        status = "available"; icon = android.R.drawable.presence_online;
        ct = availableCheck;
        break;
      case R.id.ims_status_busy_chek:
        status = "busy"; icon = android.R.drawable.presence_busy;
        ct = busyCheck;
        break;
      case R.id.ims_status_away_chek:
        status = "away"; icon = android.R.drawable.presence_away;
        ct = awayCheck;
        break;
      case R.id.ims_status_offline_chek:
        status = "closed"; icon = android.R.drawable.presence_offline;
        ct = offlineCheck;
        break;
      default:
        return;
      }

      // selectedCheck remembers the checked view, so tapping the current state again does not
      // toggle it off. For example, tapping busy after available toggles busy on and available
      // off.
      for (int i = 0; i < array.length; i++) {
        if (array[i] != ct) {
          // some other is selected, it needs to be unselected

          if (ct.getId() != array[i].getId() && array[i].isChecked()) {
            array[i].toggle();
          }
        } else {
          // new item selected, which requires to be newly selected
          if (selectedCheck != ct) {
            ct.toggle();
            selectedCheck = ct;
          }
        }
      }
      // Only held in the field here; postStatus is what writes it to preferences.
      presenceStatus = status; // snipe the value from here, as this
                               // is presence selected
      // set status text
      currentStateText.setText(ct.getText().toString());
      currentStateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
    }

    @Override
    public void onPause() {

      super.onPause();
      // Hides the soft keyboard when the fragment pauses.
      InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(statusText.getWindowToken(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {

       // When data is null, the result is treated as coming from a camera that wrote to
       // EXTRA_OUTPUT. Data with no action is treated as a gallery pick. Otherwise the action is
       // compared with ACTION_IMAGE_CAPTURE.
       if(requestCode == 100){
           if(resultCode == Activity.RESULT_OK) {
             Log.d("ProfileImage", "On activity result");
             boolean isCamera;
             if (data == null) {
               isCamera = true;
             } else {
               final String action = data.getAction();
               if (action == null) {
                 isCamera = false;
               } else {
                 isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
               }
             }
             Uri selectedImageUri;

             if (isCamera) {
               selectedImageUri = imageUri;
             } else {
               // For a gallery pick, the camera file prepared for the chooser is deleted, since it
               // holds no image. deleteFile returns false when the resolved path is null.
               selectedImageUri = data == null? null : data.getData();
               deleteFile(FilePathResolver.getPathFromUri(getActivity(), imageUri));
             }
             Log.d("ProfileImage", "Image uri " + selectedImageUri);
             if (selectedImageUri != null) {
               // The chosen URI is resolved to a local path, and upload starts only when that path
               // exists. It then uploads to the profile picture base URL with the stored username
               // and password and updates ownerImage.
               imagePath = FilePathResolver.getPathFromUri(getActivity(), selectedImageUri);
               File file = imagePath == null ? null : new File(imagePath);
               if(imagePath == null || !file.exists()){
                   Toast.makeText(getActivity(), R.string.selected_file_path_could_not_be_resolved, Toast.LENGTH_SHORT).show();
               } else {
                  new ContactImages(getActivity()).uploadImage(SIPProvider.getInstance().profilePictureBaseUrl.toString(), ownerImage, userName, password, imagePath);
               }
           } else {
               Toast.makeText(getActivity(), R.string.no_image_was_selected, Toast.LENGTH_SHORT).show();
           }
           } else if(resultCode == Activity.RESULT_CANCELED){
               Toast.makeText(getActivity(), R.string.no_image_was_selected, Toast.LENGTH_SHORT).show();
               deleteFile(FilePathResolver.getPathFromUri(getActivity(), imageUri));
           }
       }

    }

  /**
   * Returns false if nothing was deleted, a null path included; callers ignore the result.
   */
  private static boolean deleteFile(final String path) {
    if (path == null) return false;
    return new File(path).delete();
  }
}
