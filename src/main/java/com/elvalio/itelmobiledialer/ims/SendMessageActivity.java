/*
 * Runs one chat screen, either with a single peer or with a group, chosen from the launching
 * intent's extras. A loader supplies a message cursor that onLoadFinished swaps into the list
 * adapter, and its paging fields decide where the list scrolls. Outgoing work such as text, files,
 * group creation and membership changes is not done here: it goes out as local broadcasts on the
 * dialer GUI action. Camera, gallery, file chooser and contact pickers return through
 * onActivityResult, keyed by request code. The thumbnail loader is started in onCreate, paused and
 * resumed with the screen, and destroyed with it.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.afilechooser.FileChooserActivity;
import com.elvalio.itelmobiledialer.afilechooser.FilePathResolver;
import com.elvalio.itelmobiledialer.asyncloading.ScreenUtils;
import com.elvalio.itelmobiledialer.asyncloading.StorageUtils;
import com.elvalio.itelmobiledialer.asyncloading.ThumbnailLoader;
import com.elvalio.itelmobiledialer.asyncloading.ThumbnailLoaderConfig;
import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.delhi.express.R;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.AppVisibility;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.itelmobiledialer.util.Emoticon;
import com.elvalio.itelmobiledialer.util.ImageFileFactory;
import com.elvalio.itelmobiledialer.util.MessageFormatter;
import com.elvalio.itelmobiledialer.util.UriPathResolver;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TimeZone;

/**
 * Besides the loader callbacks and the popup's dismiss callback, the insertEmoticon,
 * openAttachmentPicker and onAudioRecorded overrides are the hooks its listener interfaces
 * require; each one ends in the input text or a send or picker call.
 */
public class SendMessageActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks, PopupWindow.OnDismissListener, RecordingListener, AttachmentPickerListener, OnOptionClickedListener {
	/**
	 * These statics are shared by every instance of this screen, so a newer instance overwrites
	 * the values of an older one; the older one takes its peer and group back in onRestart.
	 */
	public static boolean messageSent = false;
	/**
	 * Set true in onResume before super and false in onPause after super, so it is true only while
	 * this screen is in the foreground.
	 */
	public static boolean visible = false;
	/**
	 * One-to-one target, normalized through the chat database; sendMessage and sendFile address
	 * their broadcasts to it.
	 */
	public static String peerNumber = "";
	/**
	 * Null until a group exists; sendMessage uses the one-to-one path whenever it is null.
	 */
	public static String groupId;
	public static boolean isGroup = false;

	private final int pageSize = 50;
	private int lastCount = 0;

	/**
	 * Paging state read by onLoadFinished; previousPageIndex is set to pageIndex after every
	 * non-null cursor, so a later load can tell whether the page changed.
	 */
	int currentPosition = 0;
	int pageIndex = 1;
	private int previousPageIndex = pageIndex;
	boolean hasMore = false;
	private TextView numberView;

	private LinearLayout contactInfoBar;
	private boolean loading = false;
	private volatile boolean isActive = true;
	private ImageButton fileTransferButton, emoticonButton;
	ImageButton soundButton;
	EditText messageInput = null;
	ListView messageList = null;
	private LinearLayout showOptionsLayout = null;
	private ImageView emptyStateView = null;
	ImageView stateIcon;
	int visiblePosition = 0;
	boolean loadRequested = false;
	TextView nameView;
	String[] selectedNumbers = null;
	ImageButton sendButton;

    private boolean canAddMembers = true;
    private boolean canEditGroup = true;
    View includeOptionsLayout;

    ImageView menuButton;



	private final int maxMessageLength = 100;
	private String composeMessage = "";
	// this screen's peerNumber, groupId and isGroup, kept at onPause for onRestart
	private String ownPeer, ownGroupId;
	private boolean ownIsGroup;

	public static String draftText = "";
	/**
	 * Checked and cleared by onDismiss, which then opens the contact picker with request code 100.
	 */
	public static boolean pickContactPending = false;
	/**
	 * Passed on as the compose extra when a picked number opens a new chat screen, which puts it
	 * into that screen's input.
	 */
	public static String composeText = "";
	/**
	 * Set before the camera is launched and read when the result comes back; being static, it is
	 * shared with any instance of this screen that gets that result.
	 */
	private static String capturedMediaPath = null;
	/**
	 * Width in dp subtracted from the screen width to get maxBubbleWidth.
	 */
	private static float thumbWidthDp = 150.0f;
	public static Long lastSeenTime;

