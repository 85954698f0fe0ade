/*
 * Holds parsed id and name pairs as TopUpOperatorItem for a spinner.
 */
package com.elvalio.itelmobiledialer.topup;

import java.util.ArrayList;

/**
 * Countries or operators from the top-up server; code: the chosen country's.
 */
final class TopUpList {
	String code;
	final ArrayList items = new ArrayList();
}
