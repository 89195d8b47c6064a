/*
 * Empty package-private class with no members and no behavior.
 */
package com.lorlavel.contactsapp.rating;

class RatingPlaceholder {
}