	MessageHelper messageHelper;
	Map pendingMessages = new HashMap();
	public MessageOptionsPopup popupMenu;
	ChatDatabase chatDatabase;

	Bitmap placeholderBitmap, videoPlaceholderBitmap, fileIconBitmap;
	private Bitmap audioIconBitmap;
	String groupName;
	ChatFragment messageAdapter;
	Rect sendButtonBounds;
	Rect emoPadBounds;
	CountDownTimer countdownTimer = null;
	private Handler handler;
	int spacingPx;
	int popupOffsetX, popupOffsetY, unusedOffset;
	int displayMode;
	ThumbnailLoader thumbLoader;
	int screenHeight;
	/**
	 * A quarter of the display width in pixels, handed to the thumbnail loader.
	 */
	int thumbSize;
	int maxBubbleWidth;
	private int screenWidth;
	/**
	 * Maps a number to the name shown for it: the contact name when one exists, else the number
	 * itself.
	 */
	HashMap displayNames;
	HashSet seenMessageIds;
	/**
	 * Id of the last button that opened the bottom panel; toggleBottomPanel uses it to decide
	 * between hiding and swapping.
	 */
	int lastClickedViewId;
	FrameLayout emoPadContainer;

	public SendMessageActivity() {
		super();
	}

	@Override
	public final Loader onCreateLoader(int id, Bundle args) {
		// The loader id and args are ignored, so every id gets the same kind of message cursor
		// loader.
		return new MessageCursorLoader(this, this);
	}

	@Override
	public final void onLoadFinished(Loader loader, Object data) {
		// A null cursor changes nothing, including messageSent and the page index.
		Cursor cursor = (Cursor) data;
		if (cursor != null) {
			messageAdapter.swapCursor(cursor);
            // With fewer than 50 rows at the current position, visiblePosition follows it and more
            // rows are assumed: currentPosition 30 gives visiblePosition 30 and hasMore true,
            // while 80 gives 50 and hasMore false.
            if(currentPosition<50) {
                visiblePosition = currentPosition;
                hasMore = true;
            } else {
                visiblePosition = 50;
                hasMore = false;
            }
			Log.d("Position", visiblePosition + "");
			// The branches are tried in order: a just-sent message scrolls to the bottom; a new
			// page whose position differs from the last count keeps the reading position; a new
			// page with no change in count goes to the top. Only the first two record the new
			// count.
			if (loadRequested) {
				if (messageSent) {
					messageList.post(new ScrollToBottomRunnable(this));
					lastCount = cursor.getCount();
				} else if (pageIndex != previousPageIndex && currentPosition != lastCount) {
					messageList.post(new ScrollToLastPositionRunnable(this));
					lastCount = cursor.getCount();
				} else if(pageIndex != previousPageIndex && currentPosition == lastCount){
                    hasMore = true;
                    messageList.post(new ScrollToTopRunnable(this));
                } else if(pageIndex == previousPageIndex && currentPosition == previousPageIndex){
                    hasMore = true;
                }
			}
            // Cleared after each cursor so that only the first load after a send scrolls to the
            // bottom.
            messageSent = false;
            previousPageIndex = pageIndex;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// no action bar: it would prepare the options menu, and so toggle the options list, at start
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ims_message);
		// The keyboard stays closed when the screen opens, even if the input could take focus.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		handler = new Handler();
		chatDatabase = ChatDatabase.getInstance(this);
		groupId = getIntent().getStringExtra("groupid");

		groupName = getIntent().getStringExtra("groupname");

		if (groupName == null || groupName.length() == 0) {
			groupName = "Group";
		}

		// This normalized value is replaced further down, where the number extra is read again and
		// decides between group and one-to-one.
		peerNumber = getIntent().getStringExtra("number");
		peerNumber = chatDatabase.normalizeNumber(peerNumber);
		boolean shouldCreateGroup = getIntent().getBooleanExtra("create_group", false);

		// The popup offsets are negative pixel values of 40 dp and 190 dp; at density 2.0 they
		// come to -80 and -380.
		float xPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		float yPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190, getResources().getDisplayMetrics());
		popupOffsetX = -(int) xPx;
		popupOffsetY = -(int) yPx;

		// 5 dp in pixels, e.g. 10 at density 2.0; the cast drops any fraction.
		spacingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

		popupMenu = new MessageOptionsPopup(this);
		popupMenu.setOnDismissListener(this);

		displayNames = new HashMap();

