/*
 * Code and message come with every answer; amount, or requestId and status, are filled per
 * message.
 */
package com.elvalio.itelmobiledialer.topup;

/**
 * The server's answer to an amount or a submission; code "0" means accepted.
 */
final class TopUpResponse {
	final String code, message;
	String amount, requestId;
	int status;

	TopUpResponse(String code, String message) {
		this.code = code;
		this.message = message;
	}
}
