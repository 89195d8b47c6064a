/*
 * Passes every text change of one EditText to a listener, together with that EditText, so one
 * listener can tell several fields apart. Only onTextChanged acts, and it sends the whole current
 * text, not just the changed span.
 */
package com.lorlavel.contactsapp.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class TextChangeWatcher implements TextWatcher {
    private final EditText editText;
    private final OnSearchTextChangedListener listener;

    public TextChangeWatcher(EditText editText, OnSearchTextChangedListener listener) {
        this.editText = editText;
        this.listener = listener;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence chars, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence chars, int start, int before, int count) {
        listener.onSearchTextChanged(editText, chars.toString());
    }

    public interface OnSearchTextChangedListener {
        void onSearchTextChanged(EditText editText, String text);
    }
}