		peerNumber = getIntent().getStringExtra("number");
		// With no number, the screen is a group built from the selectednumbers extra, each member
		// normalized.
		if (peerNumber == null) {
			String[] selectedNumbers = getIntent().getStringArrayExtra("selectednumbers");
			if (selectedNumbers != null) {
				isGroup = true;
				this.selectedNumbers = new String[selectedNumbers.length];

				Log.d("MobileDialer", "Group members ");
				for (int i = 0; i < selectedNumbers.length; i++) {
					this.selectedNumbers[i] = chatDatabase.normalizeNumber(selectedNumbers[i]);
					Log.d("MobileDialer", this.selectedNumbers[i] + "");
				}
			}
		} else {
			isGroup = false;
			peerNumber = chatDatabase.normalizeNumber(peerNumber);
		}

		Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (Build.VERSION.SDK_INT < 13) { // method getSize() was nod available
			// before API 13
			screenWidth = display.getWidth();
		} else {
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
		}
		display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		if (Build.VERSION.SDK_INT < 13) { // method getSize() was nod available
			// before API 13
			screenHeight = display.getHeight();
		} else {
			Point size = new Point();
			display.getSize(size);
			screenHeight = size.y;
		}

		// At 1080 px wide and density 3.0 the 150 dp margin is 450 px, leaving 630 px for a
		// bubble.
		maxBubbleWidth = screenWidth - ScreenUtils.dpToPx(thumbWidthDp, SendMessageActivity.this);

		showOptionsLayout = (LinearLayout) findViewById(R.id.show_options_layout);
		showOptionsLayout.setVisibility(View.GONE);
		findViewById(R.id.emo_pad_container).setVisibility(View.GONE);
		messageInput = (EditText) findViewById(R.id.message_out);
		messageInput.setOnEditorActionListener(new ActionListener(this));

		// Same condition that picks the file and sound buttons over the send button near the end
		// of this method, so the watcher is added only where that swap applies.
		if(SIPProvider.getStunInfo().FILE_TRANSFER && !isGroup) {
			messageInput.addTextChangedListener(new MessageTextWatcher(this));
		}
		messageList = (ListView) findViewById(R.id.message_list);
		messageList.requestFocus();
		messageAdapter = new ChatFragment(this);
		messageList.setAdapter(messageAdapter);

		// Must follow setAdapter, because onLoadFinished swaps the cursor into messageAdapter.
		getSupportLoaderManager().initLoader(0, null, this);

		sendButton = (ImageButton) findViewById(R.id.button_send);
		sendButton.setOnClickListener(new SendClickListener(this));
		emoPadContainer = (FrameLayout) findViewById(R.id.emo_pad_container);
		fileTransferButton = (ImageButton) findViewById(R.id.button_filetransfer);
		fileTransferButton.setOnClickListener(new FileTransferClickListener(this));
		emoticonButton = (ImageButton) findViewById(R.id.button_emoticon);
		emoticonButton.setOnClickListener(new EmoticonClickListener(this));
		soundButton = (ImageButton) findViewById(R.id.button_sound);
		soundButton.setOnClickListener(new SoundClickListener(this));
		stateIcon = (ImageView) findViewById(R.id.state);
		nameView = (TextView) findViewById(R.id.name);
		numberView = (TextView) findViewById(R.id.number);


		if (isGroup) {
			stateIcon.setVisibility(View.GONE);
		}

		// First guess from the online flag; the presence status read below overrides it for codes
		// 1 to 4 and leaves it for any other code.
		if (chatDatabase.getOnlineStatus(peerNumber) == 1) {
			stateIcon.setImageResource(android.R.drawable.presence_online);
		} else {
			stateIcon.setImageResource(android.R.drawable.presence_offline);
		}

		if (!isGroup) {
			String conName = ContactUtils.getContactName(this, peerNumber);
			if (conName == null || conName.equals("")) {
				nameView.setText(peerNumber);
				numberView.setText(R.string.unknown);
				displayNames.put(peerNumber, peerNumber);
			} else {
				nameView.setText(conName);
				numberView.setText(peerNumber);
				displayNames.put(peerNumber, conName);
			}
		} else {
			updateParticipants();
			// A group with no id yet shows the given name, and its input is disabled with a wait
			// hint.
			if (SendMessageActivity.groupId == null) {
				nameView.setText(groupName);
				messageInput.setEnabled(false);
				messageInput.setHint("Please wait...");
			} else {
				groupName = ChatDatabase.getInstance(this).getGroupName(SendMessageActivity.groupId);
				nameView.setText(groupName);
			}
		}

