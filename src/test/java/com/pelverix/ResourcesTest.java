/*
 * Inflates one layout by its generated resource id under Robolectric, checks that its child ids
 * find views of the expected widget types, and checks that the app-name string resource reads back
 * as given.
 */
package com.pelverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** The shelf's "new group" popup, inflated by its R.java id, holds the views its R.java ids find. */
    @Test
    public void layoutKeepsTheIdsOfRJava() {
        // With a null parent the inflated root is returned as it is, not attached to any view
        // group.
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.popup_add_book_group, null);
        assertTrue(root.findViewById(R.id.popup_add_book_group_et_name) instanceof EditText);
        assertTrue(root.findViewById(R.id.popup_add_book_group_btn_ok) instanceof Button);
        assertTrue(root.findViewById(R.id.popup_add_book_group_btn_cancel) instanceof Button);
        assertEquals("Pelverix", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
