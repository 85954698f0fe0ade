package com.elvalio.itelmobiledialer.topup;

import java.util.ArrayList;

/**
 * A list the top-up server sent (countries, or one country's operators), with the country code it
 * belongs to: for the country list, the code of the chosen country.
 */
final class TopUpList {
	String code;
	final ArrayList items = new ArrayList();
}
