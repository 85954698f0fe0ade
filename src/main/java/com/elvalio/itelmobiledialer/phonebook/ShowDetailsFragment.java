package com.elvalio.itelmobiledialer.phonebook;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.customview.ParallaxScrollView;
import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.util.AppVisibility;
import com.elvalio.itelmobiledialer.util.ContactUtils;

import java.util.ArrayList;

/**
 * A fragment that shows detailed information for a contacts.
 */
public class ShowDetailsFragment extends Fragment implements View.OnClickListener {

    /**
     * View elements
     */
    private View rootView = null;
    private ImageButton favButton = null, editButton = null;
    private TextView displayName = null;
    private ImageView contactImage = null;
    private ListView phoneList = null;

    /**
     * Contact's details.
     */
    private String contactName = null;
    Long contactId = null;
    
    /** Phone number of a selected contact */
    String phoneNumber = "";
    
    /** Container layout which holds the options buttons */
    private LinearLayout optionsLayout = null;
    
    /** 
     * Options buttons: 
     * 
     * callButton: 	 call.
     * smsButton: 	 sms.
     * imsButton:	 ims.
     *
     */
    private ImageButton callButton = null, smsButton = null, imsButton = null;

    /** Handler that runs on the UI thread */
    private Handler mainHandler = null;

    /** Holds contact's profile picture */
    private Bitmap contactBitmap = null;

    /** Used to implement parallax scrolling on the image view */
    ParallaxScrollView scrollView = null;

    /**
     * Available arguments:
     * name			= display name of a contact.
     * _id			= id of this contact.
     */
    private Bundle detailsBundle = null;

    public static boolean dataUpdated = false, isEmptyArgs;

    /** Receiver that handles events intended for the dialpad_intent_filter */
    private BroadcastReceiver dialpadReceiver = new DialpadReceiver(this);

    @SuppressLint("NewApi")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

	rootView = inflater.inflate(
		R.layout.phonebook_show_details, container, false);

	Bundle bundleFromActivity = null, bundleFromSaveState = null;

	// The saved "dataKey" bundle, the contact shown last, takes priority; getArguments() is read when there is none.
	if(savedInstanceState != null && savedInstanceState.getBundle("dataKey") != null)
	    bundleFromSaveState = savedInstanceState.getBundle("dataKey");
	else if(getArguments() != null)
	    bundleFromActivity = getArguments();

	// isEmptyArgs is static, so every instance shares it and it holds the result of the most
	// recent view creation.
	isEmptyArgs = (bundleFromActivity == null && bundleFromSaveState == null) ? true : false;
	
	if (!isEmptyArgs) {
	    if(bundleFromActivity != null)
		detailsBundle = bundleFromActivity;
	    else
		detailsBundle = bundleFromSaveState;

	    contactName = detailsBundle.getString("name");
	    // A missing "_id" gives -1 rather than null, and that -1 is then passed as the text "-1"
	    // to the ContactUtils lookups.
	    contactId = detailsBundle.getLong("_id", -1);
	}

	mainHandler = new Handler(getActivity().getMainLooper());

	// Initialize buttons.
	optionsLayout = (LinearLayout) rootView.findViewById(R.id.show_options_layout);

	callButton = (ImageButton) optionsLayout.findViewById(R.id.call_button);
	callButton.setOnClickListener(this);

	smsButton = (ImageButton) optionsLayout.findViewById(R.id.sms_button);
	smsButton.setOnClickListener(this);

	imsButton = (ImageButton) optionsLayout.findViewById(R.id.ims_button);
	imsButton.setOnClickListener(this);

	// The options row starts hidden and onClick hides it again after every click.
	optionsLayout.setVisibility(View.GONE);

