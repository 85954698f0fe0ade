/*
 * Builds the address from the provider's picture base and hash, both read when the task runs, not
 * when it is queued. It then downloads the picture into the profile image file. Any IO failure is
 * swallowed, with no retry.
 */
package com.elvalio.itelmobiledialer.service;

import com.elvalio.itelmobiledialer.ims.ContactImages;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.io.IOException;

/**
 * Queued when the switch reports a new hash for the user's own profile picture: fetches it from the
 * operator's picture address by that hash.
 */
final class DownloadProPicTask implements Runnable {

	DownloadProPicTask(DialerService service) {
		this.service = service;
	}

	public final void run() {
		try {
			SIPProvider.http(service.sipProvider.profilePictureBaseUrl + "/" + service.sipProvider.pictureHash, ContactImages.getProfileImageFile(service, null), false);
		} catch (IOException e) {
		}
	}

	final DialerService service;
}