		// Presence codes: 1 online, 2 busy, 3 away, 4 offline.
		int status = chatDatabase.getPresenceStatus(peerNumber);
		if (status == 1) {
			stateIcon.setImageResource(android.R.drawable.presence_online);
		} else if (status == 4) {
			stateIcon.setImageResource(android.R.drawable.presence_offline);
		} else if (status == 2) {
			stateIcon.setImageResource(android.R.drawable.presence_busy);
		} else if (status == 3) {
			stateIcon.setImageResource(android.R.drawable.presence_away);
		}

		contactInfoBar = (LinearLayout) findViewById(R.id.contact_info_bar);
		contactInfoBar.setOnClickListener(new ContactInfoClickListener(this));

        menuButton = (ImageView) findViewById(R.id.imageViewMenu);
        menuButton.setOnClickListener(new MenuClickListener(this));
        includeOptionsLayout = findViewById(R.id.include_options_layout);
        TextView addPeople = (TextView) findViewById(R.id.textViewAddPeople);
        TextView leaveChat =  (TextView) findViewById(R.id.textViewLeaveChat);
        TextView changeGroupName =  (TextView) findViewById(R.id.textViewChangeGroupName);
        TextView removePeople = (TextView) findViewById(R.id.textViewRemovePeople);

        if(!isGroup){
            leaveChat.setVisibility(View.GONE);
            removePeople.setVisibility(View.GONE);
            changeGroupName.setVisibility(View.GONE);
        }
        // Both flags stay true when there is no group id. Admin flag 1 keeps remove-people; active
        // flag 1 keeps the menu and the sending layout. Any other value hides them.
        if (groupId != null) {
            canAddMembers = ChatDatabase.getInstance(this).getGroupAdminFlag(groupId) == 1;
            canEditGroup = ChatDatabase.getInstance(this).getGroupActiveFlag(groupId) == 1;
        }

        if(!canEditGroup){
            menuButton.setVisibility(View.GONE);
            findViewById(R.id.message_sending_layout).setVisibility(View.GONE);
        }
        if(!canAddMembers){
            removePeople.setVisibility(View.GONE);
        }
        includeOptionsLayout = findViewById(R.id.include_options_layout);
        addPeople.setOnClickListener(new AddPeopleClickListener(this));
        removePeople.setOnClickListener(new RemovePeopleClickListener(this));
        leaveChat.setOnClickListener(new LeaveChatClickListener(this));
        changeGroupName.setOnClickListener(new ChangeNameClickListener(this));