	// Registers dialpadReceiver, and onDestroyView() unregisters this same instance; the intent filter action
	// has to match what senders broadcast.
	android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dialpadReceiver,
		new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));

	displayName = (TextView) rootView.findViewById(R.id.display_name);
	phoneList = (ListView) rootView.findViewById(R.id.phoneno);
	favButton = (ImageButton) rootView.findViewById(R.id.fav);
	editButton = (ImageButton) rootView.findViewById(R.id.edit);

	favButton.setOnClickListener(new FavouriteButtonListener(this));

	editButton.setOnClickListener(new EditButtonListener(this));

	contactImage = (ImageView) rootView.findViewById(R.id.contact_image);

	// The image and parallax are set up only when a contact was supplied; with no arguments
	// scrollView stays null until loadContactImage looks it up.
	if (!isEmptyArgs) {
	    scrollView = (ParallaxScrollView) rootView.findViewById(R.id.scrollView);
	    
	    loadContactImage();
	}

	// Enable fav button if contact found.
	if (!isEmptyArgs) {
	    updateFavouriteIcon();

	    // contactId + "" turns the Long into decimal text, e.g. 42 becomes "42".
	    ArrayList nums = ContactUtils.getPhoneNumbers(getActivity(), contactId + "");

	    displayName.setText(contactName);
	    
	    phoneList.setAdapter(new PhoneListAdapter(this, getActivity(), nums));
	}

	return rootView;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);

	// Saving detailsBundle lets a recreated view show the contact shown last.
	if(detailsBundle != null)
	    outState.putBundle("dataKey", detailsBundle);
    }
    
    /**
     * Checks if the selected contact is present in favorite list.
     * Update the icon accordingly.
     */
    final void updateFavouriteIcon() {
	boolean isFavourite = false;

	// Any failure is logged and treated as not a favourite, so the star shows off instead of the
	// exception propagating.
	try {
	    isFavourite = ContactUtils.isFavourite(getActivity(), contactId + "");
	} catch (Exception e) {
	    Log.e("ShowDetailsActivity", "Could not load favourite data. cause (" + e.getMessage() + ")");
	    isFavourite = false;
	}

	if (isFavourite)
	    favButton.setBackgroundResource(android.R.drawable.btn_star_big_on);
	else
	    favButton.setBackgroundResource(android.R.drawable.btn_star_big_off);
    }
    
    /** Handles click event of the buttons user just clicked on */
    @Override
    public void onClick(View v) {

	// Remove everything except digits
	phoneNumber = phoneNumber.replaceAll("\\D", "");

	// phoneNumber is digits only by now, e.g. "+1 (555) 123" became "1555123", and the same string
	// goes out for call, SMS and IMS.
	switch (v.getId()) {
	case R.id.call_button:
	    sendDialerIntent("startcall", phoneNumber);
	    Log.d("Call", phoneNumber);
	    break;
	case R.id.sms_button:
	    sendDialerIntent("startsms", phoneNumber);
	    Log.d("Call", phoneNumber);
	    break;
	case R.id.ims_button:
	    sendDialerIntent("startims", phoneNumber);
	    Log.d("Call", phoneNumber);
	    break;
	default:
	    break;
	}
	// This runs for every view id, including unknown ones, so the options row always closes after
	// a click.
	optionsLayout.setVisibility(View.GONE);
    }
    
    /**
     * Send intent to dialer service
     */
    private void sendDialerIntent(String action, String number)
    {
		// The action name is used as the extra key and the number as its value, e.g. "startcall"
		// -> "1555123", so the request type is carried only by which key is set.
		Intent it = new Intent(
				"com.elvalio.itelmobiledialer.dialerguiintent");
		it.putExtra(action, number);
		android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
				it);
    }

    @Override
    public final void onStart() {
	super.onStart();
    }

    @Override
    public final void onDestroyView() {
	// Unregisters the receiver from view creation before the superclass call.
	android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dialpadReceiver);
	super.onDestroyView();
    }

    @Override
    public final void onResume() {
	super.onResume();
	AppVisibility.setForeground();
    }
    
    public void onCall(View v) {
    }
    
    public void onSMS(View v) {
       }
    
    public void onChat(View v) {
       }
    
    /*
     * Load contact's profile picture
     */
    private void loadContactImage() {
	// API levels above 14 use loadContactPhoto, and 14 or below use the legacy loader.
	if (Build.VERSION.SDK_INT > 14) {
	    contactBitmap = ContactUtils.loadContactPhoto(getActivity(), contactId);
	} else {
	    contactBitmap = ContactUtils.loadContactPhotoLegacy(getActivity(), contactId);
	}

	// With no photo, the image view keeps whatever it showed before.
	if (contactBitmap != null)
	    contactImage.setImageBitmap(contactBitmap);

	// Looks up scrollView when updateContact runs on a view that was created without arguments and
	// so never assigned it.
	if (scrollView == null) {
	    scrollView = (ParallaxScrollView) rootView.findViewById(R.id.scrollView);
	}
	
	// Enables parallax scrolling.
	scrollView.setParallaxImage(contactImage);
    }

    /**
     * Updates and shows details of a different contact.
     * 
     * @param args
     *            - contact details:<BR>
     *            - name = name of the contact<BR>
     *            - _id = contact's id.
     */
    public final void updateContact(Bundle args) {
	// This static flag is shared by all instances, and nothing in this class resets it.
	dataUpdated = true;

	// The next saved state now stores this contact instead of the original arguments.
	detailsBundle = args;

	contactName = args.getString("name");
	contactId = args.getLong("_id", -1);

	updateFavouriteIcon();

	ArrayList nums = ContactUtils.getPhoneNumbers(getActivity(), contactId + "");
	
	displayName.setText(contactName);
	phoneList.setAdapter(new PhoneListAdapter(this, getActivity(), nums));
	
	loadContactImage();
    }
}
