package com.elvalio.itelmobiledialer.topup;

/**
 * One entry of a list from the top-up server: an operator, or a country (its code as id). A
 * spinner shows its name.
 */
final class TopUpOperatorItem {
	private final String id;
	private final String name;

	TopUpOperatorItem(String id, String name) {
		this.id = id;
		this.name = name;
	}

	final String getId() {
		return this.id;
	}

	final String getName() {
		return this.name;
	}

	@Override
	public final String toString() {
		return this.name;
	}
}