		// Decoded once here and reused for every row that needs a placeholder or icon.
		placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder_medium);
		videoPlaceholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.video_placeholder);
		fileIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_file_icon_big);
		audioIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_audio_file_icon);
		Display display2 = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int displayWidth;
		if (Build.VERSION.SDK_INT < 13) {
			// method getSize() was nod available before API 13
			displayWidth = display2.getWidth();
		} else {
			Point size = new Point();
			display2.getSize(size);
			displayWidth = size.x;
		}
		thumbSize = displayWidth / 4;
		messageList.setOnScrollListener(new ScrollListener(this));
		ThumbnailLoaderConfig config = new ThumbnailLoaderConfig(this, "thumbs");
		// Ten percent of the maximum heap, in kilobytes: a 268435456-byte heap gives 262144 KB,
		// and 10 percent rounds to 26214.
		config.maxCacheSize = Math.round(0.10f * Runtime.getRuntime().maxMemory() / 1024.0f);
		thumbLoader = new ThumbnailLoader(this, thumbSize);
		thumbLoader.setPlaceholder(placeholderBitmap);
		thumbLoader.init(getSupportFragmentManager(), config);
		thumbLoader.start();

		// The receiver is registered on the same action before the changestatus broadcast is sent,
		// so this screen's own receiver is among those that get it.
		LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("com.elvalio.itelmobiledialer.messageintent"));
		Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
		intent.putExtra("changestatus", true);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		// Both calls post through the handler created at the top of this method, so they must not
		// run before it exists.
		updateName(ITelMobileDialerGUI.registrationStatus);
		updateActiveIcon(SIPProvider.registered);
		displayMode = ImageFileFactory.getDisplayMode(this);
		if (shouldCreateGroup) {
			// Runs 100 ms after onCreate, and only when the intent asked to create a group.
			handler.postDelayed(new DelayedRunnable(this), 100);
		}
		seenMessageIds = new HashSet();

		// show file transfer button and sound button layout or send button layout according to FileTransfer flag.
		if(SIPProvider.getStunInfo().FILE_TRANSFER && !isGroup){
			sendButton.setVisibility(View.GONE);
		} else {
			fileTransferButton.setVisibility(View.GONE);
			soundButton.setVisibility(View.GONE);
		}
		// after the buttons are picked, so that the text watcher shows send for a forwarded text
		if (getIntent().hasExtra("compose")) {
			composeMessage = getIntent().getStringExtra("compose");
			messageInput.setText(composeMessage);
		}
	}

	@Override
	protected void onResume() {
		// Set before super.onResume, so it is already true while the rest of resume runs.
		visible = true;
		super.onResume();
		showOptionsLayout.setVisibility(View.GONE);
		AppVisibility.setForeground();
		// Undoes the pause set in onPause.
		thumbLoader.setPaused(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		visible = false;
		// Saves this screen's values of the shared statics, since another instance may overwrite
		// them while this one is stopped.
		ownPeer = peerNumber;
		ownGroupId = groupId;
		ownIsGroup = isGroup;
		// Scrolling is cleared, loading paused and the queue flushed, so no thumbnail work is left
		// pending while the screen is hidden.
		thumbLoader.setScrolling(false);
		thumbLoader.setPaused(true);
		thumbLoader.flushQueue();
	}

	@Override
	protected void onRestart() {
		// Restored before super.onRestart, so the start and resume steps that follow already see
		// this screen's peer and group.
		peerNumber = ownPeer;
		groupId = ownGroupId;
		isGroup = ownIsGroup;
		super.onRestart();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Marks the app as in the background when the user leaves on their own, for example with
		// the home key.
		AppVisibility.setBackground();
	}

	/**
	 * Built with the instance, so it exists before onCreate registers it and onDestroy unregisters
	 * it.
	 */
	private BroadcastReceiver messageReceiver = new MessageReceiver(this);

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
		super.onDestroy();
		thumbLoader.destroy();
	}

	void showGroupControls() {
		menuButton.setVisibility(View.VISIBLE);
		findViewById(R.id.message_sending_layout).setVisibility(View.VISIBLE);
	}

	// shows the panel fragment for the pressed button, or hides the panel when the same button is pressed again
	void toggleBottomPanel(View view) {
		// Pressing the emoticon button twice opens the panel and then hides it; pressing emoticon
		// and then sound keeps it open and swaps the fragment. replace keeps one fragment in the
		// container.
		if (lastClickedViewId == view.getId() && emoPadContainer.getVisibility() == View.VISIBLE) {
			emoPadContainer.setVisibility(View.GONE);
		} else {
			lastClickedViewId = view.getId();
			emoPadContainer.setVisibility(View.VISIBLE);
			if (view.getId() == R.id.button_emoticon) {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.emo_pad_container, new EmoPadFragment(), "emopadfragment").commit();
			} else if (view.getId() == R.id.button_filetransfer) {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.emo_pad_container, new FileTransferFragment(), "filetransferfragment").commit();
			} else if (view.getId() == R.id.button_sound) {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.emo_pad_container, new AudioRecorderFragment(), "soundrecorderfragment").commit();
			}
		}
	}

	void changeGroupName(String newName) {
		// The new name goes out under changegroupname with the group id, and the title is updated
		// at once rather than after any reply.
		sendDialerBroadcast("changegroupname", groupId, newName);
		groupName = newName;
		nameView.setText(newName);
	}

	void sendDialerExtra(String key, String value) {
		// Broadcasts a single string extra under the given key on the dialer GUI action.
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra(key, value);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	void showGroupNameDialog(String[] numbers) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Any dialog already showing under the same tag is removed first, so only one exists;
		// adding to the back stack lets back undo the transaction.
		Fragment previous = getSupportFragmentManager().findFragmentByTag("dialog");
		if (previous != null) {
			transaction.remove(previous);
		}
		transaction.addToBackStack(null);
		GroupNameDialog.newInstance(numbers, groupName, groupId).show(transaction, "dialog");
	}

	void createGroup(String[] numbers, String newGroupName) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		// Members and name travel as one two-element array under creategroup, the members joined
		// with a semicolon.
		intent.putExtra("creategroup", new String[] { ImageFileFactory.join(";", numbers), newGroupName });
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	void sendMessage() {
		String message = messageInput.getText().toString();
		// Unregistered: only a toast, and the typed text stays. Empty input: nothing happens.
		if (SIPProvider.registered) {
			if (!messageInput.getText().toString().equals("")) {
				// Set before broadcasting, so the next loader result scrolls to the bottom.
				messageSent = true;
				if (groupId == null) {
					sendDialerBroadcast("outgoingmessage", chatDatabase.normalizeNumber(peerNumber), message);
				} else {
					sendDialerBroadcast("outgoinggroupmessage", groupId, message);
				}
				// The input is cleared only after a broadcast has gone out.
				messageInput.setText("");
			}
		} else {
			Toast.makeText(this, R.string.dialer_not_registered, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Needs selectedNumbers to be set. It fills displayNames and shows the member count, e.g. "3
	 * participants"; with zero members the input is hidden.
	 */
	final void updateParticipants() {
		String participants = "";
		for (int i = 0; i < selectedNumbers.length; i++) {
			String name = ContactUtils.getContactName(this, selectedNumbers[i]);
			String seperator = ", ";
			// The last member gets no separator, so three members join as "A, B, C".
			if (i >= selectedNumbers.length - 1) {
				seperator = "";
			}
			if (name == null || name.equals("")) {
				participants += selectedNumbers[i] + seperator;
				displayNames.put(selectedNumbers[i], selectedNumbers[i]);
			} else {
				participants += name + seperator;
				displayNames.put(selectedNumbers[i], name);
			}
		}
		numberView.setText(selectedNumbers.length + " participants");
		if (selectedNumbers.length <= 0) {
			messageInput.setVisibility(View.GONE);
		} else {
			messageInput.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the bottom panel first, then the options layout, and leaves the screen only
		// when neither is open.
		if (findViewById(R.id.emo_pad_container).getVisibility() == View.VISIBLE) {
			findViewById(R.id.emo_pad_container).setVisibility(View.GONE);
		} else if (showOptionsLayout.getVisibility() == View.VISIBLE) {
			showOptionsLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public final void onLoaderReset(Loader loader) {
		// Releases the old cursor by swapping in null.
		messageAdapter.swapCursor(null);
	}

	private void sendFile(String filePath) {
		if (SIPProvider.registered) {
			// Files always go to peerNumber; the file and sound buttons are shown only outside
			// groups.
			sendDialerBroadcast("outgoingfile", chatDatabase.normalizeNumber(peerNumber), filePath);
		} else {
			Toast.makeText(this, R.string.dialer_not_registered, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void insertEmoticon(int position) {
		Emoticon emoticon = (Emoticon) MessageFormatter.emoticons.get(position);
		// Appends the emoticon's text at the end of the input; position indexes
		// MessageFormatter.emoticons.
		messageInput.setTextKeepState(messageInput.getText() + emoticon.text);
	}

	@Override
	public final void openAttachmentPicker(int which) {
		// Codes: 0 photo with request 101, 1 video with 103, 2 gallery with 104, 3 file chooser
		// with 102, 4 nothing. Other values do nothing as well.
		if (which == 0) {
			Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");

			// When no app handles image capture, nothing is launched and no file is made.
			if (cameraIntent.resolveActivity(getPackageManager()) != null) {
				File photoFile = null;
				try {
					// The file name uses a GMT timestamp of the form yyyyMMdd_HHmmss;
					// createTempFile adds its own unique part before .jpg.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
					sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
					String timeStamp = sdf.format(new Date());
					String imageFileName = "JPEG_" + timeStamp + "_";
					File path;
					if (StorageUtils.isModernStorage()) {
						path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
						if (!path.exists()) {
							// mkdir makes one level only; if the folder still cannot be used,
							// createTempFile throws and the camera is not started.
							path.mkdir();
						}

					} else {
						path = new File(Environment.getExternalStorageDirectory(), "Pictures");
						if (!path.exists()) {
							path.mkdir();
						}
					}
					photoFile = File.createTempFile(imageFileName, ".jpg", path);
					// Stored before launch, because the camera result only reports success and the
					// path is needed to send or delete the file.
					capturedMediaPath = photoFile.getAbsolutePath();
				} catch (IOException e) {
					Log.e("MobileDialer", e + "");
				}
				// A failure above leaves photoFile null, so the camera is never opened without an
				// output file.
				if (photoFile != null) {
					cameraIntent.putExtra("output", Uri.fromFile(photoFile));
					startActivityForResult(cameraIntent, 101);
				}
			}
		} else if (which == 1) {
			Intent cameraIntent = new Intent("android.media.action.VIDEO_CAPTURE");
			if (cameraIntent.resolveActivity(getPackageManager()) != null) {
				// The camera names the video's file only on return, so no earlier capture's file is kept.
				capturedMediaPath = null;
				startActivityForResult(cameraIntent, 103);
			}
		} else if (which == 4) {
			// no action for this option
		} else if (which == 3) {
			startActivityForResult(new Intent(this, FileChooserActivity.class), 102);
		} else if (which == 2) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			try {
				startActivityForResult(intent, 104);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public final void onAudioRecorded(String audioName) {
		// A null name is ignored; otherwise the panel closes and the file goes to the peer.
		if (audioName != null) {
			Log.d("MobileDialer", "Audio file path " + audioName);
			emoPadContainer.setVisibility(View.GONE);
			sendFile(audioName);
		}
	}

	private void sendDialerBroadcast(String action, String target, String payload) {
		Intent dialerIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		// The action string is the extra key, and its value is a two-element array of target then
		// payload.
		dialerIntent.putExtra(action, new String[] { target, payload });
		LocalBroadcastManager.getInstance(this).sendBroadcast(dialerIntent);
	}

	public final void updateName(String regString) {
		// Posting to the handler runs the update on the thread that created the handler in
		// onCreate.
		handler.post(new NameUpdateRunnable(this, regString));
	}

	public final void updateActiveIcon(boolean registered) {
		// Active icon when registered, inactive icon otherwise.
		int res = registered ? R.drawable.active : R.drawable.inactive;
		handler.post(new ActiveIconRunnable(this, res));
	}
    final void toggleIncludeOptions(){
        // Only GONE counts as hidden; any other state, including INVISIBLE, switches to GONE.
        if(includeOptionsLayout.getVisibility() == View.GONE){
            includeOptionsLayout.setVisibility(View.VISIBLE);
        } else{
            includeOptionsLayout.setVisibility(View.GONE);
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001) {
			if (resultCode == RESULT_OK) {
				ArrayList<String> selectedNumbers = data.getStringArrayListExtra("selectednumbers");
				String groupName = data.getStringExtra("groupname");
                // In a group the picked numbers are added through addgroupmember; in a one-to-one
                // chat this screen closes and a new one is started with the picked numbers plus
                // the current peer, asking to create a group.
                if (isGroup) {
                    sendDialerBroadcast("addgroupmember", groupId, ImageFileFactory.join(";", selectedNumbers.toArray(new String[selectedNumbers.size()])));

                } else {
                    finish();
                    selectedNumbers.add(peerNumber);
                    Log.d("MobileDialer", "Selected numbers " + selectedNumbers);
                    Intent intent = new Intent(this, SendMessageActivity.class);
                    intent.putExtra("selectednumbers", selectedNumbers.toArray(new String[selectedNumbers.size()]));
                    intent.putExtra("groupname", groupName);
                    intent.putExtra("create_group", true);
                    startActivity(intent);
                }
			}
		} else if (requestCode == 1002) {// remove people
			if (resultCode == RESULT_OK) {
				ArrayList<String> selectedNumbers = data.getStringArrayListExtra("selectednumbers");
				sendDialerBroadcast("removegroupmember", groupId, ImageFileFactory.join(";", selectedNumbers.toArray(new String[selectedNumbers.size()])));
			}
		} else if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				// Every non-digit is removed from the resolved number, so "+88 01-23" becomes
				// "880123".
				String numberPicked = UriPathResolver.getInstance().getPath(getApplicationContext(), data.getData());
				if (numberPicked != null) {
					Intent intent = new Intent(this, SendMessageActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					intent.putExtra("number", numberPicked.replaceAll("\\D", ""));
					intent.putExtra("compose", composeText);
					startActivity(intent);
				} else {
					Toast.makeText(this, R.string.no_number_found, Toast.LENGTH_LONG).show();
				}
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, R.string.no_contacts_selected, Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 101) {
			if (resultCode == RESULT_OK) {
				// The new photo is offered to the media scanner before it is sent; a failure there
				// is logged and the file is still sent.
				if (capturedMediaPath != null) {
					Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					try { //adding image or video to Gallery
						scanIntent.setData(Uri.fromFile(new File(capturedMediaPath)));
						sendBroadcast(scanIntent);
					} catch (Exception ex) {
						Log.e("MobileDialer", "Eexption in adding Image or video to gallery");
						ex.printStackTrace();
					}
					Log.d("MobileDialer", "On activity result ok for image capture");
					Log.d("MobileDialer", "Current photo path : " + capturedMediaPath);
					sendFile(capturedMediaPath);
				} else {
					Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
				}
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(getApplicationContext(), R.string.image_capture_cancelled, Toast.LENGTH_SHORT).show();
				// A cancelled capture deletes the file made before launch; a null path is skipped.
				deleteCapturedFile(capturedMediaPath);
				Log.d("MobileDialer", "Image capture canceled");
			}
		} else if (requestCode == 102) { // file chooser activity
			if (resultCode == RESULT_OK) {
				String filePath = FilePathResolver.getPath(this, data.getData());
				sendFile(filePath);
				Toast.makeText(this, filePath, Toast.LENGTH_SHORT).show();
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, R.string.file_selection_cancelled, Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 103) { // video capture
			if (resultCode == RESULT_OK) {
				Log.d("MobileDialer", "On activity result ok for Video capture");
				// The video's path comes from the returned URI; a missing intent or URI gives null
				// and a toast.
				capturedMediaPath = data == null || data.getData() == null ? null : getPathFromUri(SendMessageActivity.this, data.getData());
				Log.d("MobileDialer", "Current video path " + capturedMediaPath);
				if (capturedMediaPath != null) {
					sendFile(capturedMediaPath);
				} else {
					Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
				}
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(getApplicationContext(), R.string.video_capture_cancelled, Toast.LENGTH_SHORT).show();
				deleteCapturedFile(capturedMediaPath);
				Log.d("MobileDialer", "Video capture canceled");
			}
		} else if (requestCode == 104) {
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				Log.d("MobileDialer", "Uri " + uri);
				String imageFilePath = FilePathResolver.getPath(this, uri);
				Log.d("MobileDialer", "File path " + imageFilePath);
				// Empty paths and paths that are not stored on the device are refused with a toast
				// and nothing is sent.
				if (imageFilePath == null || imageFilePath.length() == 0 || !FilePathResolver.isLocallyStored(imageFilePath)) {
					Toast.makeText(this, R.string.selected_file_is_not_locally_stored, Toast.LENGTH_LONG).show();
					// cannot transfer file, as the file is not locally stored.
				} else {
					sendFile(imageFilePath);
				}
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, R.string.image_selection_cancelled, Toast.LENGTH_SHORT).show();
			}
		}
		// checking if a phone number was picked for text.
		if (data != null && data.hasExtra("Return Action")) {
			if (data.getStringExtra("Return Action").equals("PickFromMultipleContactsForText")) {
				String numberPicked = data.getStringExtra("NumberPicked");
				Intent intent = new Intent(this, SendMessageActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intent.putExtra("number", numberPicked.replaceAll("\\D", ""));
				intent.putExtra("compose", composeText);
				startActivity(intent);
			}
		}
	}

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Every menu preparation flips the options layout, so each press of the menu key shows or
        // hides it.
        toggleIncludeOptions();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override public void onDismiss() {
		// The flag is cleared before the picker starts, so a later dismiss does not open a second
		// picker.
		if (pickContactPending) {
			pickContactPending = false;
			startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 100);
		}
	}

	public static Rect getViewRect(View view) {
		// Screen coordinates plus the view's size: a view at (20, 100) of 200 by 50 gives left 20,
		// top 100, right 220, bottom 150. A null view gives null.
		Rect rect = null;
		int[] coord = new int[2];
		if (view != null) {
			try {
				view.getLocationOnScreen(coord);
			} catch (NullPointerException ex) {
				return rect;
			}
			rect = new Rect();
			rect.left = coord[0];
			rect.top = coord[1];
			rect.right = rect.left + view.getWidth();
			rect.bottom = rect.top + view.getHeight();
		}
		return rect;
	}

	private static void deleteCapturedFile(String filePath) {
		// A null path is ignored; the result of delete is not checked, and exceptions are only
		// printed.
		if (filePath != null) {
			try {
				File file = new File(filePath);
				file.delete();
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	/**
	 * Reads the data column of the first row only and always closes the cursor. No cursor or no row
	 * gives null, and a missing column throws.
	 */
	private static String getPathFromUri(Context context, Uri uri) {
		Cursor cursor = null;
		// Only the media DATA column is requested, and it is read as the file path.
		final String[] column = { MediaStore.Images.Media.DATA };
		try {
			cursor = context.getContentResolver().query(uri, column, null, null, null);
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			int column_index = cursor.getColumnIndexOrThrow(column[0]);
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
