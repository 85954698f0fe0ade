/*
 * Turns a sorted cursor into letter sections and shows them as a vertical strip of letters.
 * buildSections records each new first letter with the row position where it starts. setSections
 * makes one centered TextView per entry, so entry i of the list is child i of the layout.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/** The phonebook's side index: one letter per section of the contact list, in equal shares. */
public class CustomLinearLayout extends LinearLayout {

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * One entry per first letter of the sorted column: Object[] {title, list position of its
     * first row}. Names not starting with a letter go under "#".
     */
    public static ArrayList buildSections(Cursor cursor, String column) {
        ArrayList sections = new ArrayList();
        String last = null;
        // The loop ends when moveToPosition fails past the last row, so an empty cursor gives an
        // empty list. Only a change from the previous row's title opens a section: "Ann", "Avi",
        // "Bea" give {"A", 0} and {"B", 2}.
        for (int i = 0; cursor.moveToPosition(i); i++) {
            String title = sectionTitle(cursor.getString(cursor.getColumnIndex(column)));
            if (!title.equals(last)) {
                sections.add(new Object[] {title, i});
            }
            last = title;
        }
        // Leaves the cursor before its first row, so a caller's moveToNext loop starts at the top.
        cursor.moveToPosition(-1);
        return sections;
    }

    public static String sectionTitle(String name) {
        return name == null || name.length() == 0 || !Character.isLetter(name.charAt(0)) ? "#"
                : name.substring(0, 1).toUpperCase();
    }

    public void setSections(ArrayList sections) {
        removeAllViews();
        for (Object section : sections) {
            TextView letter = new TextView(getContext());
            letter.setText((String) ((Object[]) section)[0]);
            letter.setGravity(Gravity.CENTER);
            // Height 0 with weight 1 gives each letter an equal share: four letters in 400 px get
            // 100 px each.
            addView(letter, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }
}
