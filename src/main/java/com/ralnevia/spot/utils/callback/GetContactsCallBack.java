/*
 * Hands the implementer the collected list of ContactInfo when gathering finishes.
 */
package com.ralnevia.spot.utils.callback;

import com.ralnevia.spot.entity.contact.ContactInfo;

import java.util.ArrayList;

public interface GetContactsCallBack {
    void finish(ArrayList<ContactInfo> aimList);
}
