/*
 * Holds only the Account it is constructed with and defines no operations.
 */
package com.pelvitix.client.android.store;

import com.pelvitix.client.android.account.Account;

public class LocalPatientStore {


    private Account mAccount;

    public LocalPatientStore(Account account) {
        this.mAccount = account;
    }

}
