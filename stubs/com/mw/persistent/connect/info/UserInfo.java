package com.mw.persistent.connect.info;

/**
 * Stand-in for the persistent-connection SDK's user: the account id.
 */
public class UserInfo {
	private String accountId;

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
}
