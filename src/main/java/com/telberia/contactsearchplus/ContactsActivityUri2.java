/*
 * Overrides the base URI so contact lookups target the ContactsContract contacts table instead.
 */
package com.telberia.contactsearchplus;

import android.net.Uri;
import android.provider.ContactsContract;

class ContactsActivityUri2 extends ContactsActivityUri {
    
    public Uri getUri() {
    	return ContactsContract.Contacts.CONTENT_URI;
    }
}
