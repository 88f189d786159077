/*
 * Orders ContactInfo objects by their precomputed getNamePinyin strings; an argument of any other
 * type fails the cast.
 */
package com.ralnevia.spot.utils;

import com.ralnevia.spot.entity.contact.ContactInfo;

import java.util.Comparator;

public class ContactComparator implements Comparator<Object> {

    private String tag = "ContactsComparatorUtil";

    @Override
    public int compare(Object o1, Object o2) {
        ContactInfo c1 = (ContactInfo) o1;
        ContactInfo c2 = (ContactInfo) o2;
        return c1.getNamePinyin().compareTo(c2.getNamePinyin());
    }
}
