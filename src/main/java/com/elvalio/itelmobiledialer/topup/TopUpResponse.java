package com.elvalio.itelmobiledialer.topup;

/**
 * The server's answer to an amount request or to a submission. Code "0" means accepted.
 */
final class TopUpResponse {
	String code;
	String message;
	String amount;
	String requestId;
	int status;

	TopUpResponse(String code, String message) {
		this.code = code;
		this.message = message;
	}
}
