/*
 * Supplies the base content URI of the legacy People contacts table.
 */
package com.telberia.contactsearchplus;

import android.net.Uri;
import android.provider.Contacts;

class ContactsActivityUri {
    
    public Uri getUri() {
    	return Contacts.People.CONTENT_URI;
    }
}
