/*
 * One id and name pair from the server.
 */
package com.elvalio.itelmobiledialer.topup;

/**
 * An operator, or a country (its code as id), from the top-up server; a spinner shows its name.
 */
final class TopUpOperatorItem {
	private final String id, name;

	TopUpOperatorItem(String id, String name) {
		this.id = id;
		this.name = name;
	}

	final String getId() {
		return id;
	}

	final String getName() {
		return name;
	}

	public final String toString() {
		// ArrayAdapter shows toString, so spinners list names.
		return name;
	}
}
